/*
 * Builds and runs one Glide request, either preloading into the cache or loading into an
 * ImageView, from options collected through chained setters on a fresh instance from get(). The
 * source is chosen in this order: a Drawable object, then a drawable resource id, then a Uri, then
 * a url string. preload and show repeat the same source, scale, priority and signature logic; only
 * show adds placeholder, error, animation and noCache handling. When the caller sets no signature,
 * the cache key is tied to ResManager.RES_VERSION, or in dev builds to a timestamp fixed once per
 * process.
 */
package com.daltedex.module_pixelpaint.framework.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.signature.ObjectKey;
import com.daltedex.module_pixelpaint.manager.ResManager;
import com.daltedex.module_pixelpaint.util.StringUtils;
import com.daltedex.module_pixelpaint.util.ValueOf;
import com.daltedex.smartdialer.utils.DaltedexUtils;

import java.io.File;

public class ImageLoader {

    /**
     * Built once when the class loads from the current time, so in dev builds the key changes on
     * every process start and earlier cached images are not reused.
     */
    private static final ObjectKey signatureDebug;
    private Priority priority;
    private Key signature;
    /**
     * Both must be positive to take effect; override(200, 0) is ignored and Glide picks the size
     * itself.
     */
    private int overrideWidth, overrideHeight;
    private boolean noCache, noAnim;
    private BitmapTransformation transform;
    private ImageView.ScaleType scaleType;
    private String url;
    /**
     * Set by uri(), or filled from url on the first preload or show; once set, later url() calls
     * no longer change the source.
     */
    private Uri wrapperUri;
    /**
     * Zero means unset, so resource id 0 cannot be loaded.
     */
    private int drawableResId;
    private Drawable drawable;
    private int placeholderDrawableResId;
    private Drawable placeholderDrawable;
    private int errorDrawableResId;
    private Drawable errorDrawable;
    private RequestListener listener;

