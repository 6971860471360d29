/*
 * Static helpers for files: reading a raw resource into a string, existence checks, deleting files
 * and folders, copying, overwriting a file with bytes, and turning a path into a shareable Uri.
 * The methods keep no state and do not depend on each other, except that the path overload of
 * getUriForFile delegates to the File overload. Several catch exceptions and return null or false
 * instead of throwing; copyFile passes IOException on, and getUriForFile throws
 * NullPointerException on null arguments.
 */
package com.soltevan.android.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class FileUtil {

    /**
     * Reads the resource in 1024-byte chunks into memory and decodes it with the platform default
     * charset through toString; a null context or a negative id returns null without reading.
     */
    public static String readFileFromRaw(Context context, int rawID) {
        if (context == null || rawID < 0)
            return null;
        try {
            InputStream open = context.getResources().openRawResource(rawID);
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = open.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            result.close();
            open.close();
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True for directories as well as files, since only exists decides the result.
     */
    public static boolean isFileExist(String path) {
        File file = new File(path);
        file.isFile();
        return file.exists();
    }

    public static void delFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Removes files first, recurses into subfolders, then deletes the folder itself, because
     * File.delete only removes an empty directory.
     */
    public static void deleteDir(String path) {
        File dir = new File(path);
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;

        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDir(file.getAbsolutePath()); // 递归的方式删除文件夹
        }

        dir.delete();// 删除目录本身
    }

    /**
     * Deletes only the files directly inside the folder; subfolders and their contents stay.
     */
    public static void clearDir(String path) {
        try {
            File dir = new File(path);
            if (dir == null || !dir.exists() || !dir.isDirectory())
                return;

            for (File file : dir.listFiles()) {
                if (file.isFile())
                    file.delete(); // 删除所有文件
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the same answer as isFileExist, and a failure while checking, such as a
     * SecurityException, counts as absent.
     */
    public static boolean fileIsExists(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 文件拷贝
     */
    public static Boolean copyFile(File src_file, File out_file) throws IOException {

        // 目标文件不存在才进行后续操作
        if (!out_file.exists()) {
            // Returns false without touching anything when out_file already exists; otherwise it
            // creates the file and transfers the whole of src_file starting at position 0, closing
            // both channels in finally even when the transfer throws.
            out_file.createNewFile();
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                inChannel = new FileInputStream(src_file).getChannel();
                outChannel = new FileOutputStream(out_file).getChannel();
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            } finally {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();
            }
            return true;
        }
        return false;
    }

    /**
     * 将数据写入该文件
     */
    public static boolean saveDataToFile(String path, byte[] buf) {
        // Deletes any existing file first so the result holds exactly buf, then writes through a
        // buffer and returns true; any failure is printed and gives false.
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        File config = new File(path);
        try {
            if (config.exists()) {
                config.delete();
            }
            config.createNewFile();
            fos = new FileOutputStream(config);
            bos = new BufferedOutputStream(fos);
            bos.write(buf);
            bos.flush();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return false;
    }

    /***
     * 由文件路径得到Uri
     */
    public static Uri getUriForFile(Context context, String path) {
        // Null arguments fail with NullPointerException before a File is built.
        if (context == null || path == null) {
            throw new NullPointerException();
        }
        return getUriForFile(context, new File(path));
    }

    /***
     * 由文件得到Uri
     */
    public static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        // From API 24, file Uris cannot be passed to other apps, so a content Uri is built through
        // FileProvider with this authority, which has to match the provider declared in the
        // manifest; older versions use a plain file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            // FileProvider 授权
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.soltevan.android.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
