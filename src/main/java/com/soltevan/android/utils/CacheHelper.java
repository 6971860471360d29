/*
 * Builds and returns directories under the external storage root: a root folder with an image
 * subfolder and a cache subfolder, each created on demand whenever its getter is called. The
 * singleton's constructor only calls prepareCaches, so every static method works without an
 * instance. createImageFile and copyBitmapToCache resolve their target paths through the same
 * getters, which makes the folder exist before a file is made inside it.
 */
package com.soltevan.android.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheHelper {
    /**
     * Set by the first getInstance call and returned unchanged on every later call.
     */
    private static CacheHelper cacheInstance;
    public static String DISK_ROOT_NAME = "fsm";
    public static String DISK_CACHE_IMAGES = "Images";
    public static String DISK_CACHE_CACHES = "cache";

    private CacheHelper() {
        prepareCaches();
    }

    public static CacheHelper getInstance() {
        if (cacheInstance == null) {
            cacheInstance = new CacheHelper();
        }
        return cacheInstance;
    }

    /**
     * Joins the external storage path with child, e.g. child "fsm/Images" gives
     * "<storage>/fsm/Images/", and calls mkdirs when it is absent so missing parents are made too;
     * the mkdirs result is not checked, so the File is returned either way.
     */
    public static File getDiskFileCache(String child) {
        String path = Environment.getExternalStorageDirectory().getPath();
        File cache = new File(path + File.separator + child + File.separator);
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    public static void prepareCaches() {
        getDiskRootFile();
        getDiskImagesFile();
        getDiskCacheFile();
    }

    public static File getDiskRootFile() {
        return getDiskFileCache(DISK_ROOT_NAME);
    }

    public static File getDiskImagesFile() {
        return getDiskFileCache(DISK_ROOT_NAME + File.separator + DISK_CACHE_IMAGES);
    }

    public static File getDiskCacheFile() {
        return getDiskFileCache(DISK_ROOT_NAME + File.separator + DISK_CACHE_CACHES);
    }

    /**
     * Creates an empty file named name in the images folder; an existing file is left as it is,
     * and an IOException is only printed.
     */
    public static File createImageFile(String name) {
        String path = CacheHelper.getDiskImagesFile().getAbsolutePath() + File.separator + name;
        File file = new File(path);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Writes photo as JPEG at quality 95 into the cache folder under filename, replacing any
     * existing file; a null photo yields an empty file, and any exception is printed with the File
     * still returned.
     */
    public static File copyBitmapToCache(Bitmap photo, String filename) {
        File file = new File(CacheHelper.getDiskCacheFile().getAbsolutePath() + File.separator + filename);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            if (photo == null) {
                return file;
            }
            photo.compress(Bitmap.CompressFormat.JPEG, 95, baos);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
}
