package com.velvinor.readeriyd;

/**
 * A reading position, bookmark or note of one book, as kept in the bookmark table. Each field
 * holds one column: bookId (bookid), chapterIndex (chapterid), chapterTitle (chaptername), desc,
 * type, position (selectstartpos), totalLength (length), chapterIdCloud (chapteridcloud),
 * pointCloud (pointcloud) and createTime (localcreatetime). type is 1 for an underline, 2 for a
 * highlight, 100 for a bookmark and 102 for the last reading position.
 */
public class Bookmark {
	public String bookId;

	/**
	 * When set, the queries use it instead of bookId.
	 */
	public String aliasBookId;

	public int chapterIndex;

	public String chapterTitle;

	public String desc;

	public int type;

	/**
	 * Byte offset in the whole book (or the page index for a PDF).
	 */
	public long position;

	public long totalLength;

	/**
	 * Chapter file key and offset in that chapter file, as the cloud stores a position.
	 */
	public String chapterIdCloud;

	public long pointCloud;

	public long createTime;

	public int pageMode;

	public String dateText;

	public String remark;

	public Bookmark(String bookId, int chapterIndex, String chapterTitle, String desc, long createTime) {
		this.bookId = bookId;
		this.chapterIndex = chapterIndex;
		this.chapterTitle = chapterTitle;
		this.desc = desc;
		this.createTime = createTime;
		this.pageMode = ReaderConfig.pageMode;
	}
}
