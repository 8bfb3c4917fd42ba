/*
 * One chapter entry: its label, its source path and its exported size, which starts at 0.
 */
package com.velvinor.readeriyd.book;

public final class NavPoint {
    public long size;
    public String label;
    public String src;

    public NavPoint() {
        this.size = 0;
        this.label = "";
        this.src = "";
    }
}
