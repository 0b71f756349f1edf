/*
 * Handles image picking, camera capture and full-screen preview through system intents started
 * from RuntimeData's current activity. selectImage and openCamera store the compress flag and
 * count limit in static fields, and getSelectResult reads them later when the result comes back.
 * The starting call must therefore come before its matching getSelectResult, and another request
 * in between overwrites the settings. Each returned image is copied into an image-cache subfolder
 * and described by a LocalMedia holding its path, MIME type and bounds-decoded size.
 */
package com.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.app.model.RuntimeData;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图、拍照、看大图：通过系统的相册、相机和查看器完成，结果在 onActivityResult 里用 getSelectResult 取出。
 * 选中的图片先复制到缓存目录，LocalMedia 的 path 是这份本地文件；要求压缩时 compressPath 是压缩后的文件。
 */
public class PictureSelectUtil {
    /** 相册选图（含头像）的请求码 */
    public static final int REQUEST_SELECT = 15;
    /** 拍照的请求码 */
    public static final int REQUEST_CAMERA = 909;

    /**
     * Set by selectImage and cleared by openCamera; addMedia reads it for every copied image.
     */
    private static boolean compress;
    /**
     * Caps how many ClipData items getSelectResult copies; openCamera leaves it unchanged.
     */
    private static int maxCount = Integer.MAX_VALUE;

    public static void selectAvatar() {
        // One image, compressed, returned under REQUEST_SELECT.
        selectImage(1, true, true, true, REQUEST_SELECT);
    }

    public static void selectImage(int maxCount, boolean showCamera, boolean crop) {
        selectImage(maxCount, showCamera, crop, false, REQUEST_SELECT);
    }

    /**
     * 系统相册不提供相机入口和裁剪，showCamera、crop 在这里不起作用；compress 时另存一份长边不超过 1280 的 JPEG
     */
    public static void selectImage(int maxCount, boolean showCamera, boolean crop, boolean compress, int requestCode) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // With no current activity or a non-positive count, nothing starts and the static settings
        // keep their previous values.
        if (activity == null || maxCount <= 0) {
            return;
        }
        PictureSelectUtil.compress = compress;
        PictureSelectUtil.maxCount = maxCount;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is requested only when more than one image is allowed.
        // getSelectResult still trims a larger ClipData to maxCount.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        // The chooser lets the user pick the app; the result reaches the activity's
        // onActivityResult with requestCode.
        start(activity, Intent.createChooser(intent, null), requestCode);
    }

    public static void openCamera() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        compress = false;
        // ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns only a thumbnail Bitmap in the "data"
        // extra, which the last branch of getSelectResult saves.
        start(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            // A missing handler is only logged, so the caller receives no result for that request.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            MLog.e("PictureSelectUtil", "no activity for " + intent.getAction());
        }
    }

    public static void preview(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Without a current activity the application context is used; the FLAG_ACTIVITY_NEW_TASK
        // added below is what allows that start.
        Context context = RuntimeData.getInstance().getCurrentActivity();
        if (context == null) {
            context = RuntimeData.getInstance().getContext();
        }
        // Absolute file paths become content URIs through FileProvider with authority package +
        // ".fileprovider", which needs a matching provider covering the file's folder. Anything
        // else, such as an http or content URI, is parsed as is.
        Uri uri = url.startsWith("/") ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(url)) : Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        // The read grant lets the viewer app open the FileProvider URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e("PictureSelectUtil", "preview " + url + ": " + e.getMessage());
        }
    }

    public static void preview(int position, List<LocalMedia> list) {
        // A null list or an out-of-range position does nothing. Only the chosen item's path is
        // opened, not the whole list.
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        preview(list.get(position).getPath());
    }

    /**
     * 相册返回的一张或多张图、相机返回的照片；没有结果时为空列表
     */
    public static List<LocalMedia> getSelectResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        Context context = RuntimeData.getInstance().getContext();
        ClipData clipData = data.getClipData();
        // Checked in order: multi-select results in ClipData, a single pick in getData, a camera
        // thumbnail in extras. The loop stops after maxCount successful copies, so items that fail
        // to copy don't use up a slot.
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount() && result.size() < maxCount; i++) {
                addMedia(context, clipData.getItemAt(i).getUri(), result);
            }
        } else if (data.getData() != null) {
            addMedia(context, data.getData(), result);
        } else {
            Bundle extras = data.getExtras();
            Object photo = extras == null ? null : extras.get("data");
            if (photo instanceof Bitmap) {
                File file = newCacheFile("jpg");
                if (save((Bitmap) photo, file)) {
                    LocalMedia media = toMedia(file, "image/jpeg");
                    // The thumbnail is already saved as JPEG, so compressPath points to the same
                    // file whatever the compress flag says.
                    media.setCompressPath(file.getAbsolutePath());
                    result.add(media);
                }
            }
        }
        return result;
    }

    private static void addMedia(Context context, Uri uri, List<LocalMedia> result) {
        if (uri == null) {
            return;
        }
        // An unknown MIME type is taken as JPEG. The file extension comes from MimeTypeMap, with
        // jpg when it has none.
        String mimeType = context.getContentResolver().getType(uri);
        if (mimeType == null) {
            mimeType = "image/jpeg";
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File file = newCacheFile(extension == null ? "jpg" : extension);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream from openInputStream, like any exception in the catch below, ends the
            // call without adding media.
            if (in == null) {
                return;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            MLog.e("PictureSelectUtil", "copy " + uri + ": " + e.getMessage());
            return;
        }
        LocalMedia media = toMedia(file, mimeType);
        if (compress) {
            // 压缩图放在 compressPath；gif 或压缩失败时用原图
            media.setCompressPath(file.getAbsolutePath());
            if (!"image/gif".equals(mimeType)) {
                // Goes through getRightBitmap, so the compressed JPEG is also EXIF-rotated and at
                // most 1280px on its long side.
                Bitmap bitmap = ImageUtil.getRightBitmap(file.getAbsolutePath());
                File compressed = newCacheFile("jpg");
                if (bitmap != null && save(bitmap, compressed)) {
                    media.setCompressPath(compressed.getAbsolutePath());
                }
                // Released whether or not saving succeeded; releaseBitmap accepts null.
                ImageUtil.releaseBitmap(bitmap);
            }
        }
        result.add(media);
    }

    private static File newCacheFile(String extension) {
        File dir = new File(FileUtil.getImageCachePath(), "picked");
        dir.mkdirs();
        // nanoTime gives each file created in sequence its own name within the process.
        return new File(dir, System.nanoTime() + "." + extension);
    }

    private static boolean save(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes JPEG at quality 85 and returns compress's own success flag, or false when the
            // file cannot be opened or written.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (Exception e) {
            MLog.e("PictureSelectUtil", "save " + file + ": " + e.getMessage());
            return false;
        }
    }

    private static LocalMedia toMedia(File file, String mimeType) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decode; for a file that cannot be decoded, width and height come out
        // non-positive.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType(mimeType);
        media.setWidth(options.outWidth);
        media.setHeight(options.outHeight);
        return media;
    }
}
