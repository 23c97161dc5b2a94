/*
 * Stand-in for the JPush SDK (push service). The push server is outside: the stand-in keeps the
 * stopped flag, the alias and the tags on the device, and answers the alias/tags call with code 0
 * on the main thread, as the SDK does once it has stored them.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean stopped;
    private static String alias;
    private static final Set<String> tags = new HashSet<>();

    public static void init(Context context) {
        stopped = false;
    }

    /**
     * Always false here, since nothing in this stub ever sets the flag; in the SDK it is true
     * after stopPush until resumePush.
     */
    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    /** No registration with the push server here: empty, as the SDK answers before registering. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags.clear();
        if (tags != null) {
            JPushInterface.tags.addAll(tags);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }
}
