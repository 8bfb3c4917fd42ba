/*
 * Holds findLocation's result: chapter index, book-wide start offset and book total length.
 */
package com.velvinor.iyd.notes;

class ChapterLocation {
    int index;
    long startOffset;
    long totalLength;

    ChapterLocation() {
    }
}
