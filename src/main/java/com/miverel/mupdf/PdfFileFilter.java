/*
 * Filename filter accepting names that end in .pdf, .xps or .cbz, ignoring case, so "Book.PDF"
 * passes; the folder argument is not looked at.
 */
package com.miverel.mupdf;

import java.io.File;
import java.io.FilenameFilter;

class PdfFileFilter implements FilenameFilter {
	
	final ChoosePDFActivity activity;
	
	PdfFileFilter(ChoosePDFActivity activity)
	{
		this.activity=activity;
	}
	
    public boolean accept(File dir, String name) {
        return (name.toLowerCase().endsWith(".pdf") ||
                name.toLowerCase().endsWith(".xps") ||
                name.toLowerCase().endsWith(".cbz"));
    }
}
