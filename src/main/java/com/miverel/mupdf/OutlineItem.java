package com.miverel.mupdf;

/**
 * One entry of a PDF outline: its title and the zero-based page it points to.
 */
public class OutlineItem {
	public String title;
	public int page;
}