    /**
     * Warms Glide's cache for the configured source without a target view; the Context decides
     * which Glide request manager runs the load.
     */
    public void preload(Context context) {
        // Default cache key when signature() was not called; it is replaced below if an explicit
        // signature exists.
        ObjectKey sig = new ObjectKey(ResManager.RES_VERSION);
        if (DaltedexUtils.isDev()) {
            sig = signatureDebug;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Glide rejects requests for a destroyed Activity, so the load is skipped here;
        // non-Activity contexts go on without this check.
        if (activity != null) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        RequestBuilder req;
        // A Drawable object wins over a resource id, which wins over the Uri or url.
        if (drawable != null) {
            req = (RequestBuilder) ((RequestBuilder) Glide.with(context).load(drawable).signature(sig))
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        } else if (drawableResId != 0) {
            req = (RequestBuilder) Glide.with(context).load(drawableResId).diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            // Resolves url into wrapperUri only once; a null or empty url becomes Uri.EMPTY.
            if (wrapperUri == null) {
                if (StringUtils.isEmptyOrNullStr(url)) {
                    wrapperUri = Uri.EMPTY;
                } else {
                    if (url.startsWith(File.separator)) {
                        wrapperUri = Uri.parse(SourceWrapper.file(url));
                    } else {
                        wrapperUri = Uri.parse(url);
                    }
                }
            }
            if (wrapperUri == null) {
                wrapperUri = Uri.EMPTY;
            }
            req = Glide.with(context).load(wrapperUri);
        }
        // Only CENTER_CROP is mapped to a transformation; every other scale type adds nothing.
        if (scaleType != null) {
            switch (scaleType) {
                case CENTER_CROP:
                    req = (RequestBuilder) req.transform(new CenterCrop());
                    break;
            }
        }
        // preload ignores noCache and always asks for ALL disk caching, replacing the NONE set for
        // drawable sources above.
        req = (RequestBuilder) req.diskCacheStrategy(DiskCacheStrategy.ALL);
        if (priority != null) {
            switch (priority) {
                case priority:
                case LOW:
                    req = (RequestBuilder) req.priority(com.bumptech.glide.Priority.LOW);
                    break;
                case HIGH:
                    req = (RequestBuilder) req.priority(com.bumptech.glide.Priority.HIGH);
                    break;
                case IMMEDIATE:
                    req = (RequestBuilder) req.priority(com.bumptech.glide.Priority.IMMEDIATE);
                    break;
                default:
                    req = (RequestBuilder) req.priority(com.bumptech.glide.Priority.NORMAL);
                    break;
            }
        }
        // An explicit signature takes precedence over the version-based or dev timestamp key.
        if (signature != null) {
            req = (RequestBuilder) req.signature(signature);
        } else {
            req = (RequestBuilder) req.signature(sig);
        }

        if (transform != null) {
            req = (RequestBuilder) req.transform(transform);
        }
        if (listener != null) {
            req = req.listener(listener);
        }
        // With both sizes positive, the cached entry is built at that exact size, so a later show
        // must use the same override to hit it.
        if (overrideWidth > 0 && overrideHeight > 0) {
            ((RequestBuilder) req.override(overrideWidth, overrideHeight)).preload(overrideWidth, overrideHeight);
        } else {
            req.preload();
        }
    }

    /**
     * Loads the configured source into imageView; a null view or a finishing or destroyed Activity
     * returns without starting a request.
     */
    public void show(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        ObjectKey sig = new ObjectKey(ResManager.RES_VERSION);
        if (DaltedexUtils.isDev()) {
            sig = signatureDebug;
        }
        Context context = imageView.getContext();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        RequestBuilder req;
        if (drawable != null) {
            req = (RequestBuilder) Glide.with(context).load(drawable).diskCacheStrategy(DiskCacheStrategy.NONE);
        } else if (drawableResId != 0) {
            req = (RequestBuilder) Glide.with(context).load(drawableResId).diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            if (wrapperUri == null) {
                if (StringUtils.isEmptyOrNullStr(url)) {
                    wrapperUri = Uri.EMPTY;
                } else {
                    if (url.startsWith(File.separator)) {
                        wrapperUri = Uri.parse(SourceWrapper.file(url));
                    } else {
                        wrapperUri = Uri.parse(url);
                    }
                }
            }
            if (wrapperUri == null) {
                wrapperUri = Uri.EMPTY;
            }
            req = Glide.with(context).load(wrapperUri);
        }
        if (scaleType != null) {
            switch (scaleType) {
                case CENTER_CROP:
                    req = (RequestBuilder) req.transform(new CenterCrop());
                    break;
            }
        }
        // A Drawable placeholder is preferred over a resource id; the error image follows the same
        // rule.
        if (placeholderDrawable != null) {
            req = (RequestBuilder) req.placeholder(placeholderDrawable);
        } else if (placeholderDrawableResId != 0) {
            req = (RequestBuilder) req.placeholder(placeholderDrawableResId);
        }
        if (errorDrawable != null) {
            req = (RequestBuilder) req.error(errorDrawable);
        } else if (errorDrawableResId != 0) {
            req = (RequestBuilder) req.error(errorDrawableResId);
        }
        // Always sets a disk strategy, so unless noCache was called the NONE chosen for drawable
        // sources becomes ALL.
        if (noCache) {
            req = (RequestBuilder) req.diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            req = (RequestBuilder) req.diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        if (overrideWidth > 0 && overrideHeight > 0) {
            req = (RequestBuilder) req.override(overrideWidth, overrideHeight);
        }
        if (priority != null) {
            switch (priority) {
                case priority:
                case LOW:
                    req = (RequestBuilder) req.priority(com.bumptech.glide.Priority.LOW);
                    break;
                case HIGH:
                    req = (RequestBuilder) req.priority(com.bumptech.glide.Priority.HIGH);
                    break;
                case IMMEDIATE:
                    req = (RequestBuilder) req.priority(com.bumptech.glide.Priority.IMMEDIATE);
                    break;
                default:
                    req = (RequestBuilder) req.priority(com.bumptech.glide.Priority.NORMAL);
                    break;
            }
        }
        if (signature != null) {
            req = (RequestBuilder) req.signature(signature);
        } else {
            req = (RequestBuilder) req.signature(sig);
        }
        // Applied after the CENTER_CROP from scaleType.
        if (transform != null) {
            req = (RequestBuilder) req.transform(transform);
        }
        // Skips Glide's default transition when the image arrives.
        if (noAnim) {
            req = (RequestBuilder) req.dontAnimate();
        }
        if (listener != null) {
            req = req.listener(listener);
        }
        // Starts the request; Glide ties it to imageView, so a new load on the same view takes its
        // place.
        req.into(imageView);
    }

    public ImageLoader signature(Key signature) {
        this.signature = signature;
        return this;
    }

    public ImageLoader priority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public ImageLoader override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    /**
     * One-way flag: an instance has no setter that clears it.
     */
    public ImageLoader noCache() {
        this.noCache = true;
        return this;
    }

    public ImageLoader transform(BitmapTransformation transform) {
        this.transform = transform;
        return this;
    }

    public ImageLoader scaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public ImageLoader url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Takes precedence over url(), because url is only read while wrapperUri is null.
     */
    public ImageLoader uri(Uri uri) {
        this.wrapperUri = uri;
        return this;
    }

    public ImageLoader drawable(@DrawableRes int drawableId) {
        this.drawableResId = drawableId;
        return this;
    }

    public ImageLoader drawable(Drawable resDrawable) {
        this.drawable = resDrawable;
        return this;
    }

    public ImageLoader placeholder(@DrawableRes int drawableId) {
        this.placeholderDrawableResId = drawableId;
        return this;
    }

    public ImageLoader placeholder(Drawable placeholderDrawable) {
        this.placeholderDrawable = placeholderDrawable;
        return this;
    }

    public ImageLoader error(@DrawableRes int drawableId) {
        this.errorDrawableResId = drawableId;
        return this;
    }

    public ImageLoader error(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
        return this;
    }

    public ImageLoader noAnim() {
        this.noAnim = true;
        return this;
    }

    public ImageLoader listener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    static {
        // Runs once per class load, so every instance in the process shares this dev key.
        String currentTime = ValueOf.toString(Long.valueOf(System.currentTimeMillis()));
        signatureDebug = new ObjectKey(currentTime);
    }

    /**
     * Private so instances come only from get().
     */
    private ImageLoader() {

    }

    /**
     * Returns a new instance each call, so options never leak between requests.
     */
    public static ImageLoader get() {
        return new ImageLoader();
    }
}
