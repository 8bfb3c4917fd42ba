/*
 * Lays out and draws one character, marker or inline image of the reader's text. The constructor
 * computes x, top, width and height from the running pen position. It handles line breaks,
 * wrapping, and closing punctuation that pulls the previous character onto the new line. It also
 * turns marker characters into zero-width style changes or into images loaded through
 * EpubPageSource's shared caches. Drawing runs in separate passes: drawUnderline and
 * drawDecorations paint marks, and drawText paints the glyph or bitmap. The paints are static and
 * shared, and most are created by initPaints on the first construction.
 */
package com.velvinor.readeriyd.book;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ReaderConfig;
import com.velvinor.readeriyd.book.source.EpubPageSource;
import com.velvinor.readeriyd.util.PaintMeasure;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** 单个字符的绘制与测量。 */
public final class TextChar {
	public boolean markedTop;
	public boolean markedBottom;
	public boolean hasSideMark;
	public char[] chars;
	/**
	 * The constructor also gives kind 6 to U+0776 and to U+0778 through U+077F. drawText draws
	 * only kinds 0 and 2.
	 */
	public int kind = 0; // 0:普通字符 1:换行标记(\005) 2:图片 6:样式标记 5:段首缩进
	public float x;
	public float top;
	public float width;
	public float height;
	public boolean lastOnLine = false;
	/**
	 * Right edge of the text area as passed to the constructor; drawText uses it again to centre
	 * images.
	 */
	private float availableWidth;
	public int spacing, margin;
	// 字的下划线类型
	// 0-无,1-普通下划线,2-笔记颜色背景块
	public int underlineStyle = 0;
	public int color = ReaderConfig.textColor;
	public int charIndex = -1;
	private static Paint boldPaint = new Paint();
	private Bitmap bitmap = null;
	private Bitmap scaledBitmap = null; // 缩放后的图片

	// 绘制下划线
	private static Paint markPaint;
	private static Paint underlinePaint;
	private static Paint highlightPaint;
	private static Paint linePaint;
	private static Paint bookmarkPaint;
	private static Paint borderPaint = new Paint(); // 边框画笔

	/**
	 * Vertical shift applied to underline and highlight rectangles: minus half the gap between the
	 * line height and the font ascent.
	 */
	private float baselineOffset = 0;

