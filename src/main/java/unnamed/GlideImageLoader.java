/*
 * Turns each ImageRequest into a Glide request and runs it. load first builds RequestOptions from
 * the request's cache, size, priority, error and transformation settings. It then picks the Glide
 * source and decode type, adds thumbnail and transition settings, and sends the result into an
 * ImageView or into a bitmap target that calls the request's callback. countTransformations sizes
 * the array that applyTransformations fills, so the two must check the same flags. init sets up
 * the Glide instance that Glide.with in buildSource later returns, so it comes first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.ViewAnimationFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.kwai.videoeditor.VideoEditorApplication;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * The ImageLoaderBackend on Glide. ImageLoaderGlobals.getLoader creates one instance, and
 * every ImageRequest is sent to it.
 */
public class GlideImageLoader implements ImageLoaderBackend {
    /**
     * Log tag for the source lines that buildSource logs.
     */
    private static final String TAG = "cof";

    @Override
    public void init(Context context, int cacheSizeMb, MemoryCategory memoryCategory, boolean customCache) {
        GlideBuilder builder = new GlideBuilder();
        // customCache true keeps the disk cache in app-internal storage, while false lets Glide
        // prefer external cache storage. The size is converted to bytes, so 250 gives 250 * 1024 *
        // 1024 = 262,144,000. The product is an int, so the size must stay below 2048 MB.
        if (customCache) {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, cacheSizeMb * 1024 * 1024));
        } else {
            builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, cacheSizeMb * 1024 * 1024));
        }
        // Glide is built from these settings, then given the memory category.
        Glide.init(context, builder);
        Glide.get(context).setMemoryCategory(memoryCategory);
    }

    @Override
    public void load(final ImageRequest request) {
        RequestOptions options = buildRequest(request);
        RequestBuilder builder = buildSource(request);
        // A null builder ends the load quietly: nothing is set on the view and no callback fires.
        if (builder == null) {
            return;
        }
        builder = builder.apply(options);
        // A nonzero scale goes to Glide as a thumbnail size multiplier, so 0.25 first shows a
        // quarter-size version of the same image, and 0 adds no thumbnail.
        if (request.getScale() != 0) {
            builder = builder.thumbnail(request.getScale());
        }
        builder = applyScaleType(request, builder);
        // In callback mode the bitmap is decoded at getTargetWidth by getTargetHeight, which fall
        // back to the view's measured size and then to the oriented screen size when unset.
        if (request.isCallbackMode()) {
            builder.into(new SimpleTarget<Bitmap>(request.getTargetWidth(), request.getTargetHeight()) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // loadCallback stores a proxy that reposts onBitmapLoaded to the main thread,
                    // so this call returns at once.
                    if (request.getCallback() != null) {
                        request.getCallback().onBitmapLoaded(resource);
                    }
                }
            });
        } else if (request.getView() instanceof ImageView) {
            builder.into((ImageView) request.getView());
        }
    }

    /**
     * Collects the per-request options: disk cache strategy, placeholder, scaling mode, override
     * size, priority, error image, transformations and a cache signature. The signature is the
     * request's long wrapped in an ObjectKey, so the same source with a different signature, such
     * as a file's new last-modified time, gets its own cache entry.
     */
    private RequestOptions buildRequest(ImageRequest request) {
        RequestOptions options = new RequestOptions();
        if (request.getTransformer() != null) {
            options = options.diskCacheStrategy(request.getTransformer());
        }
        // shouldDownload is true only with a placeholder id, no resource id and no file path,
        // since isCached here always returns false.
        if (ImageLoaderUtils.shouldDownload(request)) {
            options = options.placeholder(request.getPlaceholderResId());
        }

        // Only mode 1 takes centerCrop(). Mode 2, 0 (unset) and any other value all take fitCenter().
        switch (request.getCacheMode()) {
            case 1:
                options.centerCrop();
                break;
            case 2:
                options.fitCenter();
                break;
            default:
                options.fitCenter();
        }
        // Override needs both sides nonzero, so a width alone is ignored; setOverrideSize already
        // stores pixels.
        if (request.getOverrideWidth() != 0 && request.getOverrideHeight() != 0) {
            options = options.override(request.getOverrideWidth(), request.getOverrideHeight());
        }
        if (request.getTransformer() != null) {
            options = options.diskCacheStrategy(request.getTransformer());
        }
        applyPriority(request, options);
        // Only a positive resource id becomes the error image; 0 means none.
        if (request.getErrorResId() > 0) {
            options = options.error(request.getErrorResId());
        }
        options = applyTransformations(request, options);
        options = options.signature(new ObjectKey(Long.valueOf(request.getSignature())));
        return options;
    }

    /**
     * Maps priority 1 to 4 onto LOW, NORMAL, HIGH and IMMEDIATE. Any other value, including the
     * unset 0, also gives IMMEDIATE, so a request built without a priority runs at the highest
     * level.
     */
    private void applyPriority(ImageRequest request, RequestOptions options) {
        switch (request.getPriority()) {
            case 1:
                options.priority(Priority.LOW);
                break;
            case 2:
                options.priority(Priority.NORMAL);
                break;
            case 3:
                options.priority(Priority.HIGH);
                break;
            case 4:
                options.priority(Priority.IMMEDIATE);
                break;
            default:
                options.priority(Priority.IMMEDIATE);
        }
    }

    /**
     * Fills the array in a fixed order, so a request with cropCircle and blur gets CircleCrop and
     * then BlurTransformation, and Glide applies them in that order.
     */
    private RequestOptions applyTransformations(ImageRequest request, RequestOptions options) {
        // No builder setter sets skipCache, noFade, noAnimation, noPlaceholder, skipMemory, diskOnly
        // or retainSize; their slots leave the image unchanged.
        int count = countTransformations(request);
        Transformation[] transformations = new Transformation[count];
        int index = 0;
        if (request.isSkipCache()) {
            transformations[index] = UnitTransformation.get();
            index++;
        }
        if (request.isNoFade()) {
            transformations[index] = UnitTransformation.get();
            index++;
        }
        if (request.isCropCircle()) {
            transformations[index] = new CircleCrop();
            index++;
        }
        if (request.isFitCenter()) {
            transformations[index] = new FitCenter();
            index++;
        }
        if (request.isNoAnimation()) {
            transformations[index] = UnitTransformation.get();
            index++;
        }
        if (request.isRoundCorners()) {
            // The float radius is rounded and held at 1 or more, so 0.4 becomes 1 and 7.6 becomes
            // 8.
            transformations[index] = new RoundedCorners(Math.max(1, Math.round(request.getRoundRadius())));
            index++;
        }
        if (request.isBlur()) {
            transformations[index] = new BlurTransformation();
            index++;
        }

        if (request.isNoPlaceholder()) {
            transformations[index] = UnitTransformation.get();
            index++;
        }
        if (request.isCenterInside()) {
            transformations[index] = new CenterInside();
            index++;
        }
        if (request.isSkipMemory()) {
            transformations[index] = UnitTransformation.get();
            index++;
        }
        if (request.isDiskOnly()) {
            transformations[index] = UnitTransformation.get();
            index++;
        }
        if (request.isRetainSize()) {
            transformations[index] = UnitTransformation.get();
            index++;
        }

        // placeholder types: 1 = corners rounded by placeholderSize (px), 2 = circle, 3 = avatar (circle)
        switch (request.getPlaceholderType()) {
            // Type 2 uses Glide's own circleCrop option and takes no slot. Types 1 and 3 write the
            // last slot, which countTransformations reserved for them.
            case 2:
                options = options.circleCrop();
                break;
            case 1:
                transformations[index] = new RoundedCorners(request.getPlaceholderSize());
                break;
            case 3:
                transformations[index] = new CircleCrop();
                break;
            default:
                break;
        }
        // An empty array is not passed on, which leaves the options unchanged when no flag or
        // placeholder type asks for a transformation.
        if (transformations.length != 0) {
            options = options.transforms(transformations);
        }
        return options;
    }

    /**
     * Counts the same flags that applyTransformations checks, plus one for placeholder types 1 and
     * 3; with fitCenter, blur and type 3 the count is 3 and every slot gets filled.
     */
    private int countTransformations(ImageRequest request) {
        int count = 0;
        // placeholder types 1 and 3 each take one transformation slot
        if (request.getPlaceholderType() == 1
                || request.getPlaceholderType() == 3) {
            count++;
        }
        if (request.isSkipCache()) {
            count++;
        }
        if (request.isFitCenter()) {
            count++;
        }
        if (request.isNoFade()) {
            count++;
        }
        if (request.isCropCircle()) {
            count++;
        }
        if (request.isNoAnimation()) {
            count++;
        }
        if (request.isRoundCorners()) {
            count++;
        }
        if (request.isBlur()) {
            count++;
        }
        if (request.isNoPlaceholder()) {
            count++;
        }
        if (request.isCenterInside()) {
            count++;
        }
        if (request.isSkipMemory()) {
            count++;
        }
        if (request.isDiskOnly()) {
            count++;
        }
        if (request.isRetainSize()) {
            count++;
        }
        return count;
    }

    /**
     * Uses the first source that is set, in this order: URL, file path, content URI, resource id,
     * File, assets path, raw path, Bitmap. URL and file path both pass through resolveUrl. With
     * none set it loads the placeholder resource, or else the black color resource, so the target
     * still gets an image.
     */
    @Nullable
    private RequestBuilder buildSource(ImageRequest request) {
        // Requests are bound to the application context, so no activity lifecycle pauses or clears
        // them.
        RequestManager glide = Glide.with(VideoEditorApplication.getInstance());
        RequestBuilder builder = null;
        // Callback mode always decodes a Bitmap for the SimpleTarget in load, even when the gif
        // flag is set; otherwise flagged GIFs decode as animated GIFs.
        if (request.isCallbackMode()) {
            builder = glide.asBitmap();
        } else if (request.isGif()) {
            builder = glide.asGif();
        } else {
            builder = glide.asDrawable();
        }
        if (!TextUtils.isEmpty(request.getUrl())) {
            builder = builder.load(ImageLoaderUtils.resolveUrl(request.getUrl()));
            Logger.info(TAG, "getUrl : " + request.getUrl());
        } else if (!TextUtils.isEmpty(request.getFilePath())) {
            builder = builder.load(ImageLoaderUtils.resolveUrl(request.getFilePath()));
            Logger.info(TAG, "getFilePath : " + request.getFilePath());
        } else if (!TextUtils.isEmpty(request.getContentUri())) {
            builder = builder.load(Uri.parse(request.getContentUri()));
            Logger.info(TAG, "getContentProvider : " + request.getContentUri());
        } else if (request.getResId() > 0) {
            builder = builder.load(Integer.valueOf(request.getResId()));
            Logger.info(TAG, "getResId : " + request.getResId());
        } else if (request.getFile() != null) {
            builder = builder.load(request.getFile());
            Logger.info(TAG, "getFile : " + request.getFile());
        } else if (!TextUtils.isEmpty(request.getAssetsPath())) {
            builder = builder.load(request.getAssetsPath());
            Logger.info(TAG, "getAssertsPath : " + request.getAssetsPath());
        } else if (!TextUtils.isEmpty(request.getRawPath())) {
            builder = builder.load(request.getRawPath());
            Logger.info(TAG, "getRawPath : " + request.getRawPath());
        } else if (request.getBitmap() != null) {
            builder = builder.load(request.getBitmap());
        } else {
            if (request.getPlaceholderResId() != 0) {
                builder = builder.load(Integer.valueOf(request.getPlaceholderResId()));
            } else {
                builder = builder.load(Integer.valueOf(com.kwai.videoeditor.R.color.black));
            }
        }
        return builder;
    }

    /**
     * Picks the transition by transformType. 1 passes radius to Glide as a view animation resource
     * id, 3 uses the request's property animator, and 2 wraps its Animation in a
     * ViewAnimationFactory. Any other value, including 0, cross-fades.
     */
    private RequestBuilder applyScaleType(ImageRequest request, RequestBuilder builder) {
        if (request.getTransformType() == 1) {
            builder = builder.transition(GenericTransitionOptions.with(request.getRadius()));
        } else if (request.getTransformType() == 3) {
            builder = builder.transition(GenericTransitionOptions.with(request.getTransitionFactory()));
        } else if (request.getTransformType() == 2) {
            builder = builder.transition(GenericTransitionOptions.with(new ViewAnimationFactory(request.getAnimation())));
        } else {
            builder = builder.transition(DrawableTransitionOptions.withCrossFade());
        }
        return builder;
    }

    /**
     * Always reports a miss, so a cached URL never stops shouldDownload from showing the
     * placeholder.
     */
    @Override
    public boolean isCached(String url) {
        return false;
    }
}
