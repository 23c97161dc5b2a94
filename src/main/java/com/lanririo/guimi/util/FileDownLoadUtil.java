/*
 * Downloads a file into the app's private download folder under a name derived from its URL.
 * getLocalPath later reports whether a finished copy exists. Progress and results reach the caller
 * through OnDownLoadListener. Data is first written to a ".part" file and renamed only on success,
 * so a found file is always complete.
 */
package com.lanririo.guimi.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/** Downloads a file (a voice signature) once and finds the local copy later. */
public class FileDownLoadUtil {
    public interface OnDownLoadListener {
        void onStart();

        void onLoadding(int percent);

        void onFail();

        void onSuccess();

        void onFinish();
    }

    /**
     * One static async client is shared by every download.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    /** The local name for url: own files and other users' files are kept apart. */
    public static String getFileName(String url, boolean isme) {
        // Only the URL's hash is used, so the same URL always gives the same name; a hashCode of
        // -1 becomes "ffffffff", since toHexString treats it as unsigned.
        return (isme ? "me_" : "user_") + Integer.toHexString(url.hashCode());
    }

    public static String getDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), "download");
        // mkdirs is called every time; an existing folder is left as it is.
        dir.mkdirs();
        return dir.getPath();
    }

    /** The path of the downloaded copy, or null when it is not downloaded yet. */
    public static String getLocalPath(Context context, String url, boolean isme) {
        File file = new File(getDownloadDir(context), getFileName(url, isme));
        // Because partial data lives under the ".part" name, an existing file here means the
        // download finished.
        return file.exists() ? file.getPath() : null;
    }

    /** Downloads to a temporary file that becomes dir/name only once complete. */
    public void download(String url, String dir, String name, final OnDownLoadListener listener) {
        final File target = new File(dir, name);
        // To be found by getLocalPath, dir and name should be getDownloadDir and getFileName for
        // the same url and isme.
        client.get(url, new FileAsyncHttpResponseHandler(new File(dir, name + ".part")) {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Whole percent, for example 512 of 2048 bytes gives 25; when the total size is
                // unknown (0 or less) it reports 0.
                listener.onLoadding(totalSize > 0 ? (int) (bytesWritten * 100 / totalSize) : 0);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // The finished ".part" file is moved to the final name; if the rename fails the
                // caller hears onFail, not onSuccess.
                if (file.renameTo(target)) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // The partial file is removed before the failure is reported.
                file.delete();
                listener.onFail();
            }

            @Override
            public void onFinish() {
                // Called after either outcome, so listeners can clean up in onFinish.
                listener.onFinish();
            }
        });
    }
}
