/*
 * Converts one XHTML chapter into the reader's plain-text form with inline marker characters,
 * writes it to a .txt file, and reports image references through a caller-supplied buffer.
 * exportText walks pull-parser events and keeps text inside body. Starts of p and h tags emit
 * paragraph markers, h1 to h6 are wrapped in heading markers, and a tags in link markers. Each img
 * inside the book's .iydepub root gets the next character from the shared counter
 * TocParser.progress. isInsideBook decides that bound, and an output file that already exists is
 * not rebuilt.
 */
package com.velvinor.readeriyd.book;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 从 EPUB 的 HTML/XHTML 中按阅读器逻辑提取纯文本。 */
public final class HtmlTextExporter extends DefaultHandler {
	/**
	 * 将 html 内容转换为纯文本并写出。 图片以占位字符 + src 写入 sb（格式 char|path）。
	 *
	 * @param htmlPath 源 html 路径
	 * @param outPath  输出 txt 路径
	 * @param sb       图片引用缓冲
	 * @return 输出文件长度（已存在返回原长度），失败 -1
	 */
	public static long exportText(String htmlPath, String outPath, StringBuilder sb) {
		// Stays -1 unless the text is written or the output already exists; an exception falls
		// through to return it.
		long result = -1;
		StringBuilder book = new StringBuilder();
		File htmlFile = new File(htmlPath);
		FileInputStream in = null;
		try {
			File outFile = new File(outPath);
			if (!outFile.exists()) {
				// start is true only between the body start and end tags. newp records that a p or
				// heading closed inside body, so the next one emits a break.
				boolean start = false, newp = false;
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setValidating(false);
				factory.setNamespaceAware(false);
				XmlPullParser parser = factory.newPullParser();

				in = new FileInputStream(htmlPath);
				parser.setInput(in, "utf-8");
				XmlPullParser ppp = parser;
				int type = ppp.getEventType();
				String errorAt = null;
				while (type != XmlPullParser.END_DOCUMENT) {
					if (type == XmlPullParser.START_DOCUMENT) {
					} else if (type == XmlPullParser.START_TAG) {
						String tag = ppp.getName();
						if (tag != null) {
							// Any tag starting with h (for example h2, hr or html) follows the
							// paragraph rules. br and tags starting with l, such as li, add a
							// newline only inside body.
							if (tag.equals("p") || tag.equals("br") || tag.startsWith("h") || tag.startsWith("l")) {
								if (tag.equals("p") || tag.startsWith("h")) {
									// The paragraph marker U+0777 is written only after an earlier
									// p or heading closed in body, so the first paragraph gets no
									// leading newline. For example, <p>A</p><p>B</p> yields A,
									// newline, U+0777, B.
									if (newp) {
										book.append('\n');
										book.append('\u0777');
										newp = false;
									}
									// Headings h1 to h6 open with U+077C here and close with
									// U+077D at their end tag.
									if (tag.matches("h[1-6]"))
										book.append('\u077c');
								} else if (start)
									book.append('\n');
							} else if (tag.equals("img")) {
								// An image whose src resolves outside the book root is dropped.
								// The parser advances here, and continue skips the shared advance
								// at the bottom of the loop.
								if (!isInsideBook(htmlFile, ppp.getAttributeValue(null, "src"))) {
									try {
										type = ppp.next();
									} catch (Exception e) {
										if (ppp.getPositionDescription().equals(errorAt))
											throw e;
										errorAt = ppp.getPositionDescription();
									}
									continue;
								}
								// Image markers start at U+0780 and count up with
								// TocParser.progress, which is not reset here, so numbering
								// continues across calls; progress 3 gives U+0783. Each marker is
								// put in the text and listed in sb as marker|path.
								char ch = (char) (TocParser.progress + 0x780);
								TocParser.progress++;
								sb.append(ch).append('|')
										.append(htmlFile.getParent() + "/" + ppp.getAttributeValue(null, "src"))
										.append('\n');
								book.append(ch);
							} else if (tag.equals("body"))
								start = true;
							else if (tag.equals("a"))
								book.append('\u0778');
						}
					} else if (type == XmlPullParser.END_TAG) {
						String tag = ppp.getName();
						if (tag != null) {
							if (tag.equals("body"))
								start = false;
							else if (tag.equals("p") || tag.startsWith("h")) {
								if (start)
									newp = true;
								if (tag.matches("h[1-6]"))
									book.append('\u077d');
							} else if (tag.equals("a"))
								book.append('\u0779');
						}
					} else if (type == XmlPullParser.TEXT) {
						String text = ppp.getText();
						if (text != null) {
							// Whitespace-only runs and text outside body are dropped; other text
							// is kept as is, including its surrounding spaces.
							if (start && !text.equals("\n") && text.trim().length() > 0)
								book.append(text);
						}
					}

					try {
						type = ppp.next();
					} catch (Exception e) {
						// A parse error is skipped, but one that recurs at the same place would loop forever.
						if (ppp.getPositionDescription().equals(errorAt))
							throw e;
						errorAt = ppp.getPositionDescription();
					}
				}

				// Parent directories are created first. FileWriter then overwrites the empty file
				// with the collected text in the platform default charset.
				if (!outFile.exists()) {
					outFile.getParentFile().mkdirs();
					outFile.createNewFile();
				}
				FileWriter fw = null;
				fw = new FileWriter(outPath);
				try {
					fw.write(book.toString());
				} finally {
					fw.close();
				}
				// The return value is the byte length of the written file, not the character count
				// of the text.
				result = outFile.length();
				return result;
			}
			// An existing output is not rebuilt. Its current length is returned and sb gets no
			// image entries.
			return outFile.length();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Walks up from the chapter's directory to the nearest ancestor whose name ends in .iydepub,
	 * the directory EpubCache creates. With no such ancestor every src is accepted, and a path
	 * that cannot be canonicalized is rejected.
	 */
	private static boolean isInsideBook(File htmlFile, String src) {
		File root = htmlFile.getAbsoluteFile().getParentFile();
		while (root != null && !root.getName().endsWith(".iydepub"))
			root = root.getParentFile();
		if (root == null)
			return true;
		try {
			String base = root.getCanonicalPath() + File.separator;
			return new File(htmlFile.getParent() + "/" + src).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
