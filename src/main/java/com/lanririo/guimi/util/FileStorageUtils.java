/*
 * Returns the app's internal cache folder.
 */
package com.lanririo.guimi.util;

import android.content.Context;

import java.io.File;

public class FileStorageUtils {
    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }
}
