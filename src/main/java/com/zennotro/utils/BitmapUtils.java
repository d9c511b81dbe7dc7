/*
 * Photo helpers for decoding, rotating and saving an image file. readPicAngle maps the EXIF
 * orientation tag to degrees. compressFromFile decodes with a power-of-two sample size so the long
 * side is brought near MAX_SIDE. rotateBitmap turns a bitmap by those degrees, and saveBitmap
 * writes one out as JPEG. IOExceptions are printed and swallowed rather than thrown.
 */
package com.zennotro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 解码时长边不超过这个像素数
     */
    private static final int MAX_SIDE = 1280;

    /**
     * 读取照片 EXIF 中的旋转角度（0/90/180/270）
     */
    public static int readPicAngle(String path) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as normal; mirrored and transposed orientations also fall
            // through, leaving 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file returns 0, so the image is left unrotated.
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 按采样率压缩解码图片文件
     */
    public static Bitmap compressFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        int longSide = Math.max(options.outWidth, options.outHeight);
        // The sample size doubles until the long side fits. For 4000 px: 4000 / 2 = 2000 and then
        // 4000 / 4 = 1000 ≤ 1280, so sampleSize is 4.
        while (longSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // For 0 degrees or a null bitmap the input is returned as is, with no copy.
        if (angle == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // filter true smooths the rotated pixels; for 90 or 270 the result's width and height are
        // swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 保存为 dir + fileName 的 jpg 文件，目录不存在时先创建
     */
    public static void saveBitmap(String dir, String fileName, Bitmap bitmap) {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dirFile, fileName));
            // JPEG at quality 90; the quality value runs from 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not compress or flush failed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
