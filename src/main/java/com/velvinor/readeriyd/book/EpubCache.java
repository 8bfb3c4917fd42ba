/*
 * Unpacks an EPUB into a per-book cache directory and builds its table-of-contents index
 * list.iyd2, returning the cache directory path or null. openCache unzips into temp2 and then
 * renames it to temp, so an existing temp is what marks a finished extraction. It then reads
 * META-INF/container.xml for the OPF path, scans the OPF for the .ncx item and the cover and toc
 * references, and hands these to TocParser.parse. Both parse loops give up when
 * BookView.loadingState stops being 1. isWithin keeps the resolved OPF and NCX paths inside temp.
 */
package com.velvinor.readeriyd.book;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ReaderConfig;
import com.velvinor.readeriyd.util.ZipExtractor;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * EPUB 缓存构建：解压到缓存目录，并根据 OPF/NCX 生成目录索引 list.iyd2。
 */
public final class EpubCache {
	public static String openCache(String path, BookView view) {
		File f = new File(path);
		// The cache key joins the file name and the byte length. For example, novel.epub of
		// 1048576 bytes gives cacheRoot/epub/cache/novel.epub_1048576.iydepub, and a changed file
		// of a different size gets a fresh directory.
		String cache = ReaderConfig.cacheRoot + "/epub/cache/" + f.getName() + "_" + f.length() + ".iydepub";
		File one = new File(cache);
		File temp = new File(cache + "/temp/");
		File temp2 = new File(cache + "/temp2/");
		// Extraction is skipped once temp exists. A failed unzip returns null before the rename,
		// so temp stays absent and the next call unzips again.
		if (!temp.exists()) {
			boolean res = true;
			res = ZipExtractor.unzip(f.getPath(), temp2.getPath() + '/');
			if (!res)
				return null;
			temp2.renameTo(temp);
		}
		// An existing list.iyd2 means the index is already built, so the method goes straight to
		// returning the cache path.
		if (!new File(one + "/list.iyd2").exists()) {
			FileInputStream in = null;
			FileInputStream opfIn = null;
			try {
				File container = new File(one + "/temp/META-INF/container.xml");
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setValidating(false);
				factory.setNamespaceAware(false);

				XmlPullParser parser = factory.newPullParser();
				FileReader reader = new FileReader(container);
				parser.setInput(reader);
				reader.close();
				in = new FileInputStream(container);
				// This UTF-8 byte stream is the input actually parsed; the finally block closes
				// it.
				parser.setInput(in, "utf-8");

				int type = parser.getEventType();
				String ope = null;
				String errorAt = null;
				while (type != XmlPullParser.END_DOCUMENT) {
					// Any loadingState other than 1 means loading was abandoned, so the method
					// returns null.
					if (BookView.loadingState == 1) {

						if (type == XmlPullParser.START_TAG) {
							String tag = parser.getName();
							if (tag != null && tag.equals("rootfile")) {
								// full-path is relative to the extraction root, for example
								// OEBPS/content.opf, and becomes the OPF path below.
								ope = parser.getAttributeValue(null, "full-path");
								break;
							}
						}
						try {
							type = parser.next();
						} catch (Exception e) {
							// A parse error is skipped, but one that recurs at the same place would loop forever.
							if (parser.getPositionDescription().equals(errorAt))
								return null;
							errorAt = parser.getPositionDescription();
						}
					} else {
						return null;
					}
				}
				File book = new File(one + "/temp/" + ope);
				// Rejects an OPF path that canonicalizes to somewhere outside temp, such as one
				// with ../ segments.
				if (!isWithin(temp, book))
					return null;

				opfIn = new FileInputStream(book);
				parser.setInput(opfIn, "utf-8");
				parser.getEventType();

				NavPoint cover = null, menu = null;
				String ncx = null;
				while (type != XmlPullParser.END_DOCUMENT) {
					if (BookView.loadingState != 1)
						return null;
					if (type == XmlPullParser.START_TAG) {
						String tag = parser.getName();
						if (tag != null && tag.equals("item")) {
							String value = parser.getAttributeValue(null, "href");
							// If several items end in .ncx, the last one seen is used.
							if (value.endsWith(".ncx"))
								ncx = value;
						} else if (tag != null && tag.equals("reference")) {
							// Only reference types cover and toc are kept. Each becomes a NavPoint
							// with href as src and title as label, and both go on to TocParser.
							String kind = parser.getAttributeValue(null, "type");
							if (kind.equals("cover")) {
								cover = new NavPoint();
								cover.src = parser.getAttributeValue(null, "href");
								cover.label = parser.getAttributeValue(null, "title");
							} else if (kind.equals("toc")) {
								menu = new NavPoint();
								menu.src = parser.getAttributeValue(null, "href");
								menu.label = parser.getAttributeValue(null, "title");
							}
						}
					}

					try {
						type = parser.next();
					} catch (Exception e) {
						if (parser.getPositionDescription().equals(errorAt))
							return null;
						errorAt = parser.getPositionDescription();
					}
				}
				// The NCX href is resolved against the OPF's directory and then checked against
				// temp in the same way.
				File ncxFile = new File(book.getParent() + "/" + ncx);
				if (!isWithin(temp, ncxFile))
					return null;
				// The cache path is returned only when TocParser reports success; any exception
				// during parsing also yields null.
				boolean result = TocParser.parse(ncxFile, one + "/list.iyd2", view, cover, menu);
				String res = result ? cache : null;
				return res;
			} catch (Exception e) {
				return null;
			} finally {
				closeQuietly(in);
				closeQuietly(opfIn);
			}
		}
		return cache;
	}

	/**
	 * Appending the separator stops a sibling such as temp2 from passing as inside temp by prefix
	 * match. Canonical paths resolve .. and symbolic links before the comparison.
	 */
	private static boolean isWithin(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Swallows close errors so that one failing stream does not stop the other from being closed
	 * in the finally block.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}

}
