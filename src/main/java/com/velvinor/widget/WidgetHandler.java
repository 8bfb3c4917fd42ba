/*
 * Handles the replies of the service's NetRequestQueue, keyed by msg.what. What 1 with arg1 1 is
 * the book-list reply: when it parses into at least one item, the service's items are replaced,
 * the refresh timer restarts, and the current time and raw reply are saved so the same day's
 * loadList can reuse them. Any other what is taken as a cover download tagged 100 plus the item
 * index, and the cached file is decoded into that bitmaps slot.
 */
package com.velvinor.widget;

import android.os.Handler;
import android.os.Message;

import com.velvinor.bookcity.BitmapCache;
import com.velvinor.sunshinereader.logo.CategoryResult;
import com.velvinor.sunshinereader.logo.ServerApi;

class WidgetHandler extends Handler {

    final widget_service service;

    WidgetHandler(widget_service service) {
        this.service = service;
    }


    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            System.out.println(new String((byte[]) (byte[]) msg.obj));
        }

        switch (msg.what) {
            case 1: {
                if (msg.arg1 == 1 && msg.obj != null) {
                    CategoryResult result = ServerApi.parseBookPage(new String((byte[]) (byte[]) msg.obj));
                    // A reply that fails to parse or has no items changes nothing; the widget
                    // keeps whatever loadList left, and no timer is started.
                    if (result != null && result.items != null && result.items.length > 0) {
                        service.items = result.items;
                        service.startRefreshTimer();

                        service.updateTimePref.setValue(System.currentTimeMillis() + "");
                        service.listPref.setValue(new String((byte[]) (byte[]) msg.obj));
                    }
                }
                break;
            }
            default: {
                // cover downloads are tagged with 100 + item index
                if (service.bitmaps != null && service.bitmaps.length > 0) {
                    int index = msg.what - 100;
                    // Both arrays are bounds-checked: what 103 gives index 3, decoded only if
                    // bitmaps and items each hold more than 3 entries, so a late reply for a
                    // replaced, shorter list is dropped.
                    if (index >= 0 && index < service.bitmaps.length && service.items != null && index < service.items.length) {
                        service.bitmaps[index] = BitmapCache.decodeFile(BitmapCache.getInstance(service).getFilePath(service.items[index].previewUrl));
                    }
                }
            }
        }

    }
}
