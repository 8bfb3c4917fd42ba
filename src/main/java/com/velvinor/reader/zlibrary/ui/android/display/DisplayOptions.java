/*
 * Holds a public BooleanOption field that the constructor leaves null.
 */
package com.velvinor.reader.zlibrary.ui.android.display;

import com.velvinor.reader.zlibrary.core.options.BooleanOption;

public class DisplayOptions {

    public BooleanOption option;

    public DisplayOptions(){}
}
