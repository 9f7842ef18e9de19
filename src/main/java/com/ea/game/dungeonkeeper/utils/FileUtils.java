/*
 * Static file helpers: directory creation and recursive deletion, copying single files or whole
 * trees out of the APK assets, free space on a file system, MD5 hex digests, and cache and
 * external storage checks. The public asset-copy methods hand an AssetManager to private workers.
 * The tree worker recurses over asset listings and calls the file worker for each leaf. The copy,
 * directory creation and MD5 methods log failures instead of throwing, and the MD5 methods then
 * return null.
 */
package com.ea.game.dungeonkeeper.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.ea.game.dungeonkeeper.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    final static String TAG = "DK_FileUtils";

    public static final String ALGORITHM_MD5 = "MD5";
    public static void createDirs(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                // mkdirs also creates missing parents; its boolean result is ignored.
                file.mkdirs();
            }
        } catch(Exception e) {
            Log.e(TAG, "I/O Exception", e);
        }
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete fails on a
     * non-empty directory. A plain file or a missing path goes straight to delete.
     */
    public static void rmDir(String basePath) {
        File file = new File(basePath);
        if (file.exists() && file.isDirectory()) {

            File[] leafs = file.listFiles();
            int childs = leafs.length;
            if (childs > 0) {
                for (File leaf : leafs) {
                    rmDir(leaf.getPath());
                }
            }
        }
        file.delete();
    }
    
    public static void copyFileFromAssets(Context context, String srcFilePathNameInAssets, String destFilePathName) {
        copyFileFromAssetsInternal(context.getAssets(), srcFilePathNameInAssets, destFilePathName);
    }

    public static void copyFileOrDirFromAssets(Context context, String sourcePathInAssets, String destPathNameStartsWith) {
        // Starts with an empty relative path; the worker appends each child name to both the asset
        // root and destPathNameStartsWith.
        copyFileOrDirFromAssetsInternal(context.getAssets(), sourcePathInAssets, "", destPathNameStartsWith);
    }

    public static long getAvailableSize(String path) {
        StatFs statFs = new StatFs(path);
        // Casts to long before multiplying so the product cannot overflow int; for example
        // 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, above the int maximum.
        return (long)statFs.getBlockSize() * statFs.getAvailableBlocks();
    }
    
    /**
     * Calculates MD5 string of specified file.
     *
     * @param file a target file.
     * @return MD5 string. <code>null</code> if failed to encode.
     */
    public static String encodeMd5(final File file) {
        // A missing file leaves in null, and the stream overload then returns null.
        InputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Debug.Log.w(TAG, "File not found: " + file.getPath());
        }
        final String md5 = encodeMd5(in);
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // NOP
            }
        }
        return md5;
    }

    /**
     * Calculates MD5.
     *
     * @param in a {@link InputStream} to calculate.
     * @return MD5 string. <code>null</code> if failed to encode.
     */
    public static String encodeMd5(final InputStream in) {

        if (in == null) {
            return null;
        }

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(ALGORITHM_MD5);
        } catch (NoSuchAlgorithmException e) {
            Debug.Log.w(TAG, "MD5 algorithm is not available.");
            return null;
        }

        try {
            byte[] buffer = new byte[8192];
            int len;
            // Reads in 8 KB chunks, so the file is never held in memory all at once.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (IOException e) {
            Debug.Log.w(TAG, "Unable to process file for MD5 >> " + e.toString());
            return null;
        }

        StringBuilder buf = new StringBuilder();
        for (byte b : digest.digest()) {
            // The 0xFF mask maps a signed byte to 0–255; for example byte -1 becomes 255, giving
            // "ff" instead of "ffffffff".
            String hex = Integer.toHexString(b & 0xFF);
            // Pads single digits, for example 10 gives "a" then "0a", so the 16-byte digest always
            // yields 32 hex characters.
            while (hex.length() < 2) {
                hex = "0" + hex;
            }
            buf.append(hex);
        }
        return buf.toString();
    }
    public static File getTemporaryCachePath(Context context){
        File cachePath = context.getExternalCacheDir();
        
        if(cachePath==null){ // external storage is not available, fall back to internal cache
            cachePath = context.getCacheDir();
        }
        return cachePath;
    }
    
    /** Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable(){
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /** Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable(){
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
            Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Overwrites an existing destination file; its parent directory must already exist, because
     * nothing here creates it.
     */
    private static void copyFileFromAssetsInternal(AssetManager assetManager, String srcFilePathNameInAssets, String destFilePathName) {
        Log.d(TAG, "copyFileFromAssets_(): srcFile = " + srcFilePathNameInAssets + ", destFile = " + destFilePathName);
        InputStream input = null;
        OutputStream output = null;
        try {
            input = assetManager.open(srcFilePathNameInAssets);
            output = new FileOutputStream(new File(destFilePathName));
            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns -1 at the end of the asset.
            while ( (read = input.read(buffer, 0, buffer.length)) != -1 ) {
                output.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.e(TAG, "I/O Exception", e);
        } finally {
            // Each stream is closed in its own try, so a failed close of one still lets the other
            // close.
            if (null != input) {
                try {
                    input.close();
                } catch (IOException ignored) {}
            }
            if (null != output) {
                try {
                    output.close();
                } catch (IOException ignored) {}
            }
        }
    }
    
    /**
     * filePathName is the path relative to the source root. It starts empty and grows by a
     * separator plus a child name. For example, source "data" with child "a.txt" gives asset path
     * "data/a.txt" and destination destPathNameStartsWith + "/a.txt".
     */
    private static void copyFileOrDirFromAssetsInternal(AssetManager assetManager, String sourcePathInAssets, String filePathName, String destPathNameStartsWith) {
        String assetsPath = sourcePathInAssets + filePathName;
        Log.d(TAG, "copyFileOrDirFromAssets_(): srcFullPath = " + assetsPath + ", destRootDir = " + destPathNameStartsWith);
        try {
            String[] files = assetManager.list(assetsPath);
            String filePath = destPathNameStartsWith + filePathName;
            // An empty listing is treated as a single file and copied directly.
            if (0 == files.length) {
                copyFileFromAssetsInternal(assetManager, assetsPath, filePath);
            } else {
                File file = new File(filePath);
                // The destination directory is created before its children are copied, because the
                // file worker does not create parents.
                if(!file.exists()) {
                    file.mkdirs();
                }
                for (int i = 0; i < files.length; i++) {
                    copyFileOrDirFromAssetsInternal(assetManager, sourcePathInAssets, filePathName + File.separator + files[i], destPathNameStartsWith);
                }
            }
        } catch (IOException e){
            Log.e(TAG, "I/O Exception", e);
        }
    }
}
