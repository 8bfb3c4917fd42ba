/*
 * Plain data holder for a user's id, name and avatar string.
 */
package com.velvinor.sunshinereader.logo;

public class UserInfo {
    public int id;
    public String name;
    public String avatar;
}
