/*
 * Serializable note text tied to an integer start and end span.
 */
package com.velvinor.sunshinereader.logo;

import java.io.Serializable;

public class Note implements Serializable {
    public String content;
    public int start;
    public int end;
}
