package com.scwang.smartrefresh.layout.internal;

public class ArrowDrawable extends com.scwang.smart.refresh.classics.ArrowDrawable {
}