	public TextChar(char ch, TextChar before, char previous,
			float currentX,
			float currentY,
			float lineHeight,
			float availableWidth,
			float maxHeight,
			float textHeight,
			Paint paint,
			int count,
			List chars) {
		this.chars = new char[] { ch };
		this.availableWidth = availableWidth;
		// A preceding \005, \n or \r starts a new line at the left margin one lineHeight lower.
		// The exception is the \n of a \r\n pair, which stays on the line the \r already started.
		if ((previous == '\005' || previous == '\n' || previous == '\r')
				&& (previous != '\r' || ch != '\n')) {
			currentX = ReaderConfig.edgeMargin;
			currentY += lineHeight;
		}
		if (before != null) {
			// The colour is inherited from the previous character, so a style marker's colour
			// carries on to the text after it.
			color = before.color;
		}

		// U+0776 becomes a kind 6 entry at the left margin. Its width stops short of the right
		// edge by the width of the string "00-00 00:000" plus 12 × topOffset.
		if (ch == (char) 1910) {
			kind = 6;
			x = ReaderConfig.edgeMargin;
			top = currentY;
			width = availableWidth - paint.measureText("00-00 00:000")
					- ReaderConfig.topOffset * 12 - ReaderConfig.edgeMargin;
			height = lineHeight;
		} else if (ch == (char) 1911) {
			// U+0777, the marker HtmlTextExporter writes before each new paragraph, reserves an
			// indent 2 × (titleTextSize + topOffset) wide; for example, 20 and 2 give 44.
			kind = 5;
			x = currentX;
			top = currentY;
			width = (ReaderConfig.titleTextSize + ReaderConfig.topOffset) * 2;
			height = lineHeight;
		} else if (ch >= (char) 1912 && ch <= (char) 1919) {
			// 根据开始标签设置颜色
			kind = 6;
			if (ch == (char) 1914) {
				color = -8433114;
			} else if (ch == (char) 1915) {
				// 前一字符不是高亮色时，把列表中的字都设为高亮色
				if (before == null || before.color != -8433114) {
					markAllHighlighted(chars);
				}
				color = ReaderConfig.textColor;
			} else if (ch == (char) 1916) {
				color = -65536;
			} else if (ch == (char) 1917) {
				color = ReaderConfig.textColor;
			} else if (ch == (char) 1918) {
				color = -16711936;
			} else if (ch == (char) 1919) {
				color = ReaderConfig.textColor;
			}

			// U+077E sits at the left margin, (count / 3 − 1) lines below currentY using integer
			// division. For example, count 7 and lineHeight 30 give currentY + 30.
			if (ch == (char) 1918) {
				x = ReaderConfig.edgeMargin;
				top = (count / 3 * lineHeight) + currentY - lineHeight;
			} else {
				x = currentX;
				top = currentY;
			}
			width = 0;
			height = lineHeight;
		} else if (ch == '\005' || ch == '\n' || ch == '\r') {
			// Line-break characters take no width. Only \005 keeps kind 1; \n and \r become kind
			// 0, and the drawing methods then skip them by the \037 check.
			kind = 1;
			if (ch == '\n' || ch == '\r') {
				kind = 0;
			}
			x = currentX;
			top = currentY;
			width = 0;
			height = lineHeight;
		} else if (ch >= (char) 1920 && ch <= (char) 3583) {
			// Characters from U+0780 up are image slots numbered by HtmlTextExporter. The bitmap
			// comes from EpubPageSource.cacheFlags, or is decoded from the path cacheMap holds for
			// that character.
			kind = 2;
			top = currentY;
			x = ReaderConfig.edgeMargin;
			if ((EpubPageSource.cacheFlags != null)
					&& (EpubPageSource.cacheMap != null)) {
				bitmap = (Bitmap) EpubPageSource.cacheFlags.get(ch);
				if (bitmap == null || bitmap.isRecycled()) {
					bitmap = BitmapFactory.decodeFile((String) EpubPageSource.cacheMap.get(
							Character.valueOf(ch)));
					if (bitmap != null) {
						width = bitmap.getWidth();
						height = bitmap.getHeight();

						// 检查图片尺寸是否超出页面
						if (width > availableWidth - ReaderConfig.edgeMargin
								|| height > maxHeight - ReaderConfig.paddingTop
										- ReaderConfig.footerTextSize
										- ReaderConfig.titleTextSize * 2) {
							// 计算缩放比例
							float scaleW = (availableWidth
									- ReaderConfig.edgeMargin) / bitmap.getWidth();
							float scaleH = (maxHeight - ReaderConfig.paddingTop
									- ReaderConfig.footerTextSize
									- ReaderConfig.titleTextSize * 2) / bitmap.getHeight();
							float scale = Math.min(scaleW, scaleH);

							// 缩放图片
							Matrix matrix = new Matrix();
							matrix.postScale(scale, scale);
							scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
									bitmap.getWidth(), bitmap.getHeight(), matrix, true);

							// 已经创建了缩放后的图片，释放原图以节省内存
							bitmap.recycle();
							bitmap = null;
						}

						// Once the cache holds more than five entries, every bitmap in it is
						// recycled and the cache is cleared before the new one is added. drawText
						// skips any bitmap recycled this way.
						if (EpubPageSource.cacheFlags.size() > 5) {
							for (Character key : (Set<Character>) EpubPageSource.cacheFlags.keySet()) {
								Bitmap b = (Bitmap) EpubPageSource.cacheFlags.get(key);
								if (b != null) {
									b.recycle();
								}
							}
							EpubPageSource.cacheFlags.clear();
						}
						if (scaledBitmap != null) {
							EpubPageSource.cacheFlags.put(ch, scaledBitmap);
						} else {
							EpubPageSource.cacheFlags.put(ch, bitmap);
						}
					}
				}
				// A slot with no decodable image collapses to zero width and text height.
				// Otherwise it spans the full available width, its height gets two title sizes of
				// padding, and top moves down by half a title size.
				if (bitmap == null && scaledBitmap == null) {
					width = 0;
					height = textHeight;
				} else {
					width = availableWidth;
					height = (scaledBitmap != null ? scaledBitmap.getHeight()
							: bitmap.getHeight()) + ReaderConfig.titleTextSize * 2;
					top += ReaderConfig.titleTextSize / 2;
				}
			}
		} else {
			// A character in colour -16711936 (after U+077E) is measured with the fake-bold paint
			// at 1.4 × titleTextSize. Other characters use PaintMeasure widths, and both add
			// topOffset to the width.
			if (color == -16711936) {
				boldPaint.setAntiAlias(true);
				boldPaint.setFakeBoldText(true);
				boldPaint.setColor(ReaderConfig.textColor);
				boldPaint.setTextSize(
						(int) (ReaderConfig.titleTextSize * 1.4f));
				width = boldPaint.measureText(String.valueOf(ch))
						+ ReaderConfig.topOffset;
				height = textHeight + ReaderConfig.titleTextSize * 0.2f;
			} else {
				width = PaintMeasure.getCharWidth(paint, ch)
						+ ReaderConfig.topOffset;
				height = textHeight;
			}

			// A character that would pass availableWidth wraps to the left margin on the next
			// line.
			if (width + currentX > availableWidth) {
				x = ReaderConfig.edgeMargin;
				top = currentY + lineHeight;

				// 如果不超出边界，特殊字符挪位
				if (!(before != null && (top + textHeight > maxHeight))) {
					if (before != null && (ch == ',' || ch == '.' || ch == '!'
							|| ch == '?' || ch == ':' || ch == ';'
							|| ch == '，' || ch == '。' || ch == '！'
							|| ch == '？' || ch == '：' || ch == '；'
							|| ch == '、' || ch == '”' || ch == '》')) {
						before.x = ReaderConfig.edgeMargin;
						before.top = top;
						x = before.x + before.width;
					}
				}
			} else {
				x = currentX;
				top = currentY;
			}
		}

