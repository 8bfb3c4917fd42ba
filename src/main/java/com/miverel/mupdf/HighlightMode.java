/*
 * Three highlight modes: default, highlight and inhibit.
 */
package com.miverel.mupdf;

enum HighlightMode {
    DEFAULT,
    HIGHLIGHT,
    INHIBIT
}
