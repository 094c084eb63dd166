/*
 * Configures Glide for the app in two phases that Glide calls on this module. applyOptions sizes
 * the memory cache and bitmap pool from one MemorySizeCalculator and sets a bounded disk cache
 * inside the app's internal cache directory. registerComponents swaps the loader for GlideUrl to
 * InputStream with an OkHttp-backed one, so network image fetches use a client with fixed timeouts
 * and an interceptor that fills in a default User-Agent.
 */
package com.renravia.hdmovo;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * AppGlideModule for HDMovo image loading: memory cache and bitmap pool sizes, an internal
 * disk cache, and an OkHttp client that adds a User-Agent header to image requests.
 */
@GlideModule
public final class HDMovoGlideModule extends AppGlideModule {

    /**
     * 250 * 1024 * 1024 = 262,144,000 bytes, the upper bound handed to the disk cache factory.
     */
    private static final int DISK_CACHE_SIZE_BYTES = 250 * 1024 * 1024;
    private static final String USER_AGENT = "HDMovoTV";

    // Adds the app's User-Agent when the request doesn't carry one
    private static Response addUserAgent(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        // Only a missing header is filled in, so a User-Agent already set on the request is kept
        // as it was.
        if (request.header("User-Agent") == null) {
            requestBuilder.header("User-Agent", USER_AGENT);
        }
        Request withUserAgent = requestBuilder.build();
        return chain.proceed(withUserAgent);
    }

    @Override
    public void applyOptions(Context ctx, GlideBuilder builder) {
        // Both the memory cache and the bitmap pool take their byte sizes from this one
        // calculator, with the memory cache sized for one screen's worth of images.
        MemorySizeCalculator sizes = new MemorySizeCalculator.Builder(ctx).setMemoryCacheScreens(1.0f).build();
        builder.setMemoryCache(new LruResourceCache(sizes.getMemoryCacheSize()));
        builder.setBitmapPool(new LruBitmapPool(sizes.getBitmapPoolSize()));
        // "image-cache" names the directory under the internal cache dir that holds up to
        // DISK_CACHE_SIZE_BYTES.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(ctx, "image-cache", DISK_CACHE_SIZE_BYTES));
    }

    @Override
    public void registerComponents(Context ctx, com.bumptech.glide.Glide glide, Registry registry) {
        // Connect attempts give up after 20 seconds and reads after 30 seconds.
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS);
        httpBuilder.addInterceptor(chain -> addUserAgent(chain));
        OkHttpClient okHttpClient = httpBuilder.build();
        // replace drops the loaders already registered for GlideUrl to InputStream, so image URLs
        // load through this client and its interceptor.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }

    @Override
    public boolean isManifestParsingEnabled() { return false; }
}
