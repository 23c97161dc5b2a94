/*
 * File and folder helpers for the app's cache folders, the media scanner, clearing a folder and
 * trimming it to a size. The trimming deletes the least recently modified files first.
 */
package com.lanririo.guimi.util;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtils {
    /** The app's cache folder, on external storage when asked and there is one. */
    public static File getCacheDir(android.content.Context context, boolean external) {
        // When external storage is not asked for, or is unavailable (null), the internal cache
        // folder is used.
        File dir = external ? context.getExternalCacheDir() : null;
        return dir != null ? dir : context.getCacheDir();
    }

    /** Lets the media scanner add the file to the gallery. */
    public static void scanFile(android.content.Context context, String path) {
        android.media.MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Deletes the files in the folder (and below), keeping the folder. */
    public static void deleteFiles(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied first, so the delete that follows can remove the now
                // empty folder.
                deleteFiles(file.getPath());
            }
            file.delete();
        }
    }

    /** When the folder's files pass maxMb megabytes, the oldest are deleted until keepMb remain. */
    public static void trimDirectory(String dirPath, int maxMb, int keepMb) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        // Only the direct entries of the folder are counted.
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        // The limits are multiplied as longs, so large megabyte values do not overflow int.
        if (size <= maxMb * 1024L * 1024L) {
            return;
        }
        // Sorting by last-modified time puts the oldest files first, and they are deleted first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (size <= keepMb * 1024L * 1024L) {
                break;
            }
            // Subfolders are skipped and not deleted; deleting stops as soon as the total is at or
            // below keepMb, for example 60 MB with keepMb 30 stops after enough old files go.
            if (file.isFile()) {
                size -= file.length();
                file.delete();
            }
        }
    }
}
