/*
 * UTF-8 codec. alignToChar steps past up to two leading continuation bytes, charByteLength sizes a
 * code value by the UTF-8 ranges, and skipBom consumes a leading mark only at offset 0.
 */
package com.velvinor.readeriyd.encoding;

import com.velvinor.readeriyd.book.source.PageSource;

public final class Utf8Codec implements CharsetCodec {
    @Override
    public final int alignToChar(PageSource pageSource) {
        long position = pageSource.getPosition();
        // bytes 128..191 are continuation bytes of a multi-byte sequence
        int read = pageSource.read();
        if (read < 128 || read > 191) {
            pageSource.seek(position);
            return 0;
        }
        read = pageSource.read();
        if (read < 128 || read > 191) {
            // The source is left just after the single continuation byte.
            pageSource.seek(position + 1);
            return 1;
        }
        // Both bytes were continuations, so the source stays two bytes on. For example, starting
        // on B8 of E4 B8 AD lands on the next character.
        return 2;
    }

    @Override
    public final int charByteLength(int i) {
        // Values 0–127 give 1, 128–2047 give 2 and 2048–65535 give 3. Negative values fall in the
        // first case, and values above 65535 give 1.
        return i <= 127 ? 1 : (128 > i || i > 2047) ? (2048 > i || i > 65535) ? 1 : 3 : 2;
    }

    @Override
    public final String getName() {
        return "utf-8";
    }

    @Override
    public final int skipBom(PageSource pageSource) {
        int i = 0;
        byte[] bArr = new byte[3];
        // Only a read from the very start can hold the mark; a short read of 1 or 2 bytes leaves
        // zeros that fail the test below.
        if (pageSource.getPosition() > 0 || pageSource.readBytes(bArr) <= 0) {
            return 0;
        }
        // These signed values are the UTF-8 mark EF BB BF. For any other three bytes, the source
        // goes back to 0.
        if (-17 == bArr[0] && -69 == bArr[1] && -65 == bArr[2]) {
            i = 3;
        } else {
            pageSource.seek(0);
        }
        return i;
    }
}
