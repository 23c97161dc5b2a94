package com.scwang.smartrefresh.layout.api;

/** 1.x name of the footer interface; its members are 2.1.0's. */
public interface RefreshFooter extends com.scwang.smart.refresh.layout.api.RefreshFooter {
}
