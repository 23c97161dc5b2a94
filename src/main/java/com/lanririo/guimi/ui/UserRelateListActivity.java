package com.lanririo.guimi.ui;

/** Only named as an Intent target by this code: the screen itself is not part of it. The own visitors (extra: page_type). */
public class UserRelateListActivity extends BaseActivity {
}
