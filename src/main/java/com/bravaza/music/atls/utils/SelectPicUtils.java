/*
 * Starts the camera, the gallery picker or the crop activity to choose an avatar image, each under
 * its own request code for onActivityResult. Camera and gallery calls write to a new JPEG file and
 * return it, and the caller keeps that file to read when the result arrives. Cropping writes over
 * the image it was given. One shared instance comes from getInstance, created on first use.
 */
package com.bravaza.music.atls.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像选取：拍照、相册选取（带裁剪）、裁剪；结果按请求码回到 Activity 的 onActivityResult
 */
public class SelectPicUtils {
    /**
     * 拍照
     */
    public static final int REQUEST_CODE_CAMERA = 18;
    /**
     * 裁剪完成
     */
    public static final int REQUEST_CODE_ZOOM = 20;
    /**
     * 相册选取（已裁剪）
     */
    public static final int REQUEST_CODE_LOCAL = 21;
    /**
     * Crop output is a square this many pixels per side, matching the 1:1 aspect ratio set in
     * putCropExtras.
     */
    private static final int OUTPUT_SIZE = 200;
    private static SelectPicUtils instance;

    public static SelectPicUtils getInstance() {
        if (instance == null) {
            instance = new SelectPicUtils();
        }
        return instance;
    }

    private File newImageFile(Activity activity) {
        // The millisecond timestamp in the name makes calls at different times write to different
        // files in the image directory.
        return new File(VendingUtils.getImageDir(activity), "avatar_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 拍照，照片写入返回的文件
     */
    public File selectPicFromCamera(Activity activity) {
        File file = newImageFile(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        return file;
    }

    /**
     * 从相册选取并裁剪，裁剪结果写入返回的文件
     */
    public File selectZoomPicFromLocal(Activity activity) {
        File file = newImageFile(activity);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        putCropExtras(intent, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CODE_LOCAL);
        return file;
    }

    /**
     * 裁剪图片，结果覆盖原文件
     */
    public void startPhotoZoom(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        putCropExtras(intent, uri);
        activity.startActivityForResult(intent, REQUEST_CODE_ZOOM);
    }

    private void putCropExtras(Intent intent, Uri output) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", OUTPUT_SIZE);
        intent.putExtra("outputY", OUTPUT_SIZE);
        // return-data is false, so the cropped image is written to EXTRA_OUTPUT instead of coming
        // back as a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }
}
