/* Stand-in for the SenseID OCR SDK (licensed, not served): only what the app calls. */
package com.sensetime.senseid.sdk.ocr.common.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

public class ImageUtil {
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
