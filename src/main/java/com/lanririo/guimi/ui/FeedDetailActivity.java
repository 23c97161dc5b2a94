package com.lanririo.guimi.ui;

/** Only named as an Intent target by this code: the screen itself is not part of it. One feed with its comments (extra: feed). */
public class FeedDetailActivity extends BaseActivity {
}
