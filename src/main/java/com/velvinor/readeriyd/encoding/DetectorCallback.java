/*
 * Observer handed to the chardet nsDetector. When the detector reports a charset, it writes the
 * name and the detected flag into the package-private fields of its FileCharsetDetector, which
 * reads them after feeding the bytes.
 */
package com.velvinor.readeriyd.encoding;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

final class DetectorCallback implements nsICharsetDetectionObserver {
    final FileCharsetDetector owner;

    DetectorCallback(FileCharsetDetector fileCharsetDetector) {
        this.owner = fileCharsetDetector;
    }

    @Override
    public final void Notify(String str) {
        this.owner.detected = true;
        this.owner.charsetName = str;
    }
}
