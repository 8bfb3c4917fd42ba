/*
 * Double-byte GBK codec. Code values up to 127 count as one byte and all others as two. There is
 * no byte order mark to skip. alignToChar guesses from the bytes ahead whether the source sits on
 * a character boundary, moving it by 0 or 1.
 */
package com.velvinor.readeriyd.encoding;

import com.velvinor.readeriyd.book.source.PageSource;

public final class GbkCodec implements CharsetCodec {
    @Override
    public final int alignToChar(PageSource pageSource) {
        int i = 0;
        long position = pageSource.getPosition();
        byte[] buffer = new byte[2048];
        int readBytes = pageSource.readBytes(buffer);
        // With fewer than two bytes ahead there is nothing to pair, so the original position is
        // restored.
        if (readBytes < 2) {
            pageSource.seek(position);
            return 0;
        }
        byte[] data = new byte[readBytes];
        System.arraycopy(buffer, 0, data, 0, data.length);
        // the offset of the first ASCII byte tells whether the position lies inside a double-byte character
        while (i < data.length - 1) {
            // Bytes are signed, so any byte with the high bit set reads as negative and is skipped
            // as part of a double-byte run, and zero is skipped too. Example: for bytes B0 41, B0
            // is skipped and the ASCII byte sits at odd offset 1, so the source moves one byte and
            // 1 is returned.
            if (data[i] <= 0 || data[i] >= 128) {
                i++;
            } else if (i % 2 == 0) {
                pageSource.seek(position);
                return 0;
            } else {
                pageSource.seek(1 + position);
                return 1;
            }
        }
        // Reached when no ASCII byte appears before the last byte; the position is restored and 0
        // is returned.
        i = 0;
        if (i % 2 == 0) {
            pageSource.seek(position);
            return 0;
        }
        pageSource.seek(1 + position);
        return 1;
    }

    @Override
    public final int charByteLength(int i) {
        return i <= 127 ? 1 : 2;
    }

    @Override
    public final String getName() {
        return "gbk";
    }

    @Override
    public final int skipBom(PageSource pageSource) {
        return 0;
    }
}
