/*
 * buildIntent puts the whole Userinfo under UserInfoActivity.EXTRA_USERINFO, so this screen uses
 * that class's key for the user.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;

import com.lanririo.guimi.vo.Userinfo;

/** Only named as an Intent target by this code: the screen itself is not part of it. More about another user (remark, ...). */
public class OtherMoreActivity extends BaseActivity {
    public static Intent buildIntent(Context context, Userinfo userinfo) {
        return new Intent(context, OtherMoreActivity.class).putExtra(UserInfoActivity.EXTRA_USERINFO, userinfo);
    }
}
