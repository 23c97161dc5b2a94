package com.lanririo.guimi.ui;

/** Only named as an Intent target by this code: the screen itself is not part of it. Play-together request (extras: UserInfo, action, order_type, radarMode). */
public class RemoteAuthActivity extends BaseActivity {
}
