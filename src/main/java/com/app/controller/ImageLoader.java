/*
 * Shows images in ImageViews and produces Bitmaps. ServiceFactory supplies it through
 * ImageLoaderImpl.getInstance, optionally with an int default avatar. The displayImage overloads
 * take the source as a String or an int, with optional sizing, flags and a Boolean callback.
 * transform returns a Bitmap directly, while loadBitmap delivers its Bitmap through a callback.
 */
package com.app.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

public interface ImageLoader {
    void displayImage(String owner, ImageView view);

    void displayImage(int path, ImageView view, int backConfig);

    void displayImage(String autoStatus, ImageView view, int backConfig);

    Bitmap transform(Context context, Bitmap avatar, int dp, int rX);

    void loadBitmap(String url, boolean mini, RequestDataCallback<Bitmap> callback);

    void displayImage(String photoId, ImageView view, int photoWidth, boolean mirror, boolean requiredHeight, boolean customTime, RequestDataCallback<Boolean> callback);

    void displayImage(String photoId, ImageView view, int photoWidth, RequestDataCallback<Boolean> callback);

    void loadImage(String img, ImageView imageView);

    void clearCache();
}
