package com.velvinor.reader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * What the reader knows about the rest of the open book, read from the book's list.iyd2: five
 * header lines (line 4 starts with "全本" for a complete book), then one
 * "chapterid|name|downloaded|bytes" line per chapter. Only book-city books (a numeric book id and
 * a list.iyd2) can continue past their last downloaded chapter.
 */
public class ReaderBookInfo {
	private final String bookId;
	private boolean online = false;
	private boolean complete = false;
	private boolean allDownloaded = true;
	private String lastChapterId = null;
	private String lastDownloadedChapterId = null;
	private boolean moreToDownload = false;

	public ReaderBookInfo(String bookPath, String bookId) {
		this.bookId = bookId;
		if (bookPath == null || bookId == null || !isNumber(bookId)) {
			return;
		}
		File list = new File(bookPath, "list.iyd2");
		if (!list.exists()) {
			return;
		}
		online = true;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(list));
			String line;
			int lineNo = 0;
			while ((line = reader.readLine()) != null) {
				if (lineNo == 4) {
					complete = line.startsWith("全本");
				} else if (lineNo > 4) {
					String[] fields = line.split("\\|");
					if (fields.length >= 3) {
						lastChapterId = fields[0];
						if (fields[2].equals("true")) {
							lastDownloadedChapterId = fields[0];
							// Only chapters after the last downloaded one are still to come.
							moreToDownload = false;
						} else {
							allDownloaded = false;
							moreToDownload = true;
						}
					}
				}
				lineNo++;
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isNumber(String s) {
		if (s.length() == 0) return false;
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) return false;
		}
		return true;
	}

	/**
	 * True for a book-city book, whose text can go on past the last page on this device: with
	 * chapters still to download, or with new chapters on the server.
	 */
	public boolean hasNextBook() {
		return online;
	}

	/**
	 * A complete book with every chapter on this device: its last page ends the book.
	 */
	public boolean isFinished() {
		return online && complete && allDownloaded;
	}

	/**
	 * The id the download queue knows the continuation by: the book id.
	 */
	public String getNextBookPath() {
		return bookId;
	}

	/**
	 * True when chapters after the last downloaded one are listed but not downloaded.
	 */
	public boolean hasChaptersToDownload() {
		return moreToDownload;
	}

	public String getLastChapterId() {
		return lastChapterId;
	}

	public String getLastDownloadedChapterId() {
		return lastDownloadedChapterId;
	}
}
