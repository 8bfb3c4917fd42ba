/*
 * Both methods ignore their FileHandle argument and return null, so callers get neither a bound
 * factory nor a DataSource.
 */
package com.velvinor.reader.factory;

import com.velvinor.reader.zlibrary.core.file.FileHandle;
import com.velvinor.reader.zlibrary.core.resource.DataSource;

public class PluginFactory {
    public PluginFactory bindBook(FileHandle fileHandle) {
        return null;
    }

    public DataSource createRenderer(FileHandle fileHandle) {
        return null;
    }
}
