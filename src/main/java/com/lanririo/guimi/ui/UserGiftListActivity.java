package com.lanririo.guimi.ui;

/** Only named as an Intent target by this code: the screen itself is not part of it. The gifts a user received (extras: aiai_number Userinfo, currentMode). */
public class UserGiftListActivity extends BaseActivity {
}
