// Stand-in for the MuPDF native library (libmupdf.so, fetched by downloadPdfLib) and the Java
// core class that binds it; no registry serves it in this form. A plain JDK reading of the file:
// it counts the page objects (also inside compressed object streams), takes page sizes from
// /MediaBox and sees /Encrypt. It renders no page content (drawPage gives a blank page), finds
// no text, reads no outline and opens no encrypted file.
// A fuller stand-in could use org.apache.pdfbox:pdfbox (pure Java).
package com.miverel.mupdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

public class MuPDFCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern STREAM = Pattern.compile("(?<!end)stream\\r?\\n");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final String NUM = "\\s*(-?[0-9.]+)";
    private static final Pattern MEDIABOX = Pattern.compile("/MediaBox\\s*\\[" + NUM + NUM + NUM + NUM + "\\s*\\]");

    private final int pageCount;
    private final List<PointF> sizes = new ArrayList<PointF>();
    private final boolean encrypted;

    public MuPDFCore(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0)
                    break;
                off += n;
            }
        } finally {
            in.close();
        }
        String text = new String(data, "ISO-8859-1");
        if (!text.startsWith("%PDF"))
            throw new IOException("not a PDF file: " + path);
        text = text + unpackObjectStreams(text, data);
        int pages = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find())
            pages++;
        if (pages == 0) {
            m = COUNT.matcher(text);
            while (m.find())
                pages = Math.max(pages, Integer.parseInt(m.group(1)));
        }
        if (pages == 0)
            throw new IOException("no pages found: " + path);
        pageCount = pages;
        m = MEDIABOX.matcher(text);
        while (m.find()) {
            float x0 = Float.parseFloat(m.group(1)), y0 = Float.parseFloat(m.group(2));
            float x1 = Float.parseFloat(m.group(3)), y1 = Float.parseFloat(m.group(4));
            sizes.add(new PointF(Math.abs(x1 - x0), Math.abs(y1 - y0)));
        }
        encrypted = text.contains("/Encrypt");
    }

    /** Page objects may sit in compressed object streams: their inflated text, appended. */
    private static String unpackObjectStreams(String text, byte[] data) {
        StringBuilder unpacked = new StringBuilder();
        Matcher m = STREAM.matcher(text);
        while (m.find()) {
            String dict = text.substring(Math.max(0, m.start() - 400), m.start());
            int dictStart = dict.lastIndexOf("obj");
            if (dictStart >= 0)
                dict = dict.substring(dictStart);
            if (!dict.contains("/ObjStm") || !dict.contains("/FlateDecode"))
                continue;
            int end = text.indexOf("endstream", m.end());
            if (end < 0)
                break;
            Inflater inflater = new Inflater();
            inflater.setInput(data, m.end(), end - m.end());
            byte[] buf = new byte[65536];
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buf);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                        break;
                    unpacked.append(new String(buf, 0, n, "ISO-8859-1"));
                }
            } catch (Exception e) {
                // a damaged stream adds nothing
            } finally {
                inflater.end();
            }
        }
        return unpacked.toString();
    }

    public int countPages() {
        return pageCount;
    }

    /** One box per page when the file gives one per page, else the first box (or US Letter) for all. */
    public PointF getPageSize(int page) {
        if (sizes.isEmpty())
            return new PointF(612, 792);
        PointF size = sizes.size() == pageCount ? sizes.get(page) : sizes.get(0);
        return new PointF(size.x, size.y);
    }

    public boolean needsPassword() {
        return encrypted;
    }

    /** The stand-in cannot decrypt, so no password opens an encrypted file. */
    public boolean authenticatePassword(String password) {
        return false;
    }

    public Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, patchW), Math.max(1, patchH), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    public RectF[] searchPage(int page, String text) {
        return new RectF[0];
    }

    public OutlineItem[] getOutline() {
        return null;
    }

    public void onDestroy() {
    }
}
