package com.velvinor.readeriyd.encoding;

import a.b.a.a.q;

/**
 * Stores a reported charset name on its owner and marks it as detected.
 */
final class DetectorCallback implements q {
    final FileCharsetDetector owner;

    DetectorCallback(FileCharsetDetector fileCharsetDetector) {
        this.owner = fileCharsetDetector;
    }

    @Override
    public final void a(String str) {
        this.owner.detected = true;
        this.owner.charsetName = str;
    }
}
