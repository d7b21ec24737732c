/*
 * Wraps Glide behind static calls that load URLs or resource ids into ImageView targets, clear a
 * view's pending load, or clear the memory cache. Several entry points are thin delegates:
 * loadImageSimple, loadImageWithFlag, loadImageDefault and loadImageWithTag all end in loadImage
 * with isCircular false. In the load methods, isCircular only turns off Glide's default animation;
 * loadCircleImage is the only method that applies GlideCircleTransform.
 */
package com.sellarel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellarel.widget.GlideCircleTransform;

/**
 * 图片加载工具
 */
public final class ImageLoader {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ImageLoader instance;
    public static Object sharedObject;


    public static void init(final Context context) {
    }


    public static void clearImage(View view) {
        // Cancels any pending Glide request for the view and releases the resources that request
        // held.
        Glide.clear(view);
    }

    public static void clearMemoryCache(Context context) {
        // Glide's clearMemory must be called on the main thread.
        Glide.get(context).clearMemory();
        Glide.get(context.getApplicationContext()).clearMemory();
    }

    public static void release() {
    }

    /**
     * 加载一般图片。
     *
     * @param url
     * @param imageView
     * @param isCircular
     */
    public static void loadImage(String url, ImageView imageView, boolean isCircular) {
        // With the application context, the request is not tied to any activity's lifecycle, so it
        // is neither paused nor cancelled when a screen stops.
        final Context applicationContext = imageView.getContext().getApplicationContext();
        if (isCircular) {
            Glide
                    .with(applicationContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .into(imageView);
        } else {
            Glide
                    .with(applicationContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }
    }

    public static void loadImageWithFlag(String url, ImageView imageView, boolean isCircular) {
        loadImage(url, imageView, isCircular);
    }

    /**
     * 加载资源图片
     *
     * @param id
     * @param imageView
     * @param isCircular
     */
    public static void loadResourceImage(int id, ImageView imageView, boolean isCircular) {
        if (isCircular) {
            // Here the request follows the view's own context, so it stops with that screen's
            // lifecycle when the context is an Activity.
            Glide.with(imageView.getContext()).load(id).dontAnimate()
                    .into(imageView);
        } else {
            Glide.with(imageView.getContext()).load(id)
                    .into(imageView);
        }
    }

    /**
     * load image with placeholder.
     *
     * @param url
     * @param placeholderId
     * @param imageView
     * @param isCircular
     */
    public static void loadImageWithPlaceholder(String url, int placeholderId, ImageView imageView,
                                                boolean isCircular) {
        if (isCircular) {
            // The placeholder resource is shown until the URL load completes.
            Glide.with(imageView.getContext()).load(url).placeholder(placeholderId)
                    .dontAnimate().into(imageView);
        } else {
            Glide.with(imageView.getContext()).load(url).placeholder(placeholderId)
                    .into(imageView);
        }
    }

    /**
     * 加载图片原资源
     */
    public static void loadResourceImageSource(int id, ImageView imageView) {
        // asBitmap decodes the resource as a single static bitmap, so an animated image shows only
        // one frame.
        Glide.with(imageView.getContext()).load(id).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * Load simple image.
     *
     * @param url
     * @param imageView
     */
    public static void loadImageSimple(String url, ImageView imageView) {
        loadImage(url, imageView, false);
    }

    /**
     * Load Circular Image.
     *
     * @param url
     * @param imageView
     */
    public static void loadCircleImage(String url, ImageView imageView) {
        final Context context = imageView.getContext();
        // The transform is built from the view's context for each call.
        Glide.with(context).load(url).transform(new GlideCircleTransform(context)).into(imageView);
    }

    /**
     * Load default image.
     *
     * @param url
     * @param imageView
     */
    public static void loadImageDefault(String url, ImageView imageView) {
        // Delegates through loadImageWithFlag to loadImage with isCircular false.
        loadImageWithFlag(url, imageView, false);
    }

    /**
     * Load image from local resource.
     *
     * @param id
     * @param imageView
     */
    public static void loadResourceImageDefault(int id, ImageView imageView) {
        loadResourceImage(id, imageView, false);
    }

    /**
     * tag 参数未使用。
     *
     * @param url
     * @param imageView
     */
    public static void loadImageWithTag(String url, ImageView imageView, Object tag) {
        loadImageDefault(url, imageView);
    }

    public static ImageLoader getInstance() {
        // The unsynchronized check avoids taking the lock once the instance exists, and the second
        // check inside the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }
}
