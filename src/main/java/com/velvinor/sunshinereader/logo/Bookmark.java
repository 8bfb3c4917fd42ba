/*
 * Serializable named span given by integer start and end values.
 */
package com.velvinor.sunshinereader.logo;

import java.io.Serializable;

public class Bookmark implements Serializable {
    public String name;
    public int start;
    public int end;
}
