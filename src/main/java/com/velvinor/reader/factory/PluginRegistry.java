package com.velvinor.reader.factory;

/**
 * getFactory returns null on every call, so no PluginFactory is ever handed out.
 */
public class PluginRegistry {
    public static PluginFactory getFactory() {
        return null;
    }
}
