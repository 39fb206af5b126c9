/*
 * Turns a camera or gallery pick into a file path and shrinks the image for upload.
 * getImageAfterKitKat and getImageBeforeKitKat take the picker's result Intent and resolve its Uri
 * to a path. Document Uris go through the media store or the downloads provider, and other Uris go
 * through getRealFilePath. Every content lookup ends in getDataColumn, which reads the DATA column
 * of the first matching row. scaleAndSaveImage then takes such a path and writes a smaller JPEG to
 * the cache directory; no state is kept between calls.
 */
package com.daldatia.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照和相册图片：取得文件路径，缩放后保存，供上传
 */
public class PersonInfo_ImageUtils {

    /**
     * True only while external storage is mounted for reading and writing; a read-only mount
     * reports a different state and gives false.
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * content:// 的图片转成 file:// ；其他原样返回
     */
    public static Uri getFileUri(Uri uri, Activity activity) {
        // When the provider has no DATA value for the Uri, getDataColumn gives null and the
        // content Uri is returned unchanged.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = getDataColumn(activity, uri, null, null);
            if (path != null) {
                return Uri.fromFile(new File(path));
            }
        }
        return uri;
    }

    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        return getDataColumn(context, uri, null, null);
    }

    /**
     * 按比例缩小到 maxWidth x maxHeight 以内，存为 jpg，返回新文件路径；失败时返回原路径
     */
    public static String scaleAndSaveImage(String path, int maxWidth, int maxHeight, Context context) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the image size into outWidth and outHeight, without
        // allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the power-of-two sample size while one more halving would still leave either
        // side at or above its maximum, so the decoded image never drops below the bound. Example:
        // 4000x3000 with 800x800 gives sample 4 (4000/8 = 500 and 3000/8 = 375 stop the loop),
        // decoded as 1000x750. Both maxima are expected to be above zero.
        while (opts.outWidth / (sample * 2) >= maxWidth || opts.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // An image that cannot be decoded is returned by its original path, unscaled.
        if (bitmap == null) {
            return path;
        }
        // The factor is capped at 1, so small images are never enlarged. Continuing the example,
        // 1000x750 gives min(0.8, 1.067) = 0.8, so the image becomes 800x600.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
        }
        // The millisecond timestamp keeps successive saves in separate files; nothing here deletes
        // them.
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as JPEG at quality 90; a write failure is logged and falls back to the
            // original path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
        return file.getAbsolutePath();
    }

    public static String getImageAfterKitKat(Intent data, Activity activity) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(activity, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Media documents have ids of the form type:id; the part after the colon is looked up
            // as the _ID row of the external images table.
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1];
                return getDataColumn(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{id});
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A download id that starts with "raw:" already holds a file path, returned
                // without its four-character prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // Otherwise the id is read as a numeric download id under public_downloads; a
                    // non-numeric id makes Long.valueOf throw, and the document Uri itself is
                    // queried instead.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(activity, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return getDataColumn(activity, uri, null, null);
                }
            }
            // Document Uris from any other provider give null.
            return null;
        }
        return getRealFilePath(activity, uri);
    }

    public static String getImageBeforeKitKat(Intent data, Activity activity) {
        // getRealFilePath returns null when the Intent carries no data Uri.
        return getRealFilePath(activity, data.getData());
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor and skips a null one. Any exception from the query
        // or the column lookup is printed and gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
