/*
 * Big-endian UTF-16 codec that counts every character as two bytes and treats an odd position as
 * one byte off a boundary.
 */
package com.velvinor.readeriyd.encoding;

import com.velvinor.readeriyd.book.source.PageSource;

public final class Utf16BeCodec implements CharsetCodec {
    @Override
    public final int alignToChar(PageSource pageSource) {
        if (pageSource.getPosition() % 2 == 0) {
            return 0;
        }
        pageSource.seek(1);
        return 1;
    }

    @Override
    public final int charByteLength(int i) {
        return 2;
    }

    @Override
    public final String getName() {
        return "UTF-16BE";
    }

    @Override
    public final int skipBom(PageSource pageSource) {
        // Moves without reading; FileCharsetDetector only names utf-16be after seeing FE FF.
        pageSource.seek(2);
        return 2;
    }
}
