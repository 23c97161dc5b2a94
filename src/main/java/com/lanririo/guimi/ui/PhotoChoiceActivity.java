package com.lanririo.guimi.ui;

/** Only named as an Intent target by this code: the album picker (extras choice_count, from_bg_setting; result "uris"). */
public class PhotoChoiceActivity extends BaseActivity {
}
