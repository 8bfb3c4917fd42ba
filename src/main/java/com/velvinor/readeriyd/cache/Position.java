/*
 * Holds a point x, y with an index. The four-argument constructor also sets extra, while flag and
 * label keep their defaults.
 */
package com.velvinor.readeriyd.cache;

/** 
  *类Position是记录各个位置的结构
  */
public final class Position{
	public int index;
	public int x;
	public int y;
	public int extra;
	public boolean flag;
	public String label;
	public Position(int x, int y, int i){
		index=i;
	    this.x = x;
	    this.y = y;
	 }
	public Position(int x, int y, int i,int a) {
		
	    this.x = x;
	    this.y = y;
	    index=i;
	    extra = a;
}
}
