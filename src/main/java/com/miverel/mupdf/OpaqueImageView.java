/*
 * Image view that always reports itself opaque, letting the framework skip drawing what lies
 * behind it.
 */
package com.miverel.mupdf;

import android.content.Context;
import android.widget.ImageView;

class OpaqueImageView extends ImageView {
    public OpaqueImageView(Context context) { super(context); }

    @Override
    public boolean isOpaque() { return true; }
}
