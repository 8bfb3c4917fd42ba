package com.velvinor.a;

import android.content.res.AssetManager;

import com.velvinor.reader.zlibrary.ui.android.library.ZLAndroidApplication;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonAssetCache {

    final ConfigLoader loader;
    Map cache;

    public JsonAssetCache(final ConfigLoader loader) {
        this.loader = loader;
        this.cache = null;
    }

    /**
     * Only successful parses are stored, keyed by asset path. A missing or malformed file returns
     * null every time and is re-read on each call.
     */
    JSONObject loadJson(String fileName) {
        if (cache == null)
            cache = new HashMap();

        JSONObject jsonObject = (JSONObject) cache.get(fileName);
        if (jsonObject == null) {
            AssetManager assets = ZLAndroidApplication.getInstance().getAssets();
            try {
                InputStream inputStream = assets.open(fileName);
                if (inputStream == null)
                    return null;
                try {
                    // The buffer is sized from available() and filled by a single read, so the whole
                    // asset is expected in one read. The bytes are decoded with the platform default
                    // charset.
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    String result = new String(buffer);
                    JSONObject json = new JSONObject(result);
                    cache.put(fileName, json);
                    jsonObject = json;
                } finally {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return jsonObject;
    }
}
