/*
 * Raised when a lookup in the key value store finds no row for a key; it keeps a reference to the
 * store that raised it.
 */
package com.velvinor.netlibrary;

public class KeyNotFoundException extends Exception {
    final KeyValueStore store;

    public KeyNotFoundException(KeyValueStore keyValueStore, String detailMessage) {
        super(detailMessage);
        this.store = keyValueStore;
    }
}
