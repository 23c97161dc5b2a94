package com.scwang.smartrefresh.layout.internal;

/** 1.x name of the classic header's arrow: the served 2.1.0 drawable. */
public class ArrowDrawable extends com.scwang.smart.refresh.classics.ArrowDrawable {
}
