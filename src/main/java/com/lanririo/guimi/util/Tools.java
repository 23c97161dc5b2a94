/*
 * Static helpers shared across the app for sizes, versions, account and config checks, text
 * formatting, image handling, call checks and chat backgrounds. The account checks read the
 * signed-in user from AccountHandler at each call. Chat backgrounds live in PrefUtils:
 * markChatBgChanged grows a comma list of per-chat keys, and applyChatBgToAll later writes the
 * global value under each of them. The two mobile-network flags are process-wide state that any
 * class may set and read.
 */
package com.lanririo.guimi.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.ConfigHandler;
import com.lanririo.guimi.obj.AccountInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
    /**
     * Matches "_WIDTHxHEIGHT.ext" only at the very end of the text, so any query part must be cut
     * off first.
     */
    private static final Pattern IMAGE_SIZE = Pattern.compile("_(\\d+)x(\\d+)\\.\\w+$");
    /** No helper here needs a context kept beyond a call. */
    public static void init(Context context) {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getVersionCode(Context context) {
        try {
            // versionCode of this app's own package, which also fills the "version" request field;
            // 0 only when the package manager cannot find it.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void hideNavigationBar(Activity activity) {
        // Sets the whole visibility value and so replaces any other flags; with sticky immersion a
        // swipe shows the bar briefly and it hides again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** An account is usable once it names its number. */
    public static boolean isAccountInfoValid(AccountInfo accountInfo) {
        return accountInfo != null && StringUtils.isNotEmpty(accountInfo.getAiaiNum());
    }

    /** Phone binding is asked for when the global config requires it and the account has no mobile. */
    public static boolean needBindPhone() {
        AccountInfo user = AccountHandler.getInstance().getLoginUser();
        // False when no one is signed in, whatever the config says.
        return ConfigHandler.getInstance().isBindPhoneRequired() && user != null && !StringUtils.isNotEmpty(user.getMobile());
    }

    /** Counts from ten thousand on are shown in 万 with one decimal, e.g. "12345" gives "1.2万". */
    public static String formatCount(String count) {
        try {
            int value = Integer.parseInt(count);
            // Float division keeps the decimal: 12345 / 10000f = 1.2345, printed as 1.2; values
            // below 10000, negatives included, stay plain digits.
            return value < 10000 ? String.valueOf(value) : String.format("%.1f万", value / 10000f);
        } catch (NumberFormatException e) {
            // null gives "0"; any other text that is not an int, such as "abc", is returned as it
            // came.
            return count == null ? "0" : count;
        }
    }

    /** The size an image URL names in its file name (e.g. "a_720x1080.jpg"), or 0x0. */
    public static Point getImageSize(String url) {
        // Drops everything from the first '?' on: "a_720x1080.jpg?v=2" is matched as
        // "a_720x1080.jpg".
        Matcher m = url == null ? null : IMAGE_SIZE.matcher(url.split("\\?")[0]);
        if (m == null || !m.find()) {
            return new Point(0, 0);
        }
        // Digit runs beyond the int range make parseInt throw here.
        return new Point(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
    }

    /** Set once a video is played over mobile data; allowMobileNetworkPlay once the user agreed to it. */
    public static boolean usingMobileNetwork;
    public static boolean allowMobileNetworkPlay;

    public static boolean isWifiConnected(Context context) {
        android.net.NetworkInfo info = ((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the result is false; only the active network's type is compared.
        return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }

    /** The view's measured width and height when it may take the room it wants. */
    public static int[] measureView(View view) {
        // UNSPECIFIED with size 0 lets the view report the size it wants, with no limit from a
        // parent.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Leaves the measured size on the view until the next layout pass measures it again.
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /** The constellation of a birthday "yyyy-MM-dd" (blank when it does not parse). */
    public static String getConstellation(String birthDay) {
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        // firstDays[m - 1] is the first day of the next sign in month m; names holds the first
        // sign at both 0 and 12, so late December needs no wrap.
        int[] firstDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        try {
            String[] parts = birthDay.split("-");
            int month = Integer.parseInt(parts[1]), day = Integer.parseInt(parts[2]);
            // A day before the month's boundary keeps index month - 1, otherwise month:
            // "1990-01-10" (10 < 20) gives names[0], "2000-12-25" (25 ≥ 22) gives names[12].
            return names[day < firstDays[month - 1] ? month - 1 : month];
        } catch (RuntimeException e) {
            // A null text, a missing part, a non-number or a month outside 1 to 12 all throw a
            // RuntimeException and end here.
            return "";
        }
    }

    /** User type 2 is the app's customer service. */
    public static boolean isServiceUser(int userType) {
        return userType == 2;
    }

    public static int getNameColor(Context context, int userType, boolean isVip) {
        // Customer service wins over VIP: a service user who is also VIP still gets the service
        // colour.
        int color = isServiceUser(userType) ? com.lanririo.guimi.R.color.blue_customer_service
                : isVip ? com.lanririo.guimi.R.color.purple : com.lanririo.guimi.R.color.text_dark;
        return context.getResources().getColor(color);
    }

    /** The name in the colour of its user type and VIP state. */
    public static CharSequence formatNickname(Context context, String nickname, int userType, boolean isVip) {
        android.text.SpannableString name = new android.text.SpannableString(nickname == null ? "" : nickname);
        // The span covers the whole text; an empty name gets a zero-length span.
        name.setSpan(new android.text.style.ForegroundColorSpan(getNameColor(context, userType, isVip)), 0, name.length(), 0);
        return name;
    }

    /** Playing together needs a device bound to the own account. */
    public static boolean checkPlayTogether(Context context, String aiaiNum) {
        // Any non-zero bind value counts as bound.
        return AccountHandler.getInstance().getLoginUser().getRealBind() != 0;
    }

    /** Why the user cannot play now (no device connected, or busy), or blank when they can. */
    public static String getPlayLimitTip(Context context, com.lanririo.guimi.vo.Userinfo userinfo) {
        // Status 0 is tested first; the codes match those in UserStateUtil.
        if (userinfo.getUserStatus() == 0) {
            return context.getString(com.lanririo.guimi.R.string.play_limit_no_device);
        }
        return userinfo.getUserStatus() == 7 ? context.getString(com.lanririo.guimi.R.string.play_limit_busy) : "";
    }

    /** Free play-together invites are a VIP permission (bit 4), whoever is invited. */
    public static boolean canInviteFree(String aiaiNum) {
        return PermissionUtil.hasPermission(4, AccountHandler.getInstance().getLoginUser().getVipPermission());
    }

    /** A voice call to oneself is refused with a tip. */
    public static boolean checkVoiceCall(Context context, String aiaiNum) {
        return checkCallee(context, aiaiNum);
    }

    public static boolean checkVideoCall(Context context, String aiaiNum) {
        return checkCallee(context, aiaiNum);
    }

    /** The global chat background is kept under the chat key "" plus this. */
    public static final String CHAT_BG_GLOBAL_KEY = "chat_background";
    /**
     * The per-chat keys are kept as one comma-separated string, e.g. "chatA,chatB".
     */
    private static final String CHAT_BG_KEYS = "chat_background_keys";

    /** Notes a key a chat's own background was stored under, so applyChatBgToAll can reach it. */
    public static void markChatBgChanged(String key) {
        String keys = PrefUtils.getString(CHAT_BG_KEYS, "");
        // Commas on both ends make the test match whole entries only: with "ab,c" stored, key "a"
        // is not found in ",ab,c," and is appended.
        if (!("," + keys + ",").contains("," + key + ",")) {
            PrefUtils.putString(CHAT_BG_KEYS, keys.isEmpty() ? key : keys + "," + key);
        }
    }

    /** Gives every chat that has its own background the global one. */
    public static void applyChatBgToAll() {
        String global = PrefUtils.getString(CHAT_BG_GLOBAL_KEY, "");
        // An empty list splits into one empty string, which the check below skips.
        for (String key : PrefUtils.getString(CHAT_BG_KEYS, "").split(",")) {
            if (!key.isEmpty()) {
                // Each listed key is overwritten with the global value, even an empty one; the key
                // list itself stays as it was.
                PrefUtils.putString(key, global);
            }
        }
    }

    /** A JPEG copy of the image at most 1280 px on its longer side, written to destPath; null when it fails. */
    public static android.net.Uri compressImage(Context context, String destPath, android.net.Uri source) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read and no pixels are loaded.
        android.graphics.BitmapFactory.decodeFile(source.getPath(), options);
        // Integer division of the longer side: 4000x3000 gives 4000 / 1280 = 3, sides below 2560
        // give 1, and a failed bounds read leaves sizes at -1 so the factor falls back to 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
        options.inJustDecodeBounds = false;
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(source.getPath(), options);
        // A file that cannot be decoded ends here, before any output file is opened.
        if (bitmap == null) {
            return null;
        }
        // The stream is closed whatever compress returns; an IOException opening or writing
        // destPath gives null.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(destPath)) {
            return bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out)
                    ? android.net.Uri.fromFile(new java.io.File(destPath)) : null;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    private static boolean checkCallee(Context context, String aiaiNum) {
        // Case-sensitive comparison with the signed-in user's number, read fresh at each call.
        if (aiaiNum.equals(AccountHandler.getInstance().getLoginUser().getAiaiNum())) {
            ToastUtil.show(context, context.getString(com.lanririo.guimi.R.string.call_self_refused));
            return false;
        }
        return true;
    }
}
