/*
 * Resource variant whose getBytes returns null; it keeps the inherited defaults.
 */
package com.velvinor.reader.zlibrary.core.resource;

public class ByteResource extends Resource {
    public byte[] getBytes(){ return null;}
}
