/*
 * Shrinks image files over 100 KB. It decodes them downsampled to about screen size, re-encodes
 * them as JPEG at falling quality until they are about 100 KB or less, and writes the result to
 * the given path. Smaller files are returned unchanged.
 */
package com.selvoto.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvoto.android.base.BaseUi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import lombok.SneakyThrows;

public final class ImageCompressor {

    @SneakyThrows
    private static File compressToFile(Bitmap bitmap, String fileName) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        // Integer division allows up to 103423 bytes. Each pass lowers the quality by 10: 90, then
        // 80, and so on. A 300 KB encode at quality 100 is retried at 90, then at 80, until it
        // fits.
        while (baos.toByteArray().length / 1024 > 100) { // 循环压缩，直到图片不大于100k
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        File compressedFile = new File(fileName);
        // A newly created parent directory also gets a no-media marker from
        // FileUtil.createNoMediaFile. An existing directory is left as it is.
        if (!compressedFile.getParentFile().exists()) {
            compressedFile.getParentFile().mkdirs();
            FileUtil.createNoMediaFile(compressedFile.getParentFile());
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(compressedFile);
            baos.writeTo(fos);
        } finally {
            if (fos != null) {
                fos.close();
            }
            baos.close();
        }
        return compressedFile;
    }

    public static File compressFile(File srcFile, String saveFileName) {
        // Integer division means files up to 102399 bytes count as 100 KB and are returned as is.
        if (srcFile.length() / 1024 > 100) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass fills only outWidth and outHeight and allocates no pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(srcFile.getAbsolutePath(), options);
            final int width = options.outWidth;
            final int height = options.outHeight;

            options.inSampleSize = computeSampleSize(width, height);
            // The flag must be reset, or the second decode would also return no bitmap.
            options.inJustDecodeBounds = false;
            Bitmap tempBitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath(), options);
            return compressToFile(tempBitmap, saveFileName);
        }
        return srcFile;
    }

    public static int computeSampleSize(int width, int height) {
        final float maxH = BaseUi.screenHeight;
        final float maxW = BaseUi.screenWidth;

        int inSampleSize = 1;
        // Compares the longer side with the matching screen dimension and truncates. A width of
        // 4000 on a 1080-wide screen gives 3. Square images are compared with the screen height.
        if (width > height && width > maxW) {
            inSampleSize = (int) (width / maxW);
        } else if (width <= height && height > maxH) {
            inSampleSize = (int) (height / maxH);
        }
        // Keeps the sample size at least 1, so the decode is never upscaled.
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }

        return inSampleSize;
    }

}
