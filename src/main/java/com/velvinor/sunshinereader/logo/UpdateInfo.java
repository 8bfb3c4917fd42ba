/*
 * Plain data holder for a version name, code and download URL.
 */
package com.velvinor.sunshinereader.logo;

public class UpdateInfo {
    public String versionName;
    public int versionCode;
    public String downloadUrl;
}
