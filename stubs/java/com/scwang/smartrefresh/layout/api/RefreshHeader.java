package com.scwang.smartrefresh.layout.api;

/** 1.x name of the header interface; its members are 2.1.0's. */
public interface RefreshHeader extends com.scwang.smart.refresh.layout.api.RefreshHeader {
}
