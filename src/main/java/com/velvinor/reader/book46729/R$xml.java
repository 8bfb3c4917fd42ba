/*
 * Maps two XML resources to entries 0 and 1 of type 0x7F05.
 */
package com.velvinor.reader.book46729;

public final class R$xml {
    public static final int searchable = 2131034112;
    public static final int widgetprovider = 2131034113;
}
