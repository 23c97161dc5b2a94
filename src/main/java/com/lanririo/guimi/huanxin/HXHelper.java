/*
 * Maps app users to IM names and back, logs the current account into the Hyphenate client, ends
 * voice calls and posts one chat notification per incoming message. checkLogin reads the account
 * and token from AccountHandler. endVoiceCall also clears the VoiceCallService flag that
 * FloatWindowUtil reads.
 */
package com.lanririo.guimi.huanxin;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.vo.Userinfo;

/**
 * The app's side of the Hyphenate IM client: a user's IM name is "guimi_" and the user's number,
 * and the signed-in account logs in with its token.
 */
public class HXHelper {
    /**
     * Shared by getHxUsername and fromHxUsername, so both directions change together.
     */
    private static final String PREFIX = "guimi_";

    public static String getHxUsername(Userinfo userinfo) {
        return PREFIX + userinfo.getAiaiNum();
    }

    public static String fromHxUsername(String hxUsername) {
        // Strips the prefix when present: "guimi_10086" gives "10086", and a name without the
        // prefix comes back unchanged.
        return hxUsername.startsWith(PREFIX) ? hxUsername.substring(PREFIX.length()) : hxUsername;
    }

    /** Logs the signed-in account into the IM client unless it logged in before. */
    public static void checkLogin(Context context) {
        AccountInfo account = AccountHandler.getInstance().getLoginUser();
        // Returns early when no account is signed in or the IM client already holds a session, so
        // a call before sign-in does nothing.
        if (account == null || EMClient.getInstance().isLoggedInBefore()) {
            return;
        }
        // The app's access token serves as the IM password; the result is only logged, so callers
        // never learn of a failure.
        EMClient.getInstance().login(getHxUsername(account), AccountHandler.getInstance().getAccessToken(), new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtils.info("HXHelper", "IM login done");
            }

            @Override
            public void onError(int code, String error) {
                LogUtils.warn("HXHelper", "IM login failed: " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public static void endVoiceCall() {
        // Errors from the call manager are swallowed, so the flag below is cleared even when
        // endCall throws.
        try {
            EMClient.getInstance().callManager().endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
        VoiceCallService.isVoiceCall = false;
    }

    /** A notification for a message from another user. */
    public static void notifyNewMessage(Context context, EMMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later show no notification without a channel; creating a channel that
            // already exists leaves it as it is.
            manager.createNotificationChannel(new NotificationChannel("chat", "chat", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The tag is the message id and the id is 0, so each message gets its own notification and
        // the same message replaces its own. The sender is shown without the IM prefix.
        manager.notify(message.getMsgId(), 0, new NotificationCompat.Builder(context, "chat")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.core_new_message, fromHxUsername(message.getFrom())))
                .setAutoCancel(true)
                .build());
    }
}
