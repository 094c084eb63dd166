/*
 * Builds image request options as a RequestOptions subclass whose chainable setters all return
 * GlideOptions, so a chain such as centerCrop().override(200) keeps the subtype. The typed
 * overrides call the superclass and cast its result. The convenience setters store values under
 * option keys owned by the downsampler, encoders, GIF and video decoders and the HTTP loader. Most
 * static factories start from a new GlideOptions and apply one setter. Six presets are instead
 * built once, on first request, passed through autoClone and then shared from static fields.
 */
package com.renravia.hdmovo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import unnamed.Preconditions;
import unnamed.HttpGlideUrlLoader;
import unnamed.Priority;
import unnamed.DownsampleStrategy;
import unnamed.GifOptions;
import unnamed.Downsampler;
import unnamed.DecodeFormat;
import unnamed.DiskCacheStrategy;
import unnamed.MultiTransformation;
import unnamed.Option;
import unnamed.RequestOptions;
import unnamed.Transformation;
import unnamed.Key;
import unnamed.BitmapEncoder;
import unnamed.VideoDecoder;
import unnamed.CircleCrop;
import unnamed.CenterInside;
import unnamed.BaseRequestOptions;

/**
 * Application-wide request options whose setters return {@code GlideOptions}, plus cached
 * shared instances for the common transformations (e.g. {@code GlideOptions.centerCropTransform()}).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * Creates a new instance on each call, so the caller can keep chaining on it without touching
     * anyone else's options; every factory below that has no static field works the same way.
     */
    public static GlideOptions bitmapTransform(Transformation transformation) {
        return new GlideOptions().transform(transformation);
    }

    /**
     * Null until centerCropTransform first runs, then holds the shared preset for all later calls.
     */
    private static GlideOptions centerCropTransform2;

    /**
     * Every call after the first returns the very same cached object, shared by all callers; the
     * other five cached presets follow this pattern.
     */
    public static GlideOptions centerCropTransform() {
        if (centerCropTransform2 == null) {
            centerCropTransform2 = new GlideOptions().centerCrop().autoClone();
        }
        return centerCropTransform2;
    }

    private static GlideOptions centerInsideTransform1;

    public static GlideOptions centerInsideTransform() {
        if (centerInsideTransform1 == null) {
            centerInsideTransform1 = new GlideOptions().centerInside().autoClone();
        }
        return centerInsideTransform1;
    }

    private static GlideOptions circleCropTransform3;

    public static GlideOptions circleCropTransform() {
        if (circleCropTransform3 == null) {
            circleCropTransform3 = new GlideOptions().circleCrop().autoClone();
        }
        return circleCropTransform3;
    }

    public static GlideOptions decodeTypeOf(Class<?> resourceClass) {
        return new GlideOptions().decode(resourceClass);
    }

    public static GlideOptions diskCacheStrategyOf(DiskCacheStrategy diskCacheStrategy) {
        return new GlideOptions().diskCacheStrategy(diskCacheStrategy);
    }

    public static GlideOptions downsampleOf(DownsampleStrategy strategy) {
        return new GlideOptions().downsample(strategy);
    }

    public static GlideOptions encodeFormatOf(Bitmap.CompressFormat format) {
        return new GlideOptions().encodeFormat(format);
    }

    /**
     * The quality is stored unchanged under BitmapEncoder.COMPRESSION_QUALITY through
     * encodeQuality; no range check is made here.
     */
    public static GlideOptions encodeQualityOf(int quality) {
        return new GlideOptions().encodeQuality(quality);
    }

    public static GlideOptions errorOf(Drawable drawable) {
        return new GlideOptions().error(drawable);
    }

    private static GlideOptions fitCenterTransform0;

    public static GlideOptions fitCenterTransform() {
        if (fitCenterTransform0 == null) {
            fitCenterTransform0 = new GlideOptions().fitCenter().autoClone();
        }
        return fitCenterTransform0;
    }

    public static GlideOptions formatOf(DecodeFormat format) {
        return new GlideOptions().format(format);
    }

    /**
     * The time is in microseconds and is stored under VideoDecoder.TARGET_FRAME through frame().
     */
    public static GlideOptions frameOf(long frameTimeMicros) {
        return new GlideOptions().frame(frameTimeMicros);
    }

    private static GlideOptions noAnimation5;

    public static GlideOptions noAnimation() {
        if (noAnimation5 == null) {
            noAnimation5 = new GlideOptions().dontAnimate().autoClone();
        }
        return noAnimation5;
    }

    private static GlideOptions noTransformation4;

    public static GlideOptions noTransformation() {
        if (noTransformation4 == null) {
            noTransformation4 = new GlideOptions().dontTransform().autoClone();
        }
        return noTransformation4;
    }

    /**
     * Nothing here checks that the type of value matches what the key expects; the pair is stored
     * as given.
     */
    public static <T> GlideOptions option(Option key, T value) {
        return new GlideOptions().set(key, value);
    }

    public static GlideOptions overrideOf(int width, int height) {
        return new GlideOptions().override(width, height);
    }

    public static GlideOptions placeholderOf(Drawable drawable) {
        return new GlideOptions().placeholder(drawable);
    }

    public static GlideOptions priorityOf(Priority priority) {
        return new GlideOptions().priority(priority);
    }

    public static GlideOptions signatureOf(Key signature) {
        return new GlideOptions().signature(signature);
    }

    public static GlideOptions sizeMultiplierOf(float value) {
        return new GlideOptions().sizeMultiplier(value);
    }

    public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        return new GlideOptions().skipMemoryCache(skipMemoryCache);
    }

    /**
     * The int is stored under HttpGlideUrlLoader.TIMEOUT as given, with no unit conversion here.
     */
    public static GlideOptions timeoutOf(int value) {
        return new GlideOptions().timeout(value);
    }

    // ---- Typed overrides ----

    @Override
    public GlideOptions decode(Class<?> resourceClass) {
        // Every typed override relies on the superclass returning this object or a GlideOptions
        // copy of it; the cast only narrows the declared type and adds no behaviour.
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    public GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideOptions signature(Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    @Override
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public GlideOptions theme(Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }

    @Override
    public <Y> GlideOptions set(Option option, Y value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    public GlideOptions encodeFormat(Bitmap.CompressFormat format) {
        // Rejects null with this message before anything is stored; format() below makes the same
        // check without a message.
        Preconditions.checkNotNull(format, "Argument must not be null");
        return (GlideOptions) super.set(BitmapEncoder.COMPRESSION_FORMAT, format);
    }

    @Override
    public GlideOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideOptions fallback(Drawable drawable) {
        return (GlideOptions) super.fallback(drawable);
    }

    @Override
    public GlideOptions transform(Transformation transformation) {
        // Calls the two-argument superclass transform with true; optionalTransform makes the same
        // call with false, which is the only difference between the two.
        return (GlideOptions) transform(transformation, true);
    }

    @SafeVarargs
    public final GlideOptions transform(Transformation... transformations) {
        BaseRequestOptions options = this;
        // Chooses by count: two or more, e.g. (a, b), are wrapped in one MultiTransformation(a, b)
        // applied with true; exactly one goes to transform(Transformation) unwrapped; none changes
        // no option.
        if (transformations.length > 1) {
            options = transform(new MultiTransformation(transformations), true);
        } else if (transformations.length == 1) {
            options = transform(transformations[0]);
        } else {
            // With an empty array selfOrThrowIfLocked still runs, its result is discarded and this
            // object is returned unchanged.
            selfOrThrowIfLocked();
        }
        return (GlideOptions) options;
    }

    public <Y> GlideOptions transform(Class<Y> resourceClass, Transformation transformation) {
        // Passes the resource class along with the transformation and true;
        // optionalTransform(Class, Transformation) below passes false instead.
        return (GlideOptions) transform(resourceClass, transformation, true);
    }

    @Override
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @Override
    public GlideOptions fallback(int fallbackResId) {
        return (GlideOptions) super.fallback(fallbackResId);
    }

    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public GlideOptions error(int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    public GlideOptions error(Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @Override
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    public GlideOptions apply(BaseRequestOptions other) {
        return (GlideOptions) super.apply(other);
    }

    @Override
    public GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    public GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    public GlideOptions lock() {
        return (GlideOptions) super.lock();
    }

    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public GlideOptions autoClone() {
        // Applied by the six cached presets before they are stored in their static fields.
        return (GlideOptions) super.autoClone();
    }

    @Override
    public GlideOptions skipMemoryCache(boolean flag) {
        return (GlideOptions) super.skipMemoryCache(flag);
    }

    // ---- Convenience setters ----

    public GlideOptions optionalCircleCrop() {
        // Uses the superclass overload that takes a downsample strategy, pairing CENTER_OUTSIDE
        // with a new CircleCrop on every call; unlike circleCrop() this is not an override of a
        // superclass method.
        return (GlideOptions) optionalTransform(DownsampleStrategy.CENTER_OUTSIDE, new CircleCrop());
    }

    public GlideOptions centerInside() {
        // Pairs CENTER_INSIDE downsampling with a new CenterInside and the same true flag
        // transform passes; centerInsideTransform caches the result of this method.
        return (GlideOptions) scaleOnlyTransform(DownsampleStrategy.CENTER_INSIDE, new CenterInside(), true);
    }

    public GlideOptions dontAnimate() {
        // Stores the GIF animation-disable flag as true; noAnimation caches options built from
        // this call.
        return (GlideOptions) super.set(GifOptions.DISABLE_ANIMATION, true);
    }

    public GlideOptions frame(long frameTimeMicros) {
        return (GlideOptions) super.set(VideoDecoder.TARGET_FRAME, frameTimeMicros);
    }

    public GlideOptions timeout(int value) {
        return (GlideOptions) super.set(HttpGlideUrlLoader.TIMEOUT, value);
    }

    public GlideOptions disallowHardwareConfig() {
        // Sets the downsampler's hardware-config key to false; this class has no setter that
        // stores true under that key.
        return (GlideOptions) super.set(Downsampler.ALLOW_HARDWARE_CONFIG, false);
    }

    public GlideOptions encodeQuality(int quality) {
        return (GlideOptions) super.set(BitmapEncoder.COMPRESSION_QUALITY, quality);
    }

    public GlideOptions format(DecodeFormat format) {
        // A null format fails here before either key is written, so neither decode format key is
        // set to null.
        Preconditions.checkNotNull(format);
        // One DecodeFormat goes to both the Downsampler key and the GIF key; the second set is
        // chained on the result of the first.
        return (GlideOptions) super.set(Downsampler.DECODE_FORMAT, format)
                .set(GifOptions.DECODE_FORMAT, format);
    }

    public GlideOptions optionalTransform(Transformation transformation) {
        return (GlideOptions) super.transform(transformation, false);
    }

    public GlideOptions override(int size) {
        // Square size: override(300) is the same as override(300, 300).
        return (GlideOptions) super.override(size, size);
    }

    @Override
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    public <Y> GlideOptions optionalTransform(Class<Y> resourceClass, Transformation transformation) {
        // Same as transform(Class, Transformation) except that the flag passed is false.
        return (GlideOptions) super.transform(resourceClass, transformation, false);
    }

    /**
     * Resource-id variant of errorOf(Drawable); placeholderOf(int) below mirrors it for
     * placeholders.
     */
    public static GlideOptions errorOf(int resourceId) {
        return new GlideOptions().error(resourceId);
    }

    public static GlideOptions overrideOf(int size) {
        return new GlideOptions().override(size);
    }

    public static GlideOptions placeholderOf(int resourceId) {
        return new GlideOptions().placeholder(resourceId);
    }

    @Deprecated
    @SafeVarargs
    public final GlideOptions transforms(Transformation... transformations) {
        // Always wraps the array in a MultiTransformation, even for one or zero elements, whereas
        // transform(Transformation...) decides by count.
        return (GlideOptions) transform(new MultiTransformation(transformations), true);
    }
}