		if (underlinePaint == null) {
			initPaints();
		}

		baselineOffset = -(lineHeight - (-PaintMeasure.fontAscent)) / 2;
	}

	// 初始化绘制相关的Paint
	public static void initPaints() {
		markPaint = new Paint();
		underlinePaint = new Paint();
		highlightPaint = new Paint();
		linePaint = new Paint();
		bookmarkPaint = new Paint();

		underlinePaint.setColor(ReaderConfig.blueColor);
		markPaint.setColor(ReaderConfig.blueColor);
		bookmarkPaint.setColor(ReaderConfig.noteColor);
		highlightPaint.setColor(ReaderConfig.noteColor);
		linePaint.setColor(ReaderConfig.blueColor);

		// 初始化边框画笔
		borderPaint.setColor(0x330000FF);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3);
	}

	// 将列表中所有字设为高亮色
	private static void markAllHighlighted(List chars) {
		Iterator it = chars.iterator();
		while (it.hasNext()) {
			TextChar word = (TextChar) it.next();
			word.color = -8433114;
		}
	}

	// 绘制下划线
	public final void drawUnderline(Canvas canvas) {
		// Only ordinary characters above \037 are marked. Style 1 draws a 3-pixel bar under the
		// glyph box, and style 2 fills the box with the note colour.
		if (kind == 0) {
			if (chars[0] <= '\037') {
				return;
			}
			if (underlineStyle == 1) {
				canvas.drawRect(x, baselineOffset + top
						+ height, x + width,
						baselineOffset + top + height + 3,
						underlinePaint);
			} else if (underlineStyle == 2) {
				canvas.drawRect(x, baselineOffset + top,
						x + width, baselineOffset
								+ top + height,
						bookmarkPaint);
			}
		}
	}

	// 绘制装饰
	// 装饰包括：笔记标记、下划线、背景高亮
	public final void drawDecorations(Canvas canvas, BookView viewer) {
		// 绘制笔记标记
		if (hasSideMark) {
			// The note marker is drawn at this character's top in the right-edge strip of the
			// view, whatever the character's kind.
			viewer.dataSource.drawNoteMarker(canvas,
					viewer.viewWidth - ReaderConfig.edgeWidth, top);
		}
		// 绘制下划线/背景高亮
		if (kind == 0) {
			if (chars[0] <= '\037') {
				return;
			}
			// markedTop draws the 3-pixel under-bar and markedBottom the filled highlight box;
			// both can apply at once.
			if (markedTop) {
				// 绘制下划线
				canvas.drawRect(x,
						baselineOffset + top + height,
						x + width,
						baselineOffset + top + height + 3,
						markPaint);
			}
			if (markedBottom) {
				// 绘制背景高亮
				canvas.drawRect(x, baselineOffset + top,
						x + width, baselineOffset + top + height,
						highlightPaint);
			}
		}
	}

	// 绘制文字
	// 负责字，图片的绘制
	public final void drawText(Canvas canvas, Paint defaultPaint,
			boolean firstTime) {
		// Kinds 1, 5 and 6 take up layout space but draw nothing.
		if (kind != 2 && kind != 0) {
			return;
		}

		// 绘制图片
		if (kind == 2) {
			// 优先绘制缩放后的图片，如果没有则使用原图
			if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
				// Images are centred between x and availableWidth minus edgeMargin, and start one
				// title size below the line's baseline.
				float imageX = x + (availableWidth - scaledBitmap.getWidth()
						- ReaderConfig.edgeMargin) / 2;
				float imageY = top - PaintMeasure.fontAscent
						+ ReaderConfig.titleTextSize;
				canvas.drawBitmap(scaledBitmap, imageX, imageY, null);
			} else if (bitmap != null && !bitmap.isRecycled()) {
				float imageX = x + (availableWidth - bitmap.getWidth()
						- ReaderConfig.edgeMargin) / 2;
				float imageY = top - PaintMeasure.fontAscent
						+ ReaderConfig.titleTextSize;
				canvas.drawBitmap(bitmap, imageX, imageY, null);
			}
		} else {
			// 绘制文字
			if (chars[0] <= '\037') {
				return;
			}

			// The colour is set on the shared paint only when firstTime is true; otherwise
			// whatever colour the paint already holds is used.
			if (firstTime) {
				defaultPaint.setColor(color);
			}
			// Colour -65536, set by the heading marker U+077C, is drawn in textColor with fake
			// bold. Every other colour clears fake bold on the shared paint.
			if (color == -65536) {
				defaultPaint.setColor(ReaderConfig.textColor);
				defaultPaint.setFakeBoldText(true);
			} else {
				defaultPaint.setFakeBoldText(false);
			}

			// In night mode each glyph gets a faint stroke outline, widened by topOffset and made
			// taller by minScale.
			if (ReaderConfig.nightMode) {
				canvas.drawRect(x, top, x + width
						+ ReaderConfig.topOffset,
						top + height + ReaderConfig.minScale,
						borderPaint);
			}

			// Text after U+077E is drawn with boldPaint, whose size and colour were set during
			// measurement, at the baseline top minus fontAscent.
			if (color == -16711936) {
				canvas.drawText(chars, 0, 1, x, (top - PaintMeasure.fontAscent),
						boldPaint);
			} else {
				canvas.drawText(chars, 0, 1, x, (top - PaintMeasure.fontAscent),
						defaultPaint);
			}
		}
	}

}
