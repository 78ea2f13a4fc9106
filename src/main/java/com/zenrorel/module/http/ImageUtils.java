/*
 * Encodes the whole bitmap at JPEG quality 90 into a byte array; no scaling happens here, so the
 * size of the result follows the bitmap.
 */
package com.zenrorel.module.http;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Image helpers for share thumbnails.
 */
public class ImageUtils {

    /**
     * The bitmap as JPEG bytes; with recycle set the bitmap is recycled afterwards.
     */
    public static byte[] compress(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
