package com.velvinor.reader.zlibrary.ui.android.library;

import com.velvinor.reader.zlibrary.core.application.BaseApplication;
import com.velvinor.reader.zlibrary.ui.android.display.DisplayOptions;

public class AndroidApplication extends BaseApplication {

    /**
     * Set when the user confirms an order in the purchase dialog (PopuEndDialog).
     */
    public boolean confirmed = false;

    /**
     * Construction registers this object as the shared BaseApplication instance.
     */
    public AndroidApplication(){
    }

    public DisplayOptions getDisplayOptions() {

        return null;
    }
}
