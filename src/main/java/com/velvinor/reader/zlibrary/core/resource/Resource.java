/*
 * Default resource: isAvailable reports false, and reset does nothing.
 */
package com.velvinor.reader.zlibrary.core.resource;

public class Resource {

    public boolean isAvailable(){return false;}
    public void reset(){}
}
