/*
 * Holds the running Application in a volatile static field set in onCreate before
 * SheguSealer.INSTANCE.warmUp() runs; Companion.getInstance reads that field and throws if
 * onCreate has not run yet.
 */
package com.renravia.hdmovo;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

/**
 * Application subclass; exposes the running instance through {@link Companion#getInstance()}.
 */
public final class HDMovoApp extends Application {

    public static final Companion Companion = new Companion();

    private static volatile HDMovoApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Because the field is set before warmUp, getInstance already works inside warmUp.
        HDMovoApp.instance = this;
        SheguSealer.INSTANCE.warmUp();
    }

    public static final class Companion {
        private Companion() {}

        public final HDMovoApp getInstance() {
            HDMovoApp app = HDMovoApp.instance;
            if (app == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
                // Never reached: the Intrinsics call throws UninitializedPropertyAccessException
                // first.
                throw null;
            }
            return app;
        }
    }
}
