package com.scwang.smartrefresh.layout.internal;

public class ProgressDrawable extends com.scwang.smart.drawable.ProgressDrawable {
}
