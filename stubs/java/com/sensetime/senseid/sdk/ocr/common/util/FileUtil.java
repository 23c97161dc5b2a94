/* Stand-in for the SenseID OCR SDK (licensed, not served): only what the app calls. */
package com.sensetime.senseid.sdk.ocr.common.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /** Copies an asset to a file; false when the asset is absent (the licence and model are not shipped). */
    public static boolean copyAssetsToFile(Context context, String assetName, String path) {
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
