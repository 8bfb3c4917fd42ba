/*
 * A RandomAccessFile that, when built with encrypted set to true, maps the bytes it reads through
 * the view's dataSource: single bytes through queryIdByOffset and whole buffers in place through
 * transformBytes. Only these two read overloads are overridden, so other read methods return the
 * file's bytes unmapped.
 */
package com.velvinor.readeriyd.book.source;

import com.velvinor.readeriyd.BookView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class DecodingFile extends RandomAccessFile {
    private boolean encrypted;
    private BookView view;

    public DecodingFile(String fileName, String mode, BookView view, boolean encrypted) throws FileNotFoundException {
        super(fileName, mode);
        this.view = view;
        this.encrypted = encrypted;
    }

    @Override
    public final int read() throws IOException {
        if (this.encrypted) {
            int ss = super.read();
            // End of file, -1, is passed back unmapped.
            return ss >= 0 ? this.view.dataSource.queryIdByOffset(ss, 0L) : -1;
        } else {
            return super.read();
        }
    }

    @Override
    public final int read(byte[] b) throws IOException {
        if (this.encrypted) {
            int rt = super.read(b);
            this.view.dataSource.transformBytes(b, 0L);
            return rt;
        } else {
            return super.read(b);
        }
    }
}
