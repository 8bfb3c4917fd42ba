// Stand-in for the MuPDF native library (libmupdf.so, fetched by downloadPdfLib) and the Java
// core class that binds it; no registry serves it in this form. It hands every call on to Apache
// PDFBox (org.apache.pdfbox:pdfbox, pure Java): page count and sizes, a page (or a part of it)
// rendered through java.awt and handed over as an Android bitmap, text search with the hits'
// boxes, the outline, and passwords. Coordinates are in points with the origin at the page's
// top left, as MuPDF gives them. PDFBox is not thread-safe, so each call holds the core's lock.
package com.miverel.mupdf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

public class MuPDFCore {
    private final File file;
    private PDDocument document;
    private PDFRenderer renderer;

    /** Opens the file; an encrypted one stays locked until authenticatePassword succeeds. */
    public MuPDFCore(String path) throws IOException {
        file = new File(path);
        try {
            open(Loader.loadPDF(file));
        } catch (InvalidPasswordException e) {
            document = null;
        }
    }

    private void open(PDDocument opened) {
        document = opened;
        renderer = new PDFRenderer(opened);
    }

    public synchronized boolean needsPassword() {
        return document == null;
    }

    /** True when the password opens the file (or it is open already). */
    public synchronized boolean authenticatePassword(String password) {
        if (document != null)
            return true;
        try {
            open(Loader.loadPDF(file, password));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized int countPages() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    /** The page's visible size in points, turned as the page's /Rotate says. */
    public synchronized PointF getPageSize(int page) {
        PDPage p = document.getPage(page);
        PDRectangle box = p.getCropBox();
        int rotation = ((p.getRotation() % 360) + 360) % 360;
        if (rotation == 90 || rotation == 270)
            return new PointF(box.getHeight(), box.getWidth());
        return new PointF(box.getWidth(), box.getHeight());
    }

    /**
     * The page drawn at pageW x pageH pixels, of which the patch at (patchX, patchY) of
     * patchW x patchH is returned.
     */
    public synchronized Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
        int w = Math.max(1, patchW);
        int h = Math.max(1, patchH);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.setBackground(Color.WHITE); // PDFBox clears the page with the background
            g.fillRect(0, 0, w, h);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.translate(-patchX, -patchY);
            PointF size = getPageSize(page);
            renderer.renderPageToGraphics(page, g, pageW / size.x, pageH / size.y);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            g.dispose();
        }
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** The boxes of every place on the page where the text stands, ignoring case. */
    public synchronized RectF[] searchPage(int page, String text) {
        if (document == null || text == null || text.length() == 0)
            return new RectF[0];
        PageText pageText;
        try {
            pageText = new PageText(page + 1);
            pageText.getText(document);
        } catch (IOException e) {
            e.printStackTrace();
            return new RectF[0];
        }
        String haystack = pageText.chars.toString().toLowerCase(Locale.ROOT);
        String needle = text.toLowerCase(Locale.ROOT);
        List<RectF> hits = new ArrayList<RectF>();
        int from = haystack.indexOf(needle);
        while (from >= 0) {
            RectF box = null;
            for (int i = from; i < from + needle.length(); i++) {
                TextPosition p = pageText.positions.get(i);
                if (p == null)
                    continue;
                RectF glyph = new RectF(p.getXDirAdj(), p.getYDirAdj() - p.getHeightDir(),
                        p.getXDirAdj() + p.getWidthDirAdj(), p.getYDirAdj());
                if (box == null)
                    box = glyph;
                else
                    box.union(glyph);
            }
            if (box != null)
                hits.add(box);
            from = haystack.indexOf(needle, from + needle.length());
        }
        return hits.toArray(new RectF[hits.size()]);
    }

    /** The outline's entries in reading order (children after their parent), or null without one. */
    public synchronized OutlineItem[] getOutline() {
        if (document == null)
            return null;
        PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
        if (outline == null)
            return null;
        List<OutlineItem> items = new ArrayList<OutlineItem>();
        try {
            collect(outline, items);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items.isEmpty() ? null : items.toArray(new OutlineItem[items.size()]);
    }

    private void collect(PDOutlineNode node, List<OutlineItem> items) throws IOException {
        for (PDOutlineItem child : node.children()) {
            PDPage target = child.findDestinationPage(document);
            OutlineItem item = new OutlineItem();
            item.title = child.getTitle();
            item.page = target == null ? -1 : document.getPages().indexOf(target);
            items.add(item);
            collect(child, items);
        }
    }

    public synchronized void onDestroy() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            document = null;
            renderer = null;
        }
    }

    /** One page's text, each character beside the glyph it came from (null for separators). */
    private static final class PageText extends PDFTextStripper {
        final StringBuilder chars = new StringBuilder();
        final List<TextPosition> positions = new ArrayList<TextPosition>();

        PageText(int pageNumber) {
            setStartPage(pageNumber);
            setEndPage(pageNumber);
            setSortByPosition(true);
        }

        @Override
        protected void writeString(String text, List<TextPosition> textPositions) {
            for (TextPosition p : textPositions) {
                String unicode = p.getUnicode();
                for (int i = 0; i < unicode.length(); i++) {
                    chars.append(unicode.charAt(i));
                    positions.add(p);
                }
            }
        }

        @Override
        protected void writeWordSeparator() {
            separator();
        }

        @Override
        protected void writeLineSeparator() {
            separator();
        }

        private void separator() {
            chars.append(' ');
            positions.add(null);
        }
    }
}
