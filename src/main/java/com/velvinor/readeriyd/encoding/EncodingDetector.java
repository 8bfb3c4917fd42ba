/*
 * Maps a book path to a CharsetCodec. Paths ending in ".iyd/" or ".iydepub" get UTF-8 without
 * reading anything. A ".iyd" path is probed through the list.iyd2 file inside it, and any other
 * path is probed directly by FileCharsetDetector. The detected name then goes through forName,
 * which picks the codec.
 */
package com.velvinor.readeriyd.encoding;

import java.io.File;

public final class EncodingDetector {
    private static EncodingDetector instance = null;

    private EncodingDetector() {
    }

    public static CharsetCodec forFile(String filePath) {
        String str = "utf-8";
        if (filePath.endsWith(".iyd")) {
            filePath = new StringBuilder(String.valueOf(filePath)).append("/list.iyd2").toString();
        } else if (filePath.endsWith(".iyd/")) {
            return forName("utf-8");
        } else {
            if (filePath.endsWith(".iydepub")) {
                return forName("utf-8");
            }
        }
        try {
            str = new FileCharsetDetector().detectCharset(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return forName(str);
    }

    public static EncodingDetector getInstance() {
        if (instance == null) {
            instance = new EncodingDetector();
        }
        return instance;
    }

    private static CharsetCodec forName(String str) {
        String toLowerCase = str.toLowerCase();
        // Matching ignores case. For example, "UTF-16LE" gives Utf16LeCodec, while "ASCII" or any
        // other unlisted name falls through to GbkCodec.
        return toLowerCase.startsWith("utf-8") ? new Utf8Codec() : toLowerCase.equals("utf-16le") ? new Utf16LeCodec() : toLowerCase.equals("utf-16be") ? new Utf16BeCodec() : new GbkCodec();
    }
}
