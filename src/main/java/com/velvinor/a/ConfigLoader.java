package com.velvinor.a;

import java.util.Objects;

import org.json.JSONObject;

public class ConfigLoader {

    private static ConfigLoader instance = null;

    static JsonAssetCache cache = null;

    /**
     * Created lazily on the first call, and the same instance is returned afterwards.
     */
    public static ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    /**
     * Returns the cached parse of the asset, or null if it cannot be opened or parsed. A null
     * result is not cached, so a later call tries again.
     */
    public static JSONObject loadReadingJoyConfig() {
        if (cache == null) {
            cache = new JsonAssetCache(Objects.requireNonNull(getInstance()));
        }
        return cache.loadJson("config/readingjoy.json");
    }

}
