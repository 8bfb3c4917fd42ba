/*
 * Keeps a static reference to the most recently constructed subclass instance, or null before any
 * exists.
 */
package com.velvinor.reader.zlibrary.core.application;

abstract public class BaseApplication {
    private static BaseApplication instance;

    protected BaseApplication(){
        instance = this;
    }

    public static BaseApplication getInstance(){
        return instance;
    }
}
