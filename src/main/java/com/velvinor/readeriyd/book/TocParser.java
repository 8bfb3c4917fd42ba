/*
 * Reads an XML table of contents with a pull parser and gathers the book's title, author and
 * chapters. It then exports each chapter's HTML to a cache file and writes a list file and an
 * epub.cache file. Chapters given as navPoint1 and navPoint2 come first, and table entries with
 * the same src are dropped, so each chapter appears once. The chapter list, HTML paths and cache
 * paths grow together, so index i in each refers to the same chapter. Both loops return false as
 * soon as BookView.loadingState is no longer 1.
 */
package com.velvinor.readeriyd.book;

import com.velvinor.readeriyd.BookView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class TocParser {
    public static int progress = 0;

    /**
     * Tests whether target's canonical path lies under baseDir. The separator is appended so that
     * a base of /a/b does not accept /a/bc/x. Any IOException while resolving a path counts as
     * outside.
     */
    private static boolean isWithin(String baseDir, File target) {
        try {
            String basePath = new File(baseDir + "/").getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns false when loading is cancelled or an export fails, and then no list file is
     * written. Otherwise it returns true, even when an exception ends parsing early; in that case
     * the chapters gathered so far are written with the sizes already set.
     */
    public static boolean parse(File file, String htmlCacheDir, BookView bookView, NavPoint navPoint1, NavPoint navPoint2) {
        XmlPullParserFactory factory;
        XmlPullParser parser;
        // Chapter cache files go into the parent of htmlCacheDir, named after the chapter's src
        // with .iyd2 appended.
        String cacheParent = new File(htmlCacheDir).getParent();
        progress = 0;
        BookInfo bookInfo = null;
        StringBuilder cacheBuilder = new StringBuilder();
        FileInputStream inputStream = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setValidating(false);
            factory.setNamespaceAware(false);
            parser = factory.newPullParser();
            inputStream = new FileInputStream(file);
            parser.setInput(inputStream, "utf-8");
            bookInfo = new BookInfo();
            int eventType = parser.getEventType();
            NavPoint navPoint = null;
            String errorAt = null;
            ArrayList<String> tocHtmlPaths = new ArrayList<>();
            ArrayList<String> cachePaths = new ArrayList<>();
            // A given chapter is admitted only when its HTML path and its cache path both stay
            // inside their directories.
            if (navPoint1 != null && isWithin(file.getParent(), new File(file.getParent() + "/" + navPoint1.src)) && isWithin(cacheParent, new File(cacheParent + "/" + navPoint1.src + ".iyd2"))) {
                bookInfo.chapters.add(navPoint1);
                tocHtmlPaths.add(file.getParent() + "/" + navPoint1.src);
                cachePaths.add(cacheParent + "/" + navPoint1.src + ".iyd2");
            }
            if (navPoint2 != null && isWithin(file.getParent(), new File(file.getParent() + "/" + navPoint2.src)) && isWithin(cacheParent, new File(cacheParent + "/" + navPoint2.src + ".iyd2"))) {
                bookInfo.chapters.add(navPoint2);
                tocHtmlPaths.add(file.getParent() + "/" + navPoint2.src);
                cachePaths.add(cacheParent + "/" + navPoint2.src + ".iyd2");
            }
            // Event codes are the XmlPullParser constants: 0 is start of document, 1 is end of
            // document, 2 is a start tag and 3 is an end tag.
            while (eventType != 1) {
                if (BookView.loadingState != 1) {
                    return false;
                }
                if (eventType != 0) {
                    if (eventType == 2) {
                        String tagName = parser.getName();
                        if (tagName.equals("docTitle")) {
                            // nextTag skips whitespace to the next tag, and only a text element
                            // directly inside docTitle is taken. nextText leaves the parser on
                            // that element's end tag. An exception here ends parsing through the
                            // outer catch.
                            if (parser.nextTag() == 2 && parser.getName().equals("text")) {
                                bookInfo.title = parser.nextText();
                            }
                        } else if (tagName.equals("docAuthor")) {
                            if (parser.nextTag() == 2 && parser.getName().equals("text")) {
                                bookInfo.author = parser.nextText();
                            }
                        } else if (tagName.equals("navLabel")) {
                            // A navLabel starts a new pending chapter, and a later content tag
                            // supplies its src. If the label's first child is not a text element,
                            // the label stays empty.
                            if (parser.nextTag() == 2) {
                                navPoint = new NavPoint();
                                if (parser.getName().equals("text")) {
                                    navPoint.label = parser.nextText();
                                }
                            }
                        } else if (tagName.equals("content") && navPoint != null) {
                            navPoint.src = parser.getAttributeValue(null, "src");
                        }
                    } else if (eventType == 3) {
                        String tagName2 = parser.getName();
                        // At the end of a navPoint, the pending chapter is kept only when its
                        // paths stay inside their directories and its HTML file exists and is
                        // non-empty. Otherwise it stays pending.
                        if (tagName2 != null && tagName2.equals("navPoint") && navPoint != null) {
                            File htmlFile = new File(file.getParent() + "/" + navPoint.src);
                            File cacheFile = new File(cacheParent + "/" + navPoint.src + ".iyd2");
                            if (isWithin(file.getParent(), htmlFile) && isWithin(cacheParent, cacheFile) && htmlFile.exists() && htmlFile.length() > 0) {
                                // An entry whose src matches a given chapter is not added again,
                                // but it is still cleared as the pending chapter.
                                if ((navPoint1 == null || !navPoint.src.equals(navPoint1.src)) && (navPoint2 == null || !navPoint.src.equals(navPoint2.src))) {
                                    bookInfo.chapters.add(navPoint);
                                    tocHtmlPaths.add(htmlFile.getPath());
                                    cachePaths.add(cacheFile.getPath());
                                }
                                navPoint = null;
                            }
                        }
                    }
                }
                try {
                    eventType = parser.next();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error is skipped, but one that recurs at the same place would loop forever.
                    if (parser.getPositionDescription().equals(errorAt))
                        break;
                    errorAt = parser.getPositionDescription();
                }
            }
            for (int i = 0; i < tocHtmlPaths.size(); i++) {
                if (BookView.loadingState != 1) {
                    return false;
                }
                String htmlPath = (String) tocHtmlPaths.get(i);
                String cachePath = (String) cachePaths.get(i);
                // The exporter writes the chapter's cache file and receives cacheBuilder, which
                // all chapters share and which is later written whole to epub.cache. A negative
                // result aborts the whole parse.
                long offset = HtmlTextExporter.exportText(htmlPath, cachePath, cacheBuilder);
                if (offset < 0) {
                    return false;
                }
                ((NavPoint) bookInfo.chapters.get(i)).size = offset;
                // The export is the second half of the progress scale. With 4 chapters, i = 0..3
                // gives 50, 62, 75 and 87.
                BookView.progress = ((i * 50) / tocHtmlPaths.size()) + 50;
                bookView.postInvalidate();
            }
            tocHtmlPaths.clear();
            cachePaths.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        // Writing is skipped only when setup failed before bookInfo was created. Any failure while
        // writing is ignored.
        if (bookInfo != null) {
            try {
                File listFile = new File(htmlCacheDir);
                if (!listFile.exists()) {
                    try {
                        // A failure here is ignored, because the FileWriter below creates or
                        // truncates the file anyway.
                        listFile.createNewFile();
                    } catch (IOException e) {
                    }
                }
                FileWriter fileWriter = new FileWriter(listFile);
                try {
                // The header has five lines: a placeholder, the title, the author, then two more
                // placeholders. EpubPageSource.open keeps these five lines as labels, and its
                // getTitle returns the second one.
                fileWriter.write(97);
                fileWriter.write(10);
                fileWriter.write(bookInfo.title);
                fileWriter.write(10);
                fileWriter.write(bookInfo.author);
                fileWriter.write(10);
                fileWriter.write(97);
                fileWriter.write(10);
                fileWriter.write(97);
                fileWriter.write(10);
                Iterator it = bookInfo.chapters.iterator();
                while (it.hasNext()) {
                    NavPoint navPoint3 = (NavPoint) it.next();
                    // One line per chapter: src|label|true|size. EpubPageSource.open() splits it
                    // on '|', so a label's '|' and line breaks are written as '｜' and spaces.
                    fileWriter.write(navPoint3.src);
                    fileWriter.write(124);
                    fileWriter.write(navPoint3.label.replace('|', '｜').replace('\r', ' ').replace('\n', ' '));
                    fileWriter.write("|true|");
                    // EpubPageSource.open adds 1 to this size, counting the separator that follows
                    // each chapter.
                    fileWriter.write(String.valueOf(navPoint3.size));
                    fileWriter.write(10);
                }
                } finally {
                    fileWriter.close();
                }
                // epub.cache sits beside the list file and holds everything the exports appended
                // to cacheBuilder.
                FileWriter fileWriter2 = new FileWriter(new StringBuilder(String.valueOf(listFile.getParent())).append("/epub.cache").toString());
                fileWriter2.write(cacheBuilder.toString());
                fileWriter2.close();
            } catch (Exception e) {
            }
            bookInfo.chapters.clear();
        }
        return true;
    }
}
