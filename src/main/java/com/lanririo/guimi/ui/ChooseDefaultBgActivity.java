package com.lanririo.guimi.ui;

/** Only named as an Intent target by this code: the default chat backgrounds (extras chat_background, current_bg). */
public class ChooseDefaultBgActivity extends BaseActivity {
}
