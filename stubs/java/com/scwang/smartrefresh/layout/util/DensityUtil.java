package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

import com.scwang.smart.refresh.layout.util.SmartUtil;

/** 1.x dp-to-pixel helper; the static form hands on to 2.1.0's SmartUtil. */
public class DensityUtil {
    public float density = Resources.getSystem().getDisplayMetrics().density;

    public static int dp2px(float dpValue) {
        return SmartUtil.dp2px(dpValue);
    }

    public int dip2px(float dpValue) {
        return (int) (0.5f + dpValue * density);
    }
}
