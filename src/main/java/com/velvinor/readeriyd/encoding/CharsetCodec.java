/*
 * Per-charset contract for finding character boundaries and byte order marks in a PageSource.
 */
package com.velvinor.readeriyd.encoding;

import com.velvinor.readeriyd.book.source.PageSource;

public interface CharsetCodec {
    int alignToChar(PageSource pageSource);

    int charByteLength(int i);

    String getName();

    int skipBom(PageSource pageSource);
}
