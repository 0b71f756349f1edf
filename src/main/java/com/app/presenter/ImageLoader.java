/*
 * Shows pictures from http(s) URLs, file: URLs or file paths in ImageViews. A call first records
 * which URL the view now wants, shows a cached bitmap at once or else the placeholder, then has
 * loadBitmap decode the picture on a small worker pool. The result is posted back to the main
 * thread and set only if the view still wants that URL. The cache, the wanted map, the pool and
 * the handler are static, so every instance shares them. The many display and load names all end
 * in the same displayImage path.
 */
package com.app.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs and files into ImageViews: the default picture shows at once, the image
 * when it has arrived, unless the view has been given another URL in the meantime.
 */
public class ImageLoader implements com.app.controller.ImageLoader {

    /**
     * No sizeOf override, so the limit counts entries: at most 64 bitmaps, the least recently used
     * dropped first.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<>(64);
    /** The URL each view was last given, so a late image does not land on a reused view. */
    private static final Map<ImageView, String> wanted = new WeakHashMap<>();
    /**
     * Three threads for every instance together; further loads wait in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The no-argument constructor gives -1, and only values above zero are ever shown, so that
     * loader has no placeholder.
     */
    private final int defaultResId;

    public ImageLoader() {
        this(-1);
    }

    public ImageLoader(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    public void displayImage(String url, ImageView view, int defaultResId) {
        if (view == null) {
            return;
        }
        // Recorded before anything else, so a load still pending for an earlier URL of this view
        // is dropped when it arrives.
        wanted.put(view, url);
        // A cache hit shows at once, without the placeholder.
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (defaultResId > 0) {
            view.setImageResource(defaultResId);
        }
        // A null or empty URL leaves only the placeholder; since wanted now holds that value, no
        // earlier load can match it.
        if (url == null || url.length() == 0) {
            return;
        }
        loadBitmap(url, false, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                // Runs on the main thread. Example: a view given A and then B keeps B, because
                // when A arrives wanted holds B.
                if (bitmap != null && url.equals(wanted.get(view))) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    @Override
    public void displayImage(String url, ImageView view) {
        displayImage(url, view, defaultResId);
    }

    @Override
    public void displayImage(int resId, ImageView view, int defaultResId) {
        // A resource of zero or below falls back to the default; if both are zero or below the
        // view is left unchanged.
        displayImageResource(resId > 0 ? resId : defaultResId, view);
    }

    @Override
    public void displayImage(String url, ImageView view, int width, boolean mirror, boolean requiredHeight, boolean customTime, RequestDataCallback<Boolean> callback) {
        displayImage(url, view, width, callback);
    }

    @Override
    public void displayImage(String url, ImageView view, int width, RequestDataCallback<Boolean> callback) {
        // The callback is answered by a second loadBitmap of the same URL, which does not read the
        // cache, so the picture is read once more.
        displayImage(url, view, defaultResId);
        if (callback != null) {
            loadBitmap(url, false, new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap bitmap) {
                    callback.dataCallback(bitmap != null);
                }
            });
        }
    }

    public void displayImageResource(int resId, ImageView view) {
        if (view != null && resId > 0) {
            // Dropping the view's URL makes any pending load for it discard its result, so the
            // resource is not overwritten.
            wanted.remove(view);
            view.setImageResource(resId);
        }
    }

    public void displayImageWithDefault(String url, ImageView view, int defaultResId) {
        displayImage(url, view, defaultResId);
    }

    public void displayImageWithPlaceholder(String url, ImageView view, int defaultResId) {
        displayImage(url, view, defaultResId);
    }

    public void displayAvatar(String url, ImageView view) {
        displayImage(url, view, defaultResId);
    }

    public void displayAvatar(String url, ImageView view, int defaultResId) {
        displayImage(url, view, defaultResId);
    }

    public void displayLocalImage(String path, ImageView view) {
        displayImage(path, view, defaultResId);
    }

    public void displayFile(String path, ImageView view) {
        displayImage(path, view, defaultResId);
    }

    public void display(String url, ImageView view) {
        displayImage(url, view, defaultResId);
    }

    public void load(String url, ImageView view) {
        displayImage(url, view, defaultResId);
    }

    public void load(String url, ImageView view, int defaultResId) {
        displayImage(url, view, defaultResId);
    }

    @Override
    public void loadImage(String url, ImageView view) {
        displayImage(url, view, defaultResId);
    }

    public void loadImage(String url, ImageView view, int defaultResId) {
        displayImage(url, view, defaultResId);
    }

    public void loadImageWithDefault(String url, ImageView view, int defaultResId) {
        displayImage(url, view, defaultResId);
    }

    public void loadAvatar(String url, ImageView view) {
        displayImage(url, view, defaultResId);
    }

    public void loadAvatar(String url, ImageView view, int defaultResId) {
        displayImage(url, view, defaultResId);
    }

    public void loadNoble(String url, ImageView view) {
        displayImage(url, view, defaultResId);
    }

    /**
     * Reads a picture from a file path, a file: URL or an http(s) URL on a worker thread, and
     * hands the bitmap (or null) to the callback on the main thread.
     */
    @Override
    public void loadBitmap(String url, boolean mini, RequestDataCallback<Bitmap> callback) {
        // Runs on the shared pool; this method writes to the cache but never reads it.
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                // Remote pictures go through HttpURLConnection with 10 s connect and read
                // timeouts; the mini flag has no effect here.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    String path = url.startsWith("file://") ? url.substring(7) : url;
                    if (new File(path).exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A mini picture is decoded at a quarter of each side, so one sixteenth of
                        // the pixels.
                        options.inSampleSize = mini ? 4 : 1;
                        bitmap = BitmapFactory.decodeFile(path, options);
                    }
                }
            } catch (Exception e) {
                // Any failure gives the callback null; BitmapFactory also returns null for data it
                // cannot decode.
                bitmap = null;
            }
            // Mini bitmaps are never cached, so an entry under a URL is always the full-size
            // decode.
            if (bitmap != null && !mini) {
                cache.put(url, bitmap);
            }
            final Bitmap result = bitmap;
            // The callback runs on the main thread, so it may touch views.
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.dataCallback(result);
                }
            });
        });
    }

    public void loadImage(String url, RequestDataCallback<Bitmap> callback) {
        loadBitmap(url, false, callback);
    }

    /** Shows the image and tells the callback whether it arrived. */
    public void loadImage(String url, ImageView view, RequestDataCallback<Boolean> callback) {
        displayImage(url, view, defaultResId, callback);
    }

    public void displayImage(String url, ImageView view, RequestDataCallback<Boolean> callback) {
        displayImage(url, view, defaultResId, callback);
    }

    public void loadBitmap(String url, RequestDataCallback<Bitmap> callback) {
        loadBitmap(url, false, callback);
    }

    /** A blurred copy, as blurBitmap. */
    public Bitmap transform(Context context, Bitmap source, int factor) {
        return blurBitmap(context, source, factor);
    }

    /** A copy of the bitmap with round corners of the given radius in dp. */
    @Override
    public Bitmap transform(Context context, Bitmap source, int dp, int rX) {
        // dp to pixels: 8 dp at density 2.0 gives a 16 px radius.
        float radius = dp * context.getResources().getDisplayMetrics().density;
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The rounded rectangle is drawn first; SRC_IN then keeps the source only where that shape
        // was drawn, so the corners stay transparent.
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return output;
    }

    /** A blurred copy: the picture scaled down by the factor and back up. */
    public Bitmap blurBitmap(Context context, Bitmap source, int factor) {
        if (source == null) {
            return null;
        }
        // Factor 0 gives 2, factor 3 gives 12: a 1200×800 picture shrinks to 100×66 and is
        // filtered back to full size, which blurs it.
        int scale = Math.max(2, factor * 4);
        // Math.max(1, …) keeps each side at least one pixel, since createScaledBitmap needs
        // positive sizes.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / scale), Math.max(1, source.getHeight() / scale), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    @Override
    public void clearCache() {
        // Empties the cache shared by every instance; the wanted map is left as it is.
        cache.evictAll();
    }

    public void release() {
    }
}
