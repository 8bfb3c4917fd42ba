/*
 * Adds nothing to ByteResource, so getBytes returns null.
 */
package com.velvinor.reader.zlibrary.core.resource;

public class DataSource extends ByteResource {
}
