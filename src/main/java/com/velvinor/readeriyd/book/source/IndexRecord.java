package com.velvinor.readeriyd.book.source;

public class IndexRecord 
{
	String name=null;
	int index=0;
	long offset=0;
}
