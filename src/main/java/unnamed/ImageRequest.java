/*
 * Describes one image load and builds it. Builder collects the source, placeholder, size, shape
 * and transition settings. loadInto or loadCallback then copies them into a new ImageRequest and
 * hands it to the backend from ImageLoaderGlobals.getLoader, which reads it through the getters.
 * Each load call makes a fresh request, so a Builder can be changed and loaded again without
 * touching requests already sent.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.ViewPropertyTransition;

import java.io.File;

public class ImageRequest {
    /**
     * buildRequest passes this disk cache strategy to Glide; null keeps Glide's default.
     */
    private DiskCacheStrategy transformer;
    private String url;
    private int resId;
    private String filePath;
    private String assetsPath;
    private String rawPath;
    private File file;
    private String contentUri;
    private Bitmap bitmap;
    private View view;
    private boolean debug;
    private int placeholderResId;
    private int errorResId;
    private int targetWidth;
    private int targetHeight;
    private int overrideWidth;
    private int overrideHeight;
    private ViewPropertyTransition.Animator transitionFactory;
    private Animation animation;
    private int priority;
    private boolean callbackMode;
    private Callback callback;
    private boolean gif;
    private int placeholderType;
    private int placeholderSize;
    private int cacheMode;
    /**
     * transformType 1 passes this to Glide as a view animation resource id, not as a length.
     */
    private int radius;
    private int transformType;
    /**
     * Thumbnail size multiplier; 0 means no thumbnail.
     */
    private float scale;
    /**
     * setFilePath sets this to the file's last-modified time, which keeps an edited file from
     * being served from its old cache entry.
     */
    private long signature;
    private boolean skipMemory;
    private boolean centerInside;
    private float roundRadius;
    private boolean noPlaceholder;
    private boolean blur;
    private boolean roundCorners;
    private boolean noAnimation;
    private boolean cropCircle;
    private boolean noFade;
    private float rotateAngle;
    private boolean skipCache;
    private boolean fitCenter;
    private int diskCacheStrategy;
    private int displayFlags;
    private boolean diskOnly;
    private float blurRadius;
    private boolean retainSize;

    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Copies the builder's values as they are at this moment, so later builder changes do not
     * reach this request; object fields such as the view, bitmap and callback are shared by
     * reference.
     */
    public ImageRequest(Builder builder) {
        this.url = builder.url;
        this.scale = builder.scale;
        this.filePath = builder.filePath;
        this.file = builder.file;
        this.signature = builder.signature;
        this.resId = builder.resId;
        this.bitmap = builder.bitmap;
        this.rawPath = builder.rawPath;
        this.assetsPath = builder.assetsPath;
        this.contentUri = builder.contentUri;
        this.debug = builder.debug;
        this.view = builder.view;
        this.targetWidth = builder.targetWidth;
        this.targetHeight = builder.targetHeight;
        this.overrideWidth = builder.overrideWidth;
        this.overrideHeight = builder.overrideHeight;
        this.placeholderType = builder.placeholderType;
        // the size only applies to placeholder type 1
        if (this.placeholderType == 1) {
            this.placeholderSize = builder.placeholderSize;
        }
        this.cacheMode = builder.cacheMode;
        this.transformer = builder.transformer;
        this.radius = builder.radius;
        this.transformType = builder.transformType;
        this.transitionFactory = builder.transitionFactory;
        this.animation = builder.animation;
        this.priority = builder.priority;
        this.retainSize = builder.retainSize;
        this.diskOnly = builder.diskOnly;
        this.blurRadius = builder.blurRadius;
        this.skipMemory = builder.skipMemory;
        this.centerInside = builder.centerInside;
        this.roundRadius = builder.roundRadius;
        this.noPlaceholder = builder.noPlaceholder;
        this.blur = builder.blur;
        this.roundCorners = builder.roundCorners;
        this.noAnimation = builder.noAnimation;
        this.cropCircle = builder.cropCircle;
        this.noFade = builder.noFade;
        this.rotateAngle = builder.rotateAngle;
        this.displayFlags = builder.displayFlags;
        this.skipCache = builder.skipCache;
        this.fitCenter = builder.fitCenter;
        this.placeholderResId = builder.placeholderResId;
        this.callbackMode = builder.callbackMode;
        this.gif = builder.gif;
        this.callback = builder.callback;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.errorResId = builder.errorResId;
    }

    public DiskCacheStrategy getTransformer() {
        return transformer;
    }

    public int getResId() {
        return resId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public String getContentUri() {
        return contentUri;
    }

    public String getFilePath() {
        return filePath;
    }

    public File getFile() {
        return file;
    }

    public String getRawPath() {
        return rawPath;
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public int getPlaceholderSize() {
        return placeholderSize;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public int getPlaceholderType() {
        return placeholderType;
    }

    public View getView() {
        return view;
    }

    public String getUrl() {
        return url;
    }

    /**
     * On first use this fills and returns the targetHeight field: the view's measured width if
     * that is positive, else the oriented screen width. The value is kept, so a view measured
     * later does not change it, and a view not yet laid out (width 0) falls back to the screen
     * width.
     */
    public int getTargetWidth() {
        if (targetHeight <= 0) {
            if (view != null) {
                targetHeight = view.getMeasuredWidth();
            }
            if (targetHeight <= 0) {
                targetHeight = ImageLoaderGlobals.getOrientedWidth();
            }
        }
        return targetHeight;
    }

    /**
     * Same lazy fill as above, from the view's measured height, with the oriented screen height as
     * the last fallback.
     */
    public int getTargetHeight() {
        if (targetWidth <= 0) {
            if (view != null) {
                targetWidth = view.getMeasuredHeight();
            }
            if (targetWidth <= 0) {
                targetWidth = ImageLoaderGlobals.getOrientedHeight();
            }
        }
        return targetWidth;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public int getTransformType() {
        return transformType;
    }

    public int getRadius() {
        return radius;
    }

    public Animation getAnimation() {
        return animation;
    }

    public ViewPropertyTransition.Animator getTransitionFactory() {
        return transitionFactory;
    }

    public int getPriority() {
        return priority;
    }

    public Callback getCallback() {
        return callback;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Private, so only loadInto and loadCallback start a load, each after setting its target or
     * callback.
     */
    private void load() {
        ImageLoaderGlobals.getLoader().load(this);
    }

    public boolean isGif() {
        return gif;
    }

    public boolean isCallbackMode() {
        return callbackMode;
    }

    public int getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public int getDisplayFlags() {
        return displayFlags;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public boolean isFitCenter() {
        return fitCenter;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public boolean isNoFade() {
        return noFade;
    }

    public boolean isSkipCache() {
        return skipCache;
    }

    public boolean isCropCircle() {
        return cropCircle;
    }

    public boolean isNoAnimation() {
        return noAnimation;
    }

    public boolean isRoundCorners() {
        return roundCorners;
    }

    public boolean isBlur() {
        return blur;
    }

    public boolean isNoPlaceholder() {
        return noPlaceholder;
    }

    public boolean isCenterInside() {
        return centerInside;
    }

    public boolean isSkipMemory() {
        return skipMemory;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public boolean isDiskOnly() {
        return diskOnly;
    }

    public boolean isRetainSize() {
        return retainSize;
    }

    public long getSignature() {
        return signature;
    }

    /**
     * Fields start at 0, null or false, except debug, which takes ImageLoaderGlobals.debug when
     * the Builder is created.
     */
    public static class Builder {
        private String url;
        private String filePath;
        private File file;
        private long signature;
        private int resId;
        private Bitmap bitmap;
        private String contentUri;
        private String rawPath;
        private String assetsPath;
        private int placeholderResId;
        private int errorResId;
        private int targetWidth;
        private int targetHeight;
        private int overrideWidth;
        private int overrideHeight;
        private boolean callbackMode;
        private Callback callback;
        public ViewPropertyTransition.Animator transitionFactory;
        public Animation animation;
        private int priority;
        private boolean gif = false;
        private int placeholderType;
        private int placeholderSize;
        private int cacheMode;
        public int radius;
        private float scale;
        public int transformType;
        private View view;
        private DiskCacheStrategy transformer;
        private boolean debug = ImageLoaderGlobals.debug;
        private boolean skipMemory;
        private boolean centerInside;
        private float roundRadius;
        private boolean noPlaceholder = false;
        private boolean blur = false;
        private boolean roundCorners = false;
        private boolean noAnimation = false;
        private boolean cropCircle = false;
        private boolean noFade = false;
        private float rotateAngle;
        private boolean fitCenter = false;
        private int diskCacheStrategy;
        private int displayFlags;
        private boolean skipCache = false;
        private boolean retainSize;
        private boolean diskOnly;
        private float blurRadius;

        public Builder(Context context) {

        }

        /**
         * Sets the GIF flag to whether "gif" appears anywhere in the URL (case-sensitive),
         * overwriting any earlier value. A null url throws NullPointerException.
         */
        public Builder setUrl(String url) {
            this.url = url;
            this.gif = url.contains("gif");
            return this;
        }

        public Builder setErrorResId(int resId) {
            this.errorResId = resId;
            return this;
        }

        /**
         * Null becomes empty. A path starting with "file:" is stored as given and returns early,
         * with no GIF check and no signature. Any other path is stored even if the file is
         * missing, after an error log. Its GIF flag follows the text "gif", and its signature is
         * File.lastModified, which is 0 for a missing file.
         */
        public Builder setFilePath(String filePath) throws RuntimeException {
            if (filePath == null) {
                filePath = "";
            }
            if (filePath.startsWith("file:")) {
                this.filePath = filePath;
                return this;
            } else if (!new File(filePath).exists()) {
                Logger.error("imageLoader", "文件不存在: " + filePath);
            }
            this.filePath = filePath;
            if (filePath.contains("gif")) {
                this.gif = true;
            }
            this.signature = new File(filePath).lastModified();
            return this;
        }

        public Builder setResId(int resId) {
            this.resId = resId;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        /**
         * Clears any callback so the result goes to the view, then builds and starts the request
         * at once.
         */
        public void loadInto(View view) {
            this.view = view;
            this.callbackMode = false;
            this.callback = null;
            new ImageRequest(this).load();
        }

        /**
         * Wraps the callback to run on the main thread. A view set by an earlier loadInto on the
         * same Builder is kept and still sizes the decoded bitmap.
         */
        public void loadCallback(Callback callback) {
            this.callback = ImageLoaderUtils.mainThreadCallback(callback);
            this.callbackMode = true;
            new ImageRequest(this).load();
        }

        /**
         * Both sides are given in dp and stored in px, so 100 dp at density 2 is 200 px. The
         * backend overrides only when both are nonzero.
         */
        public Builder setOverrideSize(int overrideWidth, int overrideHeight) {
            this.overrideWidth = ImageLoaderUtils.dpToPx(overrideWidth);
            this.overrideHeight = ImageLoaderUtils.dpToPx(overrideHeight);
            return this;
        }

        public Builder setPlaceholder(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public Builder setCropCircle(boolean cropCircle) {
            this.cropCircle = cropCircle;
            return this;
        }

        /**
         * Rounds the corners of the loaded image by radius (px).
         */
        public Builder setRoundRadius(float radius) {
            this.roundCorners = true;
            this.roundRadius = radius;
            return this;
        }

        /**
         * Sets placeholder type 2, which the backend turns into Glide's circleCrop option. It also
         * drops the size from setPlaceholderSize, because the request keeps that size only for
         * type 1.
         */
        public Builder setTypeBitmap() {
            this.placeholderType = 2;
            return this;
        }

        /**
         * Rounds the image corners by placeholderDpSize (dp). The request keeps this size only while the type is 1.
         */
        public Builder setPlaceholderSize(int placeholderDpSize) {
            this.placeholderSize = ImageLoaderUtils.dpToPx(placeholderDpSize);
            this.placeholderType = 1;
            return this;
        }

        /**
         * The value is stored as cacheMode, which picks the scaling in the backend rather than a
         * disk cache policy.
         */
        public Builder setCacheStrategy(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }
    }
}
