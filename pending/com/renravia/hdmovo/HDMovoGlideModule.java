package com.renravia.hdmovo;

import android.content.Context;

import unnamed.OkHttpUtil;
import unnamed.HttpHeaders;
import unnamed.HttpResponse;
import unnamed.RealInterceptorChain;
import unnamed.OkHttpClientBuilder;
import unnamed.GlideBuilder;
import unnamed.HttpRequestBuilder;
import unnamed.OkHttpClient;
import unnamed.InternalCacheDiskCacheFactory;
import unnamed.OkHttpUrlLoaderFactory;
import unnamed.InterceptorChain;
import unnamed.MemorySizeCalculatorBuilder;
import unnamed.MemorySizeCalculator;
import unnamed.HttpRequest;
import unnamed.AppGlideModule;
import unnamed.LruBitmapPool;
import unnamed.Registry;
import unnamed.LruResourceCache;

/**
 * AppGlideModule for HDMovo image loading: memory cache and bitmap pool sizes, an internal
 * disk cache, and an OkHttp client that adds a User-Agent header to image requests.
 */
public final class HDMovoGlideModule extends AppGlideModule {

    private static final int DISK_CACHE_SIZE_BYTES = 250 * 1024 * 1024;
    private static final String USER_AGENT = "HDMovoTV";

    // Adds the app's User-Agent when the request doesn't carry one
    private static HttpResponse addUserAgent(InterceptorChain chain) {
        HttpRequest request = ((RealInterceptorChain) chain).request;
        HttpRequestBuilder requestBuilder = request.newBuilder();
        // An explicit User-Agent on the request wins; the app value only fills the gap.
        if (((HttpHeaders) request.headers).get("User-Agent") == null) {
            requestBuilder.header("User-Agent", USER_AGENT);
        }
        HttpRequest withUserAgent = requestBuilder.build();
        return ((RealInterceptorChain) chain).proceed(withUserAgent);
    }

    @Override
    public void applyOptions(Context ctx, GlideBuilder builder) {
        MemorySizeCalculatorBuilder calc = new MemorySizeCalculatorBuilder(ctx);
        // The memory cache is sized to hold about one screen's worth of bitmaps.
        calc.memoryCacheScreens = 1.0f;
        MemorySizeCalculator sizes = new MemorySizeCalculator(calc);
        builder.memoryCache = new LruResourceCache(sizes.memoryCacheSize);
        builder.bitmapPool = new LruBitmapPool(sizes.bitmapPoolSize);
        // Images go into an "image-cache" directory under the app's internal cache, which the
        // system may clear.
        builder.diskCacheFactory = new InternalCacheDiskCacheFactory(ctx, "image-cache");
    }

    @Override
    public void registerComponents(Context ctx, com.bumptech.glide.Glide glide, Registry registry) {
        OkHttpClientBuilder httpBuilder = new OkHttpClientBuilder();
        httpBuilder.connectTimeout = OkHttpUtil.toTimeoutMillis(20L);
        httpBuilder.readTimeout = OkHttpUtil.toTimeoutMillis(30L);
        // Every image request made through this client passes the User-Agent interceptor.
        httpBuilder.interceptors.add(chain -> addUserAgent(chain));
        OkHttpClient okHttpClient = new OkHttpClient(httpBuilder);
        // All URL-based loads go through this OkHttp client rather than the default HTTP loader.
        registry.replaceUrlLoaderFactory(new OkHttpUrlLoaderFactory(okHttpClient));
    }

    @Override
    public boolean isManifestParsingEnabled() { return false; }
}
