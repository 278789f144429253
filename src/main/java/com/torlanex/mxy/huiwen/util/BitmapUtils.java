package com.torlanex.mxy.huiwen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torlanex.mxy.huiwen.DianWenConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description: 图片压缩
 */

public class BitmapUtils {

    /**
     * 长边最多这么多像素
     */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * Scales the image down to at most MAX_SIDE pixels on its long side and writes it as a JPEG
     * into DianWenConstants.TEMP_DIR, returning the new file's path. It blocks, so callers run it
     * off the UI thread. When the image can't be read or written the original path is returned, so
     * the caller uploads the picked file itself.
     */
    public static String compressImage(String imagePath) {
        if (imagePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int inSampleSize = 1;
        int longSide = Math.max(options.outWidth, options.outHeight);
        while (longSide / inSampleSize > MAX_SIDE) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return imagePath;
        }

        FileOutputStream out = null;
        try {
            // createTempFile gives each call its own name, even within one millisecond.
            DianWenConstants.TEMP_DIR.mkdirs();
            File file = File.createTempFile("compress_", ".jpg", DianWenConstants.TEMP_DIR);
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                return imagePath;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return imagePath;
        } finally {
            bitmap.recycle();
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
