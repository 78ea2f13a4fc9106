/*
 * Drives a capture-or-pick, crop and shrink flow for one image. takePhoto has the camera write a
 * JPEG named after fileName into the external cache folder, while pickImage lets the user choose
 * any image. cropPhoto or onPickResult then sends that image to the system crop activity, which
 * writes a separate c_-prefixed JPEG and sets imageUri. processCapturedImage, called after the
 * crop returns, checks that file against maxSize. When the file is larger, it re-encodes it on a
 * background thread with a growing sample size before telling the listener. The static saveBitmap
 * and compressImage do the file-level re-encoding and work on their own.
 */
package com.dk.frame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoPicker {
    private Context context;
    /**
     * Set by cropImage to the crop output; processCapturedImage does nothing while it is null.
     */
    public Uri imageUri;
    private int width;
    private int height;
    /**
     * Size limit in bytes, compared with the file length.
     */
    long maxSize;
    private String fileName;
    private File outputFile;
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    /**
     * Callbacks for processCapturedImage. onProcessStart fires only when compression is needed,
     * and in that case the result callbacks arrive on the background thread.
     */
    public interface ImageProcessListener{
        public void onProcessStart();
        public void onProcessFailed(Object obj);
        public void onProcessSucceeded(Object obj);
    }

    /*
     * Save bitmap to specify path as JPEG
     */
    public static boolean saveBitmap(Bitmap bitmap, String vFile) {
        // Any older file at the path is deleted first. True means the JPEG stream at quality 100
        // was written and closed without an IOException.
        boolean bSucceed = false;
        File f = new File(vFile);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            bSucceed = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bSucceed;
    }

    /**
     * Re-encodes the file in place until its length in bytes is at most pixels. The first pass
     * decodes at inSampleSize 2, halving each side, and each later pass raises it by one: 3, then
     * 4. Every pass reads the file just rewritten, so the reductions compound. Even a file already
     * under the limit is rewritten once at half size.
     */
    public static boolean compressImage(String vFile, long pixels) {
        File f = new File(vFile);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inSampleSize *= 2;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap objBmp = BitmapFactory.decodeFile(f.getPath(), opts);
        // A failed decode (null) inside the loop returns false, and a null bitmap after the loop
        // would throw at the recycle call.
        if ((null != objBmp)
                && (false == saveBitmap(objBmp, vFile))) {
            if (!objBmp.isRecycled()) {
                objBmp.recycle();
            }
            return false;
        }
        File objFile = new File(vFile);
        if (objFile != null) {
            long srcSize = objFile.length();
            // The loop ends only when the file fits, a decode fails or a save fails.
            while (srcSize > pixels) {
                opts.inSampleSize++;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                objBmp = BitmapFactory.decodeFile(f.getPath(), opts);
                if (null == objBmp) {
                    return false;
                }
                if ((null != objBmp)
                        && (false == saveBitmap(objBmp, vFile))) {
                    if (!objBmp.isRecycled()) {
                        objBmp.recycle();
                    }
                    return false;
                }
                objFile = new File(vFile);
                if (objFile == null) {
                    if (!objBmp.isRecycled()) {
                        objBmp.recycle();
                    }
                    return false;
                }
                srcSize = objFile.length();
            }

            if (!objBmp.isRecycled()) {
                objBmp.recycle();
            }
            return true;
        }

        if (!objBmp.isRecycled()) {
            objBmp.recycle();
        }
        return false;
    }

    /**
     * width and height become the crop aspect and output size. outputFile is fileName plus .jpg in
     * the app's external cache folder.
     */
    public PhotoPicker(Context context, int width, int height, long size, String fileName) {
        this.context = context.getApplicationContext();
        this.width = width;
        this.height = height;
        this.fileName = fileName;
        this.maxSize = size;
        outputFile = new File(this.context.getExternalCacheDir(),
                this.fileName+".jpg");
    }

    public void takePhoto(Activity mActivity, int requestCode){
        // A leftover capture is removed, so cropPhoto proceeds only after the camera has written a
        // new file.
        if (outputFile != null && outputFile.exists()) {
            outputFile.delete();
        }
        Intent intentCamera = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
        // EXTRA_OUTPUT makes the camera write the full image to outputFile rather than return a
        // thumbnail.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(outputFile));
        mActivity.startActivityForResult(intentCamera, requestCode);
    }

    /**
     * The chosen image's Uri comes back in the result Intent, which is then passed to
     * onPickResult.
     */
    public void pickImage(Activity mActivity, int requestCode){
        Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
        mIntent.addCategory(Intent.CATEGORY_OPENABLE);
        mIntent.setType("image/*");
        mActivity.startActivityForResult(mIntent,requestCode);
    }

    /**
     * 利用系统自带的裁剪功能，对选中的图片进行裁截
     */
    private void cropImage(Activity mActivity, Uri uri, float imgW, float imgH,
                           String fileName, int requestCode) {

        // Crop output goes to a separate c_-prefixed file, so the source image is not overwritten
        // while the crop reads it.
        imageUri = Uri.fromFile(new File(mActivity.getExternalCacheDir(),
                "c_" + fileName + ".jpg"));
        final String path = imageUri.getPath();
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // For the models matched here aspectX is the width plus one, e.g. a 300 by 300 picker asks
        // for 301:300. outputX and outputY keep the exact size.
        if(Build.MODEL.contains("HUAWEI") || Build.MODEL.contains("huawei")){
            intent.putExtra("aspectX", (int) imgW + 1);
            intent.putExtra("aspectY", (int) imgH);
        }else {
            intent.putExtra("aspectX", (int) imgW);
            intent.putExtra("aspectY", (int) imgH);
        }
        intent.putExtra("outputX", (int) imgW);
        intent.putExtra("outputY", (int) imgH);
        intent.putExtra("scale", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", false); // no bitmap back
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // 去除人脸识别
        intent.putExtra("noFaceDetection", true);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the same path as outputFile and crops it. Nothing happens if no capture has been
     * written yet.
     */
    public void cropPhoto(Activity mActivity, int requestCode){
        if (outputFile != null && outputFile.exists()) {
            cropImage(
                    mActivity,
                    Uri.fromFile(new File(mActivity.getExternalCacheDir(),
                            "" + fileName + ".jpg")),
                    width, height, fileName, requestCode);
        }
    }

    /**
     * A null result Intent starts no crop.
     */
    public void onPickResult(Activity mActivity, Intent data, int requestCode){
        if(data!=null){
            Uri uri = data.getData();
            cropImage(mActivity, uri, width, height, fileName, requestCode);
        }
    }

    /**
     * Checks the cropped file against maxSize. A missing file reports failure at once, and a file
     * within the limit reports success at once. A larger file is compressed on a new thread, which
     * deletes the file if compression fails.
     */
    public void processCapturedImage(final ImageProcessListener listener) {
        if (imageUri != null) {
            final String path = imageUri.getPath();
            final File f1 = new File(path);
            if(f1!=null && f1.exists()){
                long size = f1.length();
                if(size>maxSize){
                    if(listener!=null){
                        listener.onProcessStart();
                    }
                    new Thread(new Runnable() {
                        public void run() {
                            if (!compressImage(path, maxSize)) {
                                if (listener != null) {
                                    listener.onProcessFailed(path);
                                }
                                if (f1 != null && f1.exists()) {
                                    f1.delete();
                                }

                            } else {
                                if (listener != null) {
                                    listener.onProcessSucceeded(path);
                                }
                            }
                        }
                    }).start();
                }else{
                    if (listener != null) {
                        listener.onProcessSucceeded(path);
                    }
                }
            } else{
                if (listener != null) {
                    listener.onProcessFailed(path);
                }
            }
        }
    }
}
