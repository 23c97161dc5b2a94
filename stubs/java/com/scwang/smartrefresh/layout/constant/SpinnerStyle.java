package com.scwang.smartrefresh.layout.constant;

/** 1.x spinner styles (an enum there), each with the 2.1.0 style it stands for. */
public enum SpinnerStyle {
    Translate(com.scwang.smart.refresh.layout.constant.SpinnerStyle.Translate),
    Scale(com.scwang.smart.refresh.layout.constant.SpinnerStyle.Scale),
    FixedBehind(com.scwang.smart.refresh.layout.constant.SpinnerStyle.FixedBehind),
    FixedFront(com.scwang.smart.refresh.layout.constant.SpinnerStyle.FixedFront),
    MatchLayout(com.scwang.smart.refresh.layout.constant.SpinnerStyle.MatchLayout);

    public final com.scwang.smart.refresh.layout.constant.SpinnerStyle style;

    SpinnerStyle(com.scwang.smart.refresh.layout.constant.SpinnerStyle style) {
        this.style = style;
    }
}
