package com.scwang.smartrefresh.layout.api;

/** 1.x name of the layout interface; its members are 2.1.0's. */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
