/*
 * Guesses a file's charset from at most its first 2048 bytes using the chardet nsDetector. A
 * UTF-16 byte order mark decides at once, and an empty or all-ASCII prefix yields "ASCII".
 * Otherwise the bytes go to the detector, whose DetectorCallback writes charsetName and detected
 * into this object; if no callback arrives, the first probable charset is taken. The two fields
 * are never reset, so each file needs a fresh instance.
 */
package com.velvinor.readeriyd.encoding;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.mozilla.intl.chardet.nsDetector;

public final class FileCharsetDetector {
    /**
     * Set by DetectorCallback.Notify or by the ASCII branch, and returned as the result.
     */
    String charsetName = null;
    /**
     * Tells the fallback below whether a name is already known.
     */
    boolean detected = false;

    public final String detectCharset(File file) throws IOException {
        nsDetector detector = new nsDetector(6);
        detector.Init(new DetectorCallback(this));
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] buffer = new byte[2048];
            // Only this single read is examined, and it may return fewer than 2048 bytes.
            int read = bufferedInputStream.read(buffer, 0, buffer.length);
            boolean isAscii;
            if (read != -1) {
                // UTF-16 byte order marks
                if (buffer[0] == -1 && buffer[1] == -2) {
                    return "utf-16le";
                }
                if (buffer[0] == -2 && buffer[1] == -1) {
                    return "utf-16be";
                }
                // Pure ASCII skips DoIt entirely, so the detector never sees those bytes.
                isAscii = detector.isAscii(buffer, read);
                if (!isAscii) {
                    detector.DoIt(buffer, read, false);
                }
            } else {
                isAscii = true;
            }
            detector.DataEnd();
            // An ASCII prefix overrides any name the detector may have reported during DataEnd.
            if (isAscii) {
                this.charsetName = "ASCII";
                this.detected = true;
            }
            if (!this.detected) {
                String[] candidates = detector.getProbableCharsets();
                // With no candidate at all, the method returns null.
                if (candidates.length <= 0) {
                    return null;
                }
                this.charsetName = candidates[0];
            }
            return this.charsetName;
        } finally {
            // Runs on every exit, including the early byte order mark returns.
            bufferedInputStream.close();
        }
    }
}
