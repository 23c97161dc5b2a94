package com.scwang.smartrefresh.layout.internal;

/** 1.x name of the classic header's spinner: the served 2.1.0 drawable. */
public class ProgressDrawable extends com.scwang.smart.drawable.ProgressDrawable {
}
