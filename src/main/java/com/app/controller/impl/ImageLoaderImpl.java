/*
 * Resolves picture addresses and hands them to Glide, which shows them in views, fetches them as
 * bitmaps or reshapes them. Loaders are kept in a static map, one per default picture, so every
 * caller asking for the same placeholder shares one loader. Every view-loading method goes through
 * source, which decides what Glide loads, and request, which adds the placeholder. loadBitmap
 * instead runs Glide's blocking fetch on one shared worker thread and returns its result through a
 * main-thread Handler.
 */
package com.app.controller.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.controller.ImageLoader;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into views with Glide. Each instance has its own default picture (a placeholder
 * for avatars and the like), shown while loading and when the picture cannot be had; server paths
 * are resolved against the server's base URL.
 */
public class ImageLoaderImpl implements ImageLoader {
    /**
     * One loader per default picture id, filled by getInstance; an id of 0 means no placeholder.
     */
    private static final Map<Integer, ImageLoaderImpl> instances = new HashMap<>();
    /**
     * A single thread, so bitmap fetches from every loader run one after another in the order they
     * were submitted.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private final int defaultImage;
    /**
     * Bound to the main looper so that loadBitmap's results reach callbacks on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoaderImpl(int defaultImage) {
        this.defaultImage = defaultImage;
    }

    /**
     * Uses default picture 0, for which request adds no placeholder and no error picture.
     */
    public static ImageLoaderImpl getInstance() {
        return getInstance(0);
    }

    /**
     * Synchronized because the map is a plain HashMap; doing the lookup and the insert under the
     * lock keeps two threads from making two loaders for the same id.
     */
    public static synchronized ImageLoaderImpl getInstance(int defaultImage) {
        ImageLoaderImpl loader = instances.get(defaultImage);
        if (loader == null) {
            loader = new ImageLoaderImpl(defaultImage);
            instances.put(defaultImage, loader);
        }
        return loader;
    }

    /**
     * Null or empty gives a null model. Paths starting with /api/ or /files/ are server paths and
     * go through HTTPCaller's getUrl, so "/files/a.png" is resolved against the server. Any other
     * string, such as a full http address or a local path, is loaded unchanged.
     */
    private static Object source(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        return url.startsWith("/api/") || url.startsWith("/files/") ? HTTPCaller.Instance().getUrl(url) : url;
    }

    private RequestBuilder<Drawable> request(String url, ImageView view, int placeholder) {
        RequestBuilder<Drawable> builder = Glide.with(view).load(source(url));
        // Resource id 0 means none, so the placeholder and error picture are set only for a real
        // id; the same picture serves both.
        if (placeholder != 0) {
            builder = builder.placeholder(placeholder).error(placeholder);
        }
        return builder;
    }

    @Override
    public void displayImage(String url, ImageView view) {
        request(url, view, defaultImage).into(view);
    }

    @Override
    public void displayImage(int resId, ImageView view, int placeholder) {
        // Sets resId directly without going through Glide; a resId of 0 falls back to the
        // placeholder.
        view.setImageResource(resId != 0 ? resId : placeholder);
    }

    @Override
    public void displayImage(String url, ImageView view, int placeholder) {
        request(url, view, placeholder).into(view);
    }

    @Override
    public void loadImage(String url, ImageView view) {
        displayImage(url, view);
    }

    @Override
    public void displayImage(String url, ImageView view, int width, RequestDataCallback<Boolean> callback) {
        displayImage(url, view, width, false, false, false, callback);
    }

    /**
     * Loads at the given width (the height follows unless requiredHeight), mirrored when asked, and
     * tells the callback whether the picture came.
     */
    @Override
    public void displayImage(String url, final ImageView view, int width, boolean mirror, boolean requiredHeight,
                             boolean customTime, final RequestDataCallback<Boolean> callback) {
        RequestBuilder<Drawable> builder = request(url, view, defaultImage);
        // A width of 300 with requiredHeight gives a 300 by 300 target; without it the width is
        // 300 and the height stays at the original size. A width of 0 or less leaves Glide's
        // sizing alone.
        if (width > 0) {
            builder = builder.override(width, requiredHeight ? width : Target.SIZE_ORIGINAL);
        }
        // Set on every call to -1 or 1, so a mirrored view is turned back when the next load asks
        // for no mirror.
        view.setScaleX(mirror ? -1 : 1);
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.dataCallback(false);
                }
                // Returning false lets Glide go on and show the error picture itself; the listener
                // only reports the outcome.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                           boolean isFirstResource) {
                if (callback != null) {
                    callback.dataCallback(true);
                }
                // Returns false here too, so Glide still puts the drawable into the view.
                return false;
            }
        }).into(view);
    }

    /**
     * Fetches the picture as a bitmap (a small one when mini) on a worker thread; the callback gets
     * it, or null, on the main thread.
     */
    @Override
    public void loadBitmap(final String url, final boolean mini, final RequestDataCallback<Bitmap> callback) {
        // Read on the calling thread before the task is queued, so the Glide request is tied to
        // this context rather than to a view.
        final Context context = RuntimeData.getInstance().getContext();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    int size = mini ? 200 : Target.SIZE_ORIGINAL;
                    // submit(...).get() blocks until the picture is ready, which is why it runs on
                    // the worker thread. mini caps both sides at 200 px; otherwise the original
                    // size is requested.
                    bitmap = Glide.with(context).asBitmap().load(source(url)).submit(size, size).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any failure leaves bitmap null, which reaches the callback as
                // STATUS_NETWORK_ERROR, while a loaded picture comes with STATUS_OK. The callback
                // is called without a null check, so it must not be null.
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.dataCallback(result == null ? RequestDataCallback.STATUS_NETWORK_ERROR
                                : RequestDataCallback.STATUS_OK, result);
                    }
                });
            }
        });
    }

    /**
     * A copy of the bitmap with rounded corners of radius dp (in dp) and a border of width border px.
     */
    @Override
    public Bitmap transform(Context context, Bitmap bitmap, int dp, int border) {
        // The radius is given in dp and turned into pixels: 8 dp at density 2.0 gives 16 px.
        float radius = dp * context.getResources().getDisplayMetrics().density;
        // Same size as the source and with an alpha channel, so everything outside the rounded
        // rectangle stays transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source pixels at their own positions, so the shape crops the
        // picture rather than scaling it.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Inset by border on every side: for a 100 by 100 bitmap with border 4, the rectangle runs
        // from 4 to 96, and nothing is drawn in that 4 px margin.
        RectF rect = new RectF(border, border, bitmap.getWidth() - border, bitmap.getHeight() - border);
        canvas.drawRoundRect(rect, radius, radius, paint);
        return output;
    }

    @Override
    public void clearCache() {
        Context context = RuntimeData.getInstance().getContext();
        if (context != null) {
            // Only Glide's memory cache is cleared, and nothing happens while RuntimeData has no
            // context.
            Glide.get(context).clearMemory();
        }
    }
}
