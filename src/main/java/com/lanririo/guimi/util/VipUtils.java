/*
 * Shows or hides the sign next to a user's name by the isVip code.
 */
package com.lanririo.guimi.util;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanririo.guimi.vo.Userinfo;

public class VipUtils {
    /** Shows the VIP or angel sign of a user, or hides the view for other users. */
    public static void showVipIcon(int isVip, int gender, SimpleDraweeView view) {
        if (!Userinfo.isVipOrAngel(isVip)) {
            // GONE rather than INVISIBLE, so the layout closes the gap.
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setImageURI("res:///" + Userinfo.getSignResource(isVip));
    }
}
