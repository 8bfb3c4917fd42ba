/*
 * Little-endian UTF-16 codec: two bytes per character, and alignment and byte order mark handling
 * neither read nor move the PageSource.
 */
package com.velvinor.readeriyd.encoding;

import com.velvinor.readeriyd.book.source.PageSource;

public final class Utf16LeCodec implements CharsetCodec {
    @Override
    public final int alignToChar(PageSource pageSource) {
        return 0;
    }

    @Override
    public final int charByteLength(int i) {
        return 2;
    }

    @Override
    public final String getName() {
        return "utf-16le";
    }

    @Override
    public final int skipBom(PageSource pageSource) {
        return 0;
    }
}
