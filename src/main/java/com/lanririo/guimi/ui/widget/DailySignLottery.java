/*
 * Builds a sign-in dialog in code. A builder collects three text lines and a prize list, and build
 * makes the dialog, which stacks the lines above a row of numbered prize cells. setFinishPosition
 * is called afterwards to mark the won cell, and calling it again moves the mark.
 */
package com.lanririo.guimi.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.SignLotteryInfo;

import java.util.List;

/** The daily sign-in dialog: the three lines of sign-in info and a row of prizes with the won one marked. */
public class DailySignLottery extends Dialog {
    private final LinearLayout prizes;

    /**
     * Package-private, so the builder is the way to make one; the builder's fields are read once
     * here and not kept.
     */
    DailySignLottery(Context context, DailySignLotteryBuilder builder) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.white);
        // The lines always appear in this order: continuous, experience, then tomorrow's
        // experience.
        for (String line : new String[]{builder.coutinousInfo, builder.experienceInfo, builder.tommorowExperienceInfo}) {
            TextView text = new TextView(context);
            text.setText(line);
            root.addView(text);
        }
        prizes = new LinearLayout(context);
        // Only the list's size is used. Each entry gets one cell labelled with its 1-based number,
        // and with width 0 and weight 1 the cells share the row equally.
        for (int i = 0; i < builder.infos.size(); i++) {
            TextView cell = new TextView(context);
            cell.setText(String.valueOf(i + 1));
            cell.setGravity(Gravity.CENTER);
            prizes.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(prizes);
        setContentView(root);
    }

    /**
     * position is 0-based, so 2 marks the cell labelled 3; a value outside the cells leaves all of
     * them white.
     */
    public void setFinishPosition(int position) {
        for (int i = 0; i < prizes.getChildCount(); i++) {
            prizes.getChildAt(i).setBackgroundResource(i == position ? R.color.title_bar_bg : R.color.white);
        }
    }

    public static class DailySignLotteryBuilder {
        String coutinousInfo;
        String experienceInfo;
        String tommorowExperienceInfo;
        List<SignLotteryInfo> infos;

        public DailySignLotteryBuilder coutinousInfo(String info) {
            coutinousInfo = info;
            return this;
        }

        public DailySignLotteryBuilder experienceInfo(String info) {
            experienceInfo = info;
            return this;
        }

        public DailySignLotteryBuilder tommorowExperienceInfo(String info) {
            tommorowExperienceInfo = info;
            return this;
        }

        public DailySignLotteryBuilder listInfo(List<SignLotteryInfo> infos) {
            this.infos = infos;
            return this;
        }

        public DailySignLottery build(Context context) {
            return new DailySignLottery(context, this);
        }
    }
}
