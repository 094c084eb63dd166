package com.renravia.hdmovo;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;
import kotlin.io.TextStreamsKt;

/**
 * Disk layer of the Home cache: persists a {@link HomeSnapshot} as JSON in the app's cache
 * directory and seeds the in-memory cache on load and save. A read or write failure is logged
 * and treated as a cache miss.
 */
public final class HomeCacheStore {
    private static final String CACHE_FILE = "home_snapshot.json";
    private static final String TAG = "HomeCacheStore";

    public static final HomeCacheStore INSTANCE = new HomeCacheStore();

    private HomeCacheStore() {}

    private static File cacheFile(Context context) {
        return new File(context.getCacheDir(), CACHE_FILE);
    }

    /**
     * Loads the last persisted snapshot (and warms the singleton's memory cache from it), or null.
     */
    public static HomeSnapshot load(Context context) {
        try {
            File file = cacheFile(context);
            // A missing or zero-length file counts as a miss without trying to parse it.
            if (!file.exists() || file.length() == 0L) return null;
            Gson gson = ApiJson.INSTANCE.getGson();

            HomeSnapshot snapshot;
            try (InputStreamReader reader = new InputStreamReader(
                    new FileInputStream(file), StandardCharsets.UTF_8)) {
                // The whole file is read into memory before parsing.
                String text = TextStreamsKt.readText(reader);
                snapshot = gson.fromJson(text, HomeSnapshot.class);
            }
            // Null or empty snapshots are misses, and the memory cache is left unseeded for them.
            if (snapshot == null || !snapshot.getHasContent()) return null;
            HomeContentManager.INSTANCE.seedMemoryCache(snapshot);
            // The age is whole seconds, rounded down.
            Log.d(TAG, "disk hit age=" + ((System.currentTimeMillis() - snapshot.getSavedAtMs()) / 1000) + "s");
            return snapshot;
        } catch (Exception e) {
            Log.w(TAG, "disk load failed", e);
            return null;
        }
    }

    /** Persists the snapshot (skipped when it has no content) and refreshes the memory cache. */
    public static void save(Context context, HomeSnapshot snapshot) {
        // An empty snapshot never overwrites the last good file.
        if (!snapshot.getHasContent()) return;
        try {
            File file = cacheFile(context);
            String json = ApiJson.INSTANCE.getGson().toJson(snapshot);
            // The stream truncates the existing file. A write that fails partway leaves a partial
            // file, which load then treats as a miss.
            try (FileOutputStream stream = new FileOutputStream(file)) {
                stream.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // The memory cache is refreshed only after the write succeeds.
            HomeContentManager.INSTANCE.seedMemoryCache(snapshot);
            // Logs 0 rows when the response or its list is null.
            int rows = snapshot.getHomeResponse() != null
                    && snapshot.getHomeResponse().getOperatingList() != null
                    ? snapshot.getHomeResponse().getOperatingList().size() : 0;
            Log.d(TAG, "disk saved rows=" + rows);
        } catch (Exception e) {
            Log.w(TAG, "disk save failed", e);
        }
    }
}
