package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** 1.x name of the ball-pulse footer over the served 2.1.0 one; setSpinnerStyle takes the 1.x style. */
public class BallPulseFooter extends com.scwang.smart.refresh.footer.BallPulseFooter implements RefreshFooter {

    public BallPulseFooter(Context context) {
        super(context);
    }

    public BallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        super.setSpinnerStyle(style.style);
        return this;
    }
}
