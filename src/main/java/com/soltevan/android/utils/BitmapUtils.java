package com.soltevan.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.soltevan.android.config.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for photo upload and saving.
 */
public class BitmapUtils {

    // Longest side a decoded photo keeps; larger files are subsampled by powers of two.
    private static final int MAX_SIDE = 1280;

    private static final int JPEG_QUALITY = 90;

    /**
     * Decodes the file at path, subsampled so neither side exceeds MAX_SIDE.
     */
    public static Bitmap revisionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000x3000 file needs 4, giving 1000x750, because at 2 it would still be 2000
        // wide. An unreadable file reports negative sides, so the loop stays at 1 and the decode
        // below fails.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + path);
        }
        return bitmap;
    }

    public static int byteSizeOf(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /**
     * Scales the bitmap down so its pixel data fits in Constants.MAX_UPLOAD_PHOTO_SIZE bytes.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        // Pixel bytes grow with area, so the side ratio is the square root of the byte ratio. Four
        // times the budget halves each side.
        double scale = Math.sqrt((double) Constants.MAX_UPLOAD_PHOTO_SIZE / byteSizeOf(bitmap));
        if (scale >= 1) {
            return bitmap;
        }
        // Sides are kept at least one pixel, since a zero width or height cannot be scaled to.
        int width = Math.max(1, (int) (bitmap.getWidth() * scale));
        int height = Math.max(1, (int) (bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static byte[] encodeToJpegByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    /**
     * Writes the bitmap to path as JPEG, creating the parent directories.
     */
    public static void saveBitmap2File(String path, Bitmap bitmap) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // The mkdirs result is ignored. A failure surfaces when the stream below cannot open
            // the file.
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
        }
    }
}
