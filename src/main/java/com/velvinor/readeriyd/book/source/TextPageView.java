package com.velvinor.readeriyd.book.source;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.Bookmark;
import com.velvinor.readeriyd.ChapterEntry;
import com.velvinor.readeriyd.NoteStore;
import com.velvinor.readeriyd.ReaderConfig;
import com.velvinor.readeriyd.book.EpubCache;
import com.velvinor.readeriyd.book.PageRange;
import com.velvinor.readeriyd.book.TextChar;
import com.velvinor.readeriyd.cache.BitmapSlot;
import com.velvinor.readeriyd.cache.Page;
import com.velvinor.readeriyd.cache.Position;
import com.velvinor.readeriyd.util.NoteCache;
import com.velvinor.readeriyd.util.PaintMeasure;
import com.velvinor.readeriyd.encoding.CharsetCodec;
import com.velvinor.readeriyd.encoding.EncodingDetector;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TextPageView extends com.velvinor.readeriyd.book.PageHandler {
    protected String bookPath;
    protected PageSource reader;
    protected long totalSize;
    protected boolean reversed;
    private static int viewWidth;
    private int viewHeight;
    private String bookName;
    private Paint textPaint;
    private Paint infoPaint;
    private int charsPerPage;
    private float lineHeight;
    private float textWidth;
    private float textHeight;
    private int linesPerColumn;
    private int charsPerLine;
    private CharsetCodec codec;
    private Position selection;
    private float lastTouchX;
    private float lastTouchY;
    private boolean awaitingBoundary;
    private boolean boundaryFlag;
    private Paint borderPaint;
    private int fileOffset;
    protected boolean pendingRestore;
    private List selectedIndices;
    private float savedTopMargin;
    private float savedBottomMargin;
    private Bookmark progress = null;

    public TextPageView(BookView context) {
        super(context);
        this.bookPath = null;
        this.reader = null;
        this.totalSize = 0;
        this.viewHeight = 0;
        this.bookName = null;
        this.textPaint = null;
        this.infoPaint = null;
        this.charsPerPage = 0;
        this.lineHeight = 0.0f;
        this.textWidth = 0.0f;
        this.textHeight = 0.0f;
        this.linesPerColumn = 0;
        this.charsPerLine = 0;
        this.codec = null;
        this.selection = null;
        this.borderPaint = null;
        this.fileOffset = 0;
        this.pendingRestore = false;
        this.selectedIndices = new ArrayList(50);
        this.savedTopMargin = 0.0f;
        this.savedBottomMargin = 0.0f;
    }

    // -1 stands for "no color set" and is replaced by a light gray.
    private static int resolveColor(int color) {
        return color == -1 ? -1118482 : color;
    }

    private int appendCharLayout(long fileOffset, int textOffset, List list, TextChar textChar) {
        list.add(textChar);
        int byteLength = codec.charByteLength(textChar.chars[0]);
        textChar.spacing = (int) ((long) textOffset + fileOffset);
        textChar.margin = byteLength + textChar.spacing;
        return textOffset + byteLength;
    }

    private BitmapSlot createPageBitmap(List list, long offset, int length, int chapterIndex) {
        BitmapSlot slot = view.layoutCache.obtainSlot(this.viewWidth, this.viewHeight);
        Canvas canvas = new Canvas(slot.bitmap);
        drawPage(canvas, list, pageData, offset, length, chapterIndex);
        return slot;
    }

    public static FileRecord locateChapter(BookView context, long fileOffset, int targetIndex, List chapterList) {
        long remainingOffset;
        FileRecord result = null;
        if (context.getBookProvider() != null) {
            remainingOffset = fileOffset;
            int chapterIndex = 0;

            for (Iterator chapterIterator = chapterList.iterator(); chapterIterator.hasNext(); ++chapterIndex) {
                ChapterEntry chapter = (ChapterEntry) chapterIterator.next();
                if (chapterIndex == targetIndex) {
                    FileRecord fr = new FileRecord();
                    fr.chapterId = chapter.fileName;
                    fr.offset = remainingOffset;
                    result = fr;
                    break;
                }

                remainingOffset -= chapter.length;
            }
        }

        return result;
    }

    private TextChar createCharLayout(List list, char characterString) {
        if (list.isEmpty()) {
            return new TextChar(characterString, (TextChar) null, '\u0000', (float) ReaderConfig.edgeMargin, ReaderConfig.paddingTop, this.lineHeight, this.textWidth, this.textHeight, this.lineHeight, this.textPaint, this.linesPerColumn, list);
        } else {
            TextChar textChar = (TextChar) list.get(list.size() - 1);
            char bt = textChar.chars[0];
            float nextX = textChar.x + textChar.width;
            float left = textChar.top;
            float top = textChar.height;
            float width = this.textWidth;
            float height = this.textHeight;
            float setScale = this.lineHeight;
            return new TextChar(characterString, textChar, bt, nextX, left, top, width, height, setScale, this.textPaint, this.linesPerColumn, list);
        }
    }

    private void addSelectionIndex(TextChar charLayout, int index) {
        if ((charLayout.chars[0] < '\u076c' || charLayout.chars[0] > '\u0dff') && charLayout.chars[0] != 5) {
            charLayout.underlineStyle = BookView.noteMode;
            this.selectedIndices.add(index);
        }
    }

    private void restoreSelection(String[] noteFields) {
        if (noteFields != null) {
            int idx = Integer.parseInt(noteFields[0]);
            long start = Long.parseLong(noteFields[1]);
            long end = Long.parseLong(noteFields[2]);
            if (noteFields[3] != null) {
                this.selection.label = noteFields[3];
            }

            List pageLines = this.settings.getPages()[1].getLines();
            if (this.selection.x != start || this.selection.y != end) {
                Iterator charIterator = pageLines.iterator();

                while (charIterator.hasNext()) {
                    TextChar charLayout = (TextChar) charIterator.next();
                    if (charLayout.spacing >= start && charLayout.margin <= end) {
                        charLayout.underlineStyle = BookView.noteMode;
                    }
                }
            }

            Iterator charIterator1 = pageLines.iterator();

            while (true) {
                TextChar charLayout;
                do {
                    if (!charIterator1.hasNext()) {
                        this.selection = null;
                        return;
                    }

                    charLayout = (TextChar) charIterator1.next();
                } while (charLayout.underlineStyle == 0);

                charLayout.charIndex = idx;
                if (this.selection.index == 1) {
                    charLayout.markedTop = true;
                } else if (this.selection.index == 2) {
                    charLayout.markedBottom = true;
                }

                charLayout.underlineStyle = 0;
            }
        }
    }

    private void renderPage() {
        Page[] pages = this.settings.getPages();
        Page page = pages[1];
        Bitmap bitmap = (Bitmap) page.getBitmap();
        Bitmap canvas = bitmap;
        Canvas canvas2 = new Canvas(bitmap);
        String[] selectionIndex = this.view.dataSource.addSelectionNote(this.reader, this.codec.getName(), this.reader.getChapterTitle(page.flags), this.selection.label, this.bookPath, this.selection.x, this.selection.y, this.selection.index, this.totalSize, page.flags, this.getCurrentPath(), this.view, this.view.getBookProvider().getLinks());
        this.restoreSelection(selectionIndex);

        try {
            this.drawPage(canvas2, page.getLines(), this.pageData, page.lastUsed, page.getCharCount(), page.flags);
        } catch (Exception error) {
            error.printStackTrace();
        }

        this.settings.getPages()[1].setBitmap(canvas);
    }

    protected Page readForwardPage(long fileOffset) throws UnsupportedEncodingException {
        int lastWordBreak = -1;
        int textOffset = 0;
        List charLayouts = new ArrayList();
        this.reader.seek(fileOffset);
        byte[] buffer = new byte[this.charsPerPage * 4];
        int bytesRead = this.reader.readBytes(buffer);
        this.fileOffset = this.reader.getPageIndex(true);
        if (bytesRead < 0) {
            return null;
        } else {
            String text;
            if (bytesRead < buffer.length) {
                byte[] trimmed = new byte[bytesRead];
                System.arraycopy(buffer, 0, trimmed, 0, trimmed.length);
                text = new String(trimmed, this.codec.getName());
            } else {
                text = new String(buffer, this.codec.getName());
            }

            boolean hasLocalMark = false;

            for (int i = 0; i < text.length(); ++i) {
                char character = text.charAt(i);
                if (character == '\u077e') {
                    hasLocalMark = true;
                }

                TextChar charLayout = this.createCharLayout(charLayouts, character);
                if (charLayout.top + charLayout.height > this.textHeight) {
                    if (character == 5) {
                        textOffset = this.appendCharLayout(fileOffset, textOffset, charLayouts, charLayout);
                    }
                    break;
                }

                textOffset = this.appendCharLayout(fileOffset, textOffset, charLayouts, charLayout);
                if (character == 5 && charLayouts.size() > 1) {
                    break;
                }

                if (character >= '\u0780' && character <= '\u0dff') {
                    lastWordBreak = i;
                }
            }

            TextChar lastChar = (TextChar) charLayouts.get(charLayouts.size() - 1);
            if (this.awaitingBoundary && !this.boundaryFlag) {
                this.awaitingBoundary = false;
                this.reader.seek(fileOffset);
                return null;
            }

            if (lastChar.chars[0] == '\u0005') {
                this.boundaryFlag = this.reader.isChapterCached(this.fileOffset);
                this.awaitingBoundary = true;
            } else {
                this.awaitingBoundary = false;
            }

            this.reader.seek((long) textOffset + fileOffset);
            if (charLayouts.size() > 0) {
                PaintMeasure.justifyLines(charLayouts, (float) (this.viewWidth - ReaderConfig.edgeMargin));
                BitmapSlot bitmapSlot = this.createPageBitmap(charLayouts, fileOffset, textOffset, this.fileOffset);
                Page page = new Page(bitmapSlot, charLayouts, textOffset, this.fileOffset);
                page.dirty = hasLocalMark;
                page.index = lastWordBreak;
                page.loaded = this.awaitingBoundary;
                return page;
            } else {
                return null;
            }
        }
    }

    public IndexRecord findChapterPosition(BookView context, long fileOffset, String chapterId) {
        IndexRecord result = null;
        if (context.getBookProvider() != null) {
            long accumulatedOffset = 0L;
            int chapterIndex = 0;

            for (Iterator chapterIterator = context.getBookProvider().getLinks().iterator(); chapterIterator.hasNext(); ++chapterIndex) {
                ChapterEntry chapter = (ChapterEntry) chapterIterator.next();
                if (chapter.fileName.equals(chapterId)) {
                    IndexRecord ir = new IndexRecord();
                    ir.chapterIndex = chapterIndex;
                    ir.offset = accumulatedOffset + fileOffset;
                    result = ir;
                    break;
                }

                accumulatedOffset += (long) chapter.length;
            }
        }

        return result;
    }

    @Override
    public void nextPage() {
        if (this.settings.getPages()[0] != null) {
            this.settings.getPages()[0].release();
        }

        Page firstPage = this.readCurrentPage();
        this.settings.pushFront(firstPage);
        this.view.openEpubChapter();
        this.view.openNoteList();
    }

    @Override
    public void setScale(float scaleValue) {
        if (scaleValue <= 0.01f) {
            this.progress.position = 0L;
        } else if (scaleValue >= 99.99f) {
            this.progress.position = this.totalSize - 1L;
        } else {
            this.progress.position = (long) ((float) (this.totalSize - 1L) * (scaleValue / 100.0f));
        }

        this.setChapter(this.progress);
    }

    @Override
    public void onScrollStart(float scaleX, float pivotY) {
        super.onScrollStart(scaleX, pivotY);
        this.selection = new Position(0, 0, BookView.noteMode);
        this.lastTouchY = pivotY;
        this.lastTouchX = scaleX;
    }

    @Override
    public void onTouch(int i, int width, boolean s) {
        if (!this.view.scroller.isFinished()) {
            this.view.scroller.abortAnimation();
        }

        this.view.state = 0;
        Bookmark bookmark;
        if (s) {
            this.resizeLayout(i, width);
            this.setChapter(this.progress);
        } else {
            bookmark = this.currentChapter();
            this.resizeLayout(i, width);
            this.progress = bookmark;
        }

    }

    @Override
    public void draw(Canvas canvas) {
        List lines = this.settings.getPages()[1].getLines();
        Iterator charIterator = lines.iterator();

        while (charIterator.hasNext()) {
            TextChar charLayout = (TextChar) charIterator.next();
            charLayout.drawUnderline(canvas);
        }

    }

    public void drawTitleLine(Canvas canvas, Paint textPaint, String title) {
        textPaint.setTextSize((float) ReaderConfig.bodyTextSize);
        textPaint.setColor(ReaderConfig.highlightColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float charWidth = textPaint.measureText("我");
        float suffixWidth = textPaint.measureText("...我00:00");
        int maxLength = (int) (((float) this.textWidth - suffixWidth) / charWidth);
        String drawText;
        if (title.length() > maxLength) {
            drawText = title.substring(0, --maxLength) + "...";
        } else {
            drawText = title;
        }

        canvas.drawText(drawText, (float) ReaderConfig.edgeMargin, (float) ReaderConfig.leftOffset, textPaint);
    }

    @Override
    public void drawOverlay(Canvas canvas, PageRange noteIndexEntry) {
        List pageLines = this.settings.getPages()[1].getLines();
        int originalTextColor = this.textPaint.getColor();
        this.textPaint.setColor(ReaderConfig.grayColor);
        Iterator charIterator = pageLines.iterator();

        while (true) {
            TextChar charLayout;
            do {
                if (!charIterator.hasNext()) {
                    this.textPaint.setColor(originalTextColor);
                    return;
                }

                charLayout = (TextChar) charIterator.next();
            } while (charLayout.spacing < noteIndexEntry.startOffset || charLayout.margin > noteIndexEntry.endOffset);

            charLayout.drawText(canvas, this.textPaint, false);
        }
    }

    @Override
    public void drawPage(Canvas canvas, List list, NoteStore noteInfoArray, long fileOffset, int flags, int chapterIndex) {
        canvas.drawColor(resolveColor(ReaderConfig.markerColor));
        if (ReaderConfig.defaultBitmap != null && !ReaderConfig.defaultBitmap.isRecycled()) {
            canvas.drawBitmap(ReaderConfig.defaultBitmap, new Rect(0, 0, ReaderConfig.defaultBitmap.getWidth(), ReaderConfig.defaultBitmap.getHeight()), new Rect(0, 0, this.viewWidth, this.viewHeight), (Paint) null);
        }

        if (ReaderConfig.nightMode) {
            if (this.borderPaint == null) {
                this.borderPaint = new Paint();
                this.borderPaint.setColor(872349696);
                this.borderPaint.setStyle(Paint.Style.STROKE);
                this.borderPaint.setStrokeWidth(3.0f);
            }

            canvas.drawRect((float) ReaderConfig.edgeWidth, (float) ReaderConfig.paddingTop, (float) (this.viewWidth - ReaderConfig.edgeMargin), (float) (this.viewHeight - ReaderConfig.footerTextSize), this.borderPaint);
        }

        this.textPaint.setColor(resolveColor(ReaderConfig.textColor));
        boolean trailingMismatch = false;
        if (list != null) {
            TextChar selectionRangeStart = null;
            List persistedNotes = com.velvinor.readeriyd.util.NoteCache.loadNotesInRange(this.bookPath, fileOffset, fileOffset + (long) flags, this.view);

            Position persistedNote;
            Iterator noteIterator = persistedNotes.iterator();
            while (noteIterator.hasNext()) {
                persistedNote = (Position) noteIterator.next();
                Iterator lineIterator = list.iterator();

                // Mark every character inside the stored note range; the last one may get the side mark.
                while (lineIterator.hasNext()) {
                    TextChar c = (TextChar) lineIterator.next();
                    if (c.kind != 0) {
                        continue;
                    }

                    if (c.spacing < persistedNote.x || c.margin > persistedNote.y) {
                        if (c.margin > persistedNote.y) {
                            if (selectionRangeStart != null && persistedNote.flag) {
                                selectionRangeStart.hasSideMark = true;
                                selectionRangeStart = null;
                            }
                            break;
                        }
                    } else {
                        if (persistedNote.index == 1) {
                            c.markedTop = true;
                        } else if (persistedNote.index == 2) {
                            c.markedBottom = true;
                        }

                        c.charIndex = persistedNote.extra;
                        selectionRangeStart = c;
                    }
                }

                if (selectionRangeStart != null && persistedNote.flag) {
                    selectionRangeStart.hasSideMark = true;
                    selectionRangeStart = null;
                }
            }

            Iterator charIterator = list.iterator();

            while (charIterator.hasNext()) {
                TextChar layout = (TextChar) charIterator.next();
                if (layout.chars[0] == '\u077e') {
                    trailingMismatch = true;
                }

                layout.drawText(canvas, this.textPaint, true);
                layout.drawDecorations(canvas, this.view);
            }
        }

        if (ReaderConfig.renderMode == 0 && !ReaderConfig.showBorder && !trailingMismatch) {
            this.drawTitleLine(canvas, this.infoPaint, this.reader.getChapterTitle(chapterIndex));
        }

    }

    @Override
    public void setChapter(Bookmark b) {
        if (this.reader != null) {
            if (b != null) {
                this.progress = b;
            }

            try {
                Page previous;
                if (this.progress.position <= 0L) {
                    this.reversed = false;
                    this.reader.seek(this.progress.position);
                    this.progress.position += (long) this.codec.skipBom(this.reader);
                    if (this.settings.getPages()[1] != null) {
                        this.settings.getPages()[1].release();
                        this.settings.getPages()[1].clear();
                    }

                    previous = this.readForwardPage(this.progress.position);
                    this.settings.getPages()[1] = previous;
                    if (this.settings.getPages()[2] != null) {
                        this.settings.getPages()[2].release();
                        this.settings.getPages()[2].clear();
                    }

                    previous = this.readForwardPage(this.progress.position + (long) this.settings.getPages()[1].getCharCount());
                    this.settings.getPages()[2] = previous;
                    if (this.settings.getPages()[0] != null) {
                        this.settings.getPages()[0].release();
                        this.settings.getPages()[0].clear();
                        this.settings.getPages()[0] = null;
                    }
                } else if (this.progress.position >= this.totalSize - 1L) {
                    this.reversed = true;
                    this.reader.seek(this.progress.position);
                    int alignmentOffset = this.codec.alignToChar(this.reader);
                    this.progress.position += (long) alignmentOffset;
                    if (this.settings.getPages()[1] != null) {
                        this.settings.getPages()[1].release();
                        this.settings.getPages()[1].clear();
                    }

                    previous = this.readBackwardPage(this.progress.position);
                    this.settings.getPages()[1] = previous;
                    if (this.settings.getPages()[0] != null) {
                        this.settings.getPages()[0].release();
                        this.settings.getPages()[0].clear();
                    }

                    previous = this.readBackwardPage(this.progress.position - (long) this.settings.getPages()[1].getCharCount());
                    this.settings.getPages()[0] = previous;
                    if (this.settings.getPages()[2] != null) {
                        this.settings.getPages()[2].release();
                        this.settings.getPages()[2].clear();
                        this.settings.getPages()[2] = null;
                    }
                } else {
                    this.reversed = true;
                    this.reader.seek(this.progress.position);
                    int alignmentOffset = this.codec.alignToChar(this.reader);
                    this.progress.position += (long) alignmentOffset;
                    if (this.settings.getPages()[1] != null) {
                        this.settings.getPages()[1].release();
                        this.settings.getPages()[1].clear();
                    }

                    previous = this.readForwardPage(this.progress.position);
                    this.settings.getPages()[1] = previous;
                    if (this.settings.getPages()[2] != null) {
                        this.settings.getPages()[2].release();
                        this.settings.getPages()[2].clear();
                    }

                    previous = this.readForwardPage(this.progress.position + (long) this.settings.getPages()[1].getCharCount());
                    this.settings.getPages()[2] = previous;
                    if (this.settings.getPages()[0] != null) {
                        this.settings.getPages()[0].release();
                        this.settings.getPages()[0].clear();
                    }

                    previous = this.readBackwardPage(this.progress.position);
                    this.settings.getPages()[0] = previous;
                }

                this.view.openEpubChapter();
            } catch (Exception error) {
                error.printStackTrace();
            }

        }
    }

    @Override
    public boolean matchesKey(String fileKey) {
        return true;
    }

    @Override
    public boolean jumpTo(String title, int viewWidth, int viewHeight) {
        if (title.toLowerCase().endsWith(".epub")) {
            this.bookPath = EpubCache.openCache(title, this.view);
            if (this.bookPath == null) {
                return false;
            }
        } else {
            this.bookPath = title;
        }

        this.textPaint = new Paint();
        this.textPaint.setLinearText(false);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setSubpixelText(false);
        this.infoPaint = new Paint();
        this.infoPaint.setLinearText(false);
        this.infoPaint.setAntiAlias(true);
        this.infoPaint.setSubpixelText(false);
        Paint infoPaint = this.infoPaint;
        Activity activity = (Activity) this.view.context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        infoPaint.setTextSize(12.0f * displayMetrics.scaledDensity);
        this.settings = this.view.layoutCache;
        this.pageData = this.view.getDataSource();

        try {
            EncodingDetector.getInstance();
            this.codec = EncodingDetector.forFile(this.bookPath);
            File file = new File(this.bookPath);
            this.setNightMode(false);
            BookView current = this.view;
            String path = file.getPath();
            String lowerPath = path.toLowerCase();
            Object source;
            if (!lowerPath.endsWith(".iyd") && !lowerPath.endsWith(".iyd/") && !lowerPath.endsWith(".iydepub")) {
                source = new TxtPageSource(file);
            } else {
                source = new EpubPageSource(file, current);
            }

            this.reader = (PageSource) source;
            this.totalSize = this.reader.getLength();
            int lastSlash = this.bookPath.lastIndexOf(47);
            if (lastSlash > 0) {
                this.bookName = this.bookPath.substring(lastSlash + 1);
            }

            long timestamp = System.currentTimeMillis();
            this.progress = new Bookmark(this.bookPath, 0, this.bookName, (String) null, timestamp);
        } catch (Exception error) {
            return false;
        }

        this.resizeLayout(viewWidth, viewHeight);
        return true;
    }

    @Override
    public boolean setNightMode(boolean toClose) {
        if (this.settings != null && this.settings.getPages()[1] != null) {
            if (this.settings.getPages()[1] != null) {
                this.progress.desc = this.settings.getPages()[1].toString();
                this.progress.chapterIndex = this.settings.getPages()[1].flags;
            }

            if (this.reader != null && this.progress != null) {
                this.progress.chapterTitle = this.getTitle();
                this.progress.totalLength = this.totalSize;
                this.progress.createTime = System.currentTimeMillis();
                this.progress.type = 102;
                FileRecord fileRecord = locateChapter(this.view, this.progress.position, this.progress.chapterIndex, this.view.getBookProvider().getLinks());
                if (fileRecord != null) {
                    this.progress.pointCloud = fileRecord.offset;
                    this.progress.chapterIdCloud = fileRecord.chapterId;
                }

                int currentPosition = this.view.dataSource.insertBookRecord(this.progress);
                if (currentPosition >= 0) {
                    if (toClose && !this.view.checkIsNoteFile()) {
                        this.view.dataSource.onBookClosed(this.view.context, this.progress.bookId);
                    }
                }
            }
        }

        try {
            if (this.reader != null) {
                this.reader.close();
                this.reader = null;
            }
        } catch (Exception ignored) {
            ;
        }

        if (this.settings != null) {
            this.settings.releaseAll();
        }

        return true;
    }

    protected Page readBackwardPage(long fileOffset) throws UnsupportedEncodingException {
        int lastWordBreak = -1;
        byte[] buffer = null;
        List charLayouts = new ArrayList();
        this.reader.seek(fileOffset);
        String textPayload;
        if (fileOffset < (long) (this.charsPerPage * 4)) {
            this.reader.seek(0L);
            buffer = new byte[(int) fileOffset - this.codec.skipBom(this.reader)];
            this.reader.readBytes(buffer);
            textPayload = new String(buffer, this.codec.getName());
        } else {
            this.reader.seek(fileOffset - (long) (this.charsPerPage * 4));
            buffer = new byte[this.charsPerPage * 4];
            this.reader.readBytes(buffer);
            textPayload = new String(buffer, this.codec.getName());
        }

        this.fileOffset = this.reader.getPageIndex(false);
        if (textPayload.length() > 0) {
            int i;
            for (i = 0; i < textPayload.length(); ++i) {
                char character = textPayload.charAt(i);
                if (character == 5 && i != textPayload.length() - 1) {
                    charLayouts.clear();
                }

                TextChar charLayout = this.createCharLayout(charLayouts, character);
                charLayouts.add(charLayout);
            }

            TextChar lastChar = (TextChar) charLayouts.get(charLayouts.size() - 1);
            List lines = new ArrayList();
            // Shift the laid-out text up so that its last line ends at the bottom of the page.
            float threshold = (float) lastChar.top + (float) lastChar.height - this.textHeight;
            threshold += ReaderConfig.paddingTop;
            float offset = 0.0f;

            for (i = 0; i < charLayouts.size(); ++i) {
                TextChar c = (TextChar) charLayouts.get(i);
                if (c.top >= threshold) {
                    c.top -= threshold;
                    if (lines.isEmpty() && (float) c.top + (float) c.height < 2.0f * this.lineHeight) {
                        offset = (float) c.top - ReaderConfig.paddingTop;
                    }

                    c.top -= offset;
                    lines.add(c);
                }
            }

            i = lines.size() - 1;
            boolean hasStateMark = false;

            // Walk backwards from the end offset to assign byte ranges to each character.
            int usedBytes = 0;
            for (; i >= 0; --i) {
                TextChar lastLine = (TextChar) lines.get(i);
                if (lastLine.chars[0] == '\u077e') {
                    hasStateMark = true;
                } else if (lastLine.chars[0] >= 1920 && lastLine.chars[0] <= 3583) {
                    lastWordBreak = i;
                }

                int byteLength = this.codec.charByteLength(lastLine.chars[0]);
                lastLine.margin = (int) (fileOffset - (long) usedBytes);
                usedBytes += byteLength;
                lastLine.spacing = lastLine.margin - byteLength;
            }

            charLayouts.clear();
            this.reader.seek(fileOffset - (long) usedBytes);
            if (lines.size() > 0) {
                PaintMeasure.justifyLines(lines, (float) (this.viewWidth - ReaderConfig.edgeMargin));
                BitmapSlot bitmapSlot = this.createPageBitmap(lines, fileOffset - (long) usedBytes, usedBytes, this.fileOffset);
                Page page = new Page(bitmapSlot, lines, usedBytes, this.fileOffset);
                page.dirty = hasStateMark;
                page.index = lastWordBreak;
                return page;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public IndexRecord findChapterPositionFromEnd(BookView context, long fileOffset, String chapterId) {
        IndexRecord result = null;
        if (context.getBookProvider() != null) {
            long accumulatedOffset = 0L;
            int chapterIndex = 0;
            boolean matched = false;
            Iterator chapterIterator = context.getBookProvider().getLinks().iterator();

            while (chapterIterator.hasNext()) {
                ChapterEntry chapter = (ChapterEntry) chapterIterator.next();
                if (chapter.fileName.equals(chapterId)) {
                    accumulatedOffset += (long) chapter.length;
                    ++chapterIndex;
                    matched = true;
                    continue;
                }

                if (matched) {
                    IndexRecord ir = new IndexRecord();
                    ir.chapterIndex = chapterIndex;
                    ir.chapterId = chapter.fileName;
                    ir.offset = accumulatedOffset + fileOffset;
                    result = ir;
                    return result;
                }

                accumulatedOffset += (long) chapter.length;
                ++chapterIndex;
            }
        }

        return result;
    }

    @Override
    public PageRange getRangeAt(int x, int y) {
        PageRange result = null;
        if (this.settings.getPages()[1] == null) {
            return null;
        } else {
            List lines = this.settings.getPages()[1].getLines();
            if (lines == null) {
                return null;
            } else {
                Iterator charIterator = lines.iterator();

                while (true) {
                    TextChar charLayout;
                    do {
                        if (!charIterator.hasNext()) {
                            return result;
                        }

                        charLayout = (TextChar) charIterator.next();
                    } while (charLayout.top > y || charLayout.top + charLayout.height <= y);

                    if (NoteCache.noteIndexEntries == null) {
                        return null;
                    }

                    Iterator rangeIterator = NoteCache.noteIndexEntries.iterator();

                    while (rangeIterator.hasNext()) {
                        PageRange noteRange = (PageRange) rangeIterator.next();
                        if (noteRange.startOffset <= charLayout.spacing && noteRange.endOffset >= charLayout.margin) {
                            result = noteRange;
                            return result;
                        }
                    }

                    return null;
                }
            }
        }
    }

    @Override
    public String getTitle() {
        return this.settings.getPages()[1] == null ? "" : this.reader.getChapterTitle(this.settings.getPages()[1].flags);
    }

    @Override
    public void onScrollMove(float deltaX, float deltaY) {
        super.onScrollMove(deltaX, this.lastTouchY);
        List pageLines = this.settings.getPages()[1].getLines();
        float lineOffset = 0.0f;
        if (BookView.noteMode == 1) {
            lineOffset = this.lineHeight;
        }

        int charIndex;
        boolean lineIntersects;
        boolean charWithinRange;
        TextChar charLayout;
        Iterator charIterator;
        if (lastTouchX > deltaX) {
            charIndex = 0;
            charIterator = pageLines.iterator();

            while (charIterator.hasNext()) {
                charLayout = (TextChar) charIterator.next();
                lineIntersects = this.lastTouchY > (float) charLayout.top + lineOffset && this.lastTouchY <= (float) (charLayout.top + charLayout.height) + lineOffset;
                if (!((float) charLayout.x > this.lastTouchX)) {
                    charWithinRange = (float) charLayout.x >= deltaX
                            || charLayout.x < deltaX && (float) charLayout.x + (float) charLayout.width + ReaderConfig.topOffset >= deltaX;
                } else {
                    charWithinRange = false;
                }

                if (lineIntersects && charWithinRange) {
                    this.addSelectionIndex(charLayout, charIndex);
                }

                ++charIndex;
            }
        } else {
            charIndex = 0;
            charIterator = pageLines.iterator();

            while (charIterator.hasNext()) {
                charLayout = (TextChar) charIterator.next();
                lineIntersects = this.lastTouchY > (float) charLayout.top + lineOffset && this.lastTouchY <= (float) (charLayout.top + charLayout.height) + lineOffset;
                if (!((float) charLayout.x > deltaX)) {
                    charWithinRange = (float) charLayout.x >= this.lastTouchX
                            || charLayout.x < this.lastTouchX && (float) charLayout.x + (float) charLayout.width + ReaderConfig.topOffset >= this.lastTouchX;
                } else {
                    charWithinRange = false;
                }

                if (lineIntersects && charWithinRange) {
                    this.addSelectionIndex(charLayout, charIndex);
                }

                ++charIndex;
            }
        }

        this.lastTouchX = deltaX;
    }

    @Override
    public void setTitle(String chapterId) {
        IndexRecord record = this.findChapterPosition(this.view, 0L, chapterId);
        if (record == null) {
            this.setScale(0.0f);
        } else {
            this.progress.chapterIndex = record.chapterIndex;
            this.progress.chapterIdCloud = chapterId;
            this.progress.position = record.offset;
            this.setChapter(this.progress);
        }

    }

    @Override
    public String getTextAt(float x, float y) {
        super.onScrollMove(x, this.lastTouchY);
        String text = null;
        if (this.selectedIndices.isEmpty()) {
            return null;
        } else if (this.settings.getPages()[1] == null) {
            this.selectedIndices.clear();
            return null;
        } else {
            List pageLines = this.settings.getPages()[1].getLines();
            Collections.sort(this.selectedIndices, new IntegerOrder(this));
            if ((Integer) this.selectedIndices.get(0) < pageLines.size()) {
                TextChar lastChar = (TextChar) pageLines.get((Integer) this.selectedIndices.get(0));
                this.selection.x = lastChar.spacing;
                lastChar = (TextChar) pageLines.get((Integer) this.selectedIndices.get(this.selectedIndices.size() - 1));
                this.selection.y = lastChar.margin;
                StringBuilder selectedText = new StringBuilder();

                for (int i = (Integer) this.selectedIndices.get(0); i <= (Integer) this.selectedIndices.get(this.selectedIndices.size() - 1); ++i) {
                    TextChar c = (TextChar) pageLines.get(i);
                    if (c.kind == 0) {
                        selectedText.append(c.chars);
                    }
                }

                this.selection.label = selectedText.toString();
                this.selection.index = BookView.noteMode;
                this.renderPage();
                text = selectedText.toString();
                this.selectedIndices.clear();
                return text;
            } else {
                this.selectedIndices.clear();
                return null;
            }
        }
    }

    @Override
    public String resolveLink(String newName) {
        String chapterName = newName;
        IndexRecord record = this.findChapterPositionFromEnd(this.view, 0L, newName);
        if (record == null) {
            this.setScale(0.0f);
        } else {
            this.progress.chapterIndex = record.chapterIndex;
            chapterName = record.chapterId;
            this.progress.chapterIdCloud = newName;
            this.progress.position = record.offset;
            this.setChapter(this.progress);
        }

        return chapterName;
    }

    @Override
    public void previousPage() {
        try {
            long currentPos = this.reader.getPosition();
            if (!this.reversed) {
                currentPos -= (long) this.settings.getTotalSize();
                this.reader.seek(currentPos);
                this.reversed = !this.reversed;
            }

            this.progress.position = currentPos;
            if (this.settings.getPages()[2] != null) {
                this.settings.getPages()[2].release();
            }

            Page prevPage = this.readBackwardPage(currentPos);
            this.settings.pushBack(prevPage);
            this.view.openEpubChapter();
        } catch (Exception error) {
            error.printStackTrace();
        }

        if (this.pendingRestore) {
            this.pendingRestore = false;
            this.setScale(0.0f);
        }

    }

    public void resizeLayout(int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;
        PaintMeasure.resetCache();
        this.settings.releaseAll();
        this.textPaint.setTextSize((float) ReaderConfig.titleTextSize);
        this.textPaint.setColor(resolveColor(ReaderConfig.textColor));
        this.infoPaint.setColor(ReaderConfig.highlightColor);
        this.lineHeight = (float) PaintMeasure.getLineHeight(this.textPaint) + ReaderConfig.minScale;
        this.textWidth = (float) (this.viewWidth - ReaderConfig.edgeWidth);
        this.textHeight = (float) (this.viewHeight - ReaderConfig.footerTextSize);
        this.linesPerColumn = (int) (this.textHeight / this.lineHeight);
        int availableWidth = (int) (this.textWidth - ReaderConfig.edgeMargin);
        this.charsPerLine = availableWidth / PaintMeasure.getTextWidth(this.textPaint, "什");
        this.charsPerPage = this.linesPerColumn * this.charsPerLine;
    }

    @Override
    public float getProgress() {
        long currentOffset = 0L;
        float percentage;
        if (this.totalSize == 0L) {
            percentage = 0.0F;
        } else {
            try {
                currentOffset = this.reader.getPosition();
            } catch (Exception ignored) {
                ;
            }

            percentage = currentOffset * 100.0F / (this.totalSize - 1L);
        }

        return percentage;
    }

    @Override
    public int hitTestLine(float x, float y) {
        if (this.settings.getPages()[1] == null) {
            return -1;
        } else {
            Iterator charIterator = this.settings.getPages()[1].getLines().iterator();

            TextChar charLayout;
            do {
                if (!charIterator.hasNext()) {
                    return -1;
                }

                charLayout = (TextChar) charIterator.next();
            } while (!charLayout.hasSideMark || !(y > (float) charLayout.top) || !(y < (float) charLayout.top + this.lineHeight));

            return charLayout.charIndex;
        }
    }

    @Override
    public int hitTestIndex(int x, int y) {
        if (this.settings.getPages()[1] == null) {
            return -1;
        } else {
            Iterator charIterator = this.settings.getPages()[1].getLines().iterator();

            while (true) {
                TextChar charLayout;
                while (true) {
                    do {
                        if (!charIterator.hasNext()) {
                            return -1;
                        }

                        charLayout = (TextChar) charIterator.next();
                    } while (charLayout.top > y || charLayout.top + charLayout.height <= y || charLayout.x > x);

                    if (charLayout.x + charLayout.width <= x) {
                        break;
                    }

                    if (charLayout.charIndex != -1) {
                        return charLayout.charIndex;
                    }

                    if (charLayout.kind == 2) {
                        return -charLayout.chars[0];
                    }
                }
            }
        }
    }

    @Override
    public Bookmark currentChapter() {
        if (this.settings.getPages()[1] != null) {
            this.progress.desc = this.settings.getPages()[1].toString();
            this.progress.chapterTitle = this.getTitle();
            this.progress.chapterIndex = this.settings.getPages()[1].flags;
        }

        this.progress.totalLength = this.totalSize;
        long timestamp = System.currentTimeMillis();
        this.progress.createTime = timestamp;
        Bookmark result = new Bookmark(this.progress.bookId, this.progress.chapterIndex, this.progress.chapterTitle, this.progress.desc, this.progress.createTime);
        result.type = 100;
        result.position = this.progress.position;
        result.totalLength = this.progress.totalLength;
        FileRecord currentPosition = locateChapter(this.view, this.progress.position, this.progress.chapterIndex, this.view.getBookProvider().getLinks());
        if (currentPosition != null) {
            result.pointCloud = currentPosition.offset;
            result.chapterIdCloud = currentPosition.chapterId;
        }

        return result;
    }

    @Override
    public String getCurrentPath() {
        return this.reader.getTitle();
    }

    @Override
    public List getLinks() {
        return this.reader.getChapters();
    }

    @Override
    public boolean isReady() {
        if (this.reader.getLabels() == null) {
            return false;
        } else {
            String firstChapter = (String) this.reader.getLabels().get(4);
            return firstChapter.startsWith("全本");
        }
    }

    @Override
    public void onResume() {
        ReaderConfig.renderMode = 2;
        this.savedTopMargin = ReaderConfig.paddingTop;
        this.savedBottomMargin = ReaderConfig.footerTextSize;
        ReaderConfig.footerTextSize += ReaderConfig.paddingTop - 10.0F;
        ReaderConfig.paddingTop = 10.0F;
        this.onTouch(this.viewWidth, this.viewHeight, true);
        this.view.scroller.abortAnimation();
    }

    @Override
    public void onPause() {
        ReaderConfig.renderMode = 0;
        ReaderConfig.paddingTop = this.savedTopMargin;
        ReaderConfig.footerTextSize = this.savedBottomMargin;
        this.onTouch(this.viewWidth, this.viewHeight, true);
        this.view.setPageMode(ReaderConfig.pageMode);
    }

    @Override
    public void release() {
        if (this.reader != null) {
            this.reader.open();
            this.totalSize = this.reader.getLength();
        }

    }

    public Page readCurrentPage() {
        Page tmpPage = null;

        try {
            long currentPos = this.reader.getPosition();
            int pos = (int) currentPos;
            if (this.reversed) {
                pos = (int) ((long) pos + (long) this.settings.getTotalSize());
                this.reader.seek((long) pos);
                this.reversed = !this.reversed;
            }

            if (this.settings.getPages()[2] != null) {
                this.progress.position = (long) (pos - this.settings.getPages()[2].getCharCount());
            } else {
                this.progress.position = (long) pos;
            }

            tmpPage = this.readForwardPage((long) pos);
        } catch (Exception error) {
            error.printStackTrace();
        }

        return tmpPage;
    }
}
