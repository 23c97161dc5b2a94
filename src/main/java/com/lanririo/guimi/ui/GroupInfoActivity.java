/*
 * needRefresh is a static flag, false until other code sets it.
 */
package com.lanririo.guimi.ui;

/** Only named by this code: the group's info screen is not part of it. needRefresh asks it to reload its data. */
public class GroupInfoActivity extends BaseActivity {
    public static boolean needRefresh;
}
