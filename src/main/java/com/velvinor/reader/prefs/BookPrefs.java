/*
 * Keeps the name and path of the book under the "lastBook" group as StringOption values; the name
 * defaults to null and the path to an empty string.
 */
package com.velvinor.reader.prefs;

import com.velvinor.reader.zlibrary.core.options.StringOption;

public class BookPrefs {
	public boolean hasLastBook;
	public static StringOption lastBookName = new StringOption("lastBook", "name", null);
	public static StringOption lastBookPath = new StringOption("lastBook", "path", "");
}
