package com.lanririo.guimi.ui;

/** Only named as an Intent target by this code: the screen itself is not part of it. The feeds of a topic (extra: topicThem) or circle (extra: theme). */
public class ThemeFeedsActivity extends BaseActivity {
}
