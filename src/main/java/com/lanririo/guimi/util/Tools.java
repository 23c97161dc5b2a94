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
    private static final Pattern IMAGE_SIZE = Pattern.compile("_(\\d+)x(\\d+)\\.\\w+$");
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void hideNavigationBar(Activity activity) {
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
        return ConfigHandler.getInstance().isBindPhoneRequired() && user != null && !StringUtils.isNotEmpty(user.getMobile());
    }

    /** Counts from ten thousand on are shown in 万 with one decimal, e.g. "12345" gives "1.2万". */
    public static String formatCount(String count) {
        try {
            int value = Integer.parseInt(count);
            return value < 10000 ? String.valueOf(value) : String.format("%.1f万", value / 10000f);
        } catch (NumberFormatException e) {
            return count == null ? "0" : count;
        }
    }

    /** The size an image URL names in its file name (e.g. "a_720x1080.jpg"), or 0x0. */
    public static Point getImageSize(String url) {
        Matcher m = url == null ? null : IMAGE_SIZE.matcher(url.split("\\?")[0]);
        if (m == null || !m.find()) {
            return new Point(0, 0);
        }
        return new Point(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
    }
}
