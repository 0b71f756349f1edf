/*
 * Computes on-screen sizes for chat images and decodes image files into size-bounded, upright
 * bitmaps. getRightBitmap decodes twice: first the bounds only, to choose a power-of-two sample
 * size, then the pixels. It then rotates by the EXIF angle and recycles the unrotated copy.
 */
package com.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

public class ImageUtil {
    /** 读图时长边不超过这个像素数 */
    private static final int MAX_DECODE_SIDE = 1280;

    /**
     * 聊天图片的显示尺寸：长边缩到 150dp 以内，短边不小于 60dp；宽高未知时用 120dp 的正方形
     */
    public static int[] getPicFixWidtAndHeight(int width, int height) {
        int max = DisplayHelper.dp2px(150);
        int min = DisplayHelper.dp2px(60);
        if (width <= 0 || height <= 0) {
            int side = DisplayHelper.dp2px(120);
            return new int[]{side, side};
        }
        // Shrinks only, never enlarges. At density 3, max is 450px and min 180px: a 600×300 image
        // scales by 0.75 to 450×225. A 300×100 image keeps scale 1 and its height is raised to
        // 180, giving 300×180.
        float scale = Math.min(1f, (float) max / Math.max(width, height));
        int w = Math.max(min, Math.round(width * scale));
        int h = Math.max(min, Math.round(height * scale));
        // The minimum floor can change the aspect ratio; this final clamp keeps both sides within
        // max.
        return new int[]{Math.min(w, max), Math.min(h, max)};
    }

    /**
     * 按 EXIF 方向转正后的图片，长边不超过 1280；读不到时返回 null
     */
    public static Bitmap getRightBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the long side fits: a 4000px side needs 4, since 4000/2 is
        // still above 1280 and 4000/4 = 1000. An unreadable file leaves the bounds non-positive,
        // the loop never runs and the pixel decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            // A failed EXIF read is logged and treated as 0°, so the sampled bitmap is returned
            // unrotated.
            degree = new ExifInterface(path).getRotationDegrees();
        } catch (Exception e) {
            MLog.e("ImageUtil", "exif " + path + ": " + e.getMessage());
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source object itself, so the source is recycled only when a
        // distinct bitmap came back.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
