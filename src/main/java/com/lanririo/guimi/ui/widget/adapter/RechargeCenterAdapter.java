/*
 * Fills a grid of recharge panels, each with base coins, an optional bonus, the price and an
 * optional game-coin note, and highlights one panel as selected. A click on an unselected panel
 * stores its position and invalidates the whole adapter, so every cell is redrawn with the right
 * background. getSelectedPos hands the choice to the caller.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.RechargePanelInfo;

import java.util.List;

public class RechargeCenterAdapter extends BaseAdapter {
    List<RechargePanelInfo> panels;
    Context context;
    /**
     * Starts at 0, so the first panel is selected before any tap.
     */
    private int selectedPosition = 0;

    public RechargeCenterAdapter(List<RechargePanelInfo> panels, Context context) {
        this.panels = panels;
        this.context = context;
    }

    @Override
    public int getCount() {
        return panels.size();
    }

    @Override
    public Object getItem(int position) {
        return panels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_gridview_recharge_center_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        fillData(position, holder);
        return view;
    }

    /**
     * Runs on every getView, including recycled views, so each branch sets visibility both ways to
     * clear state left by a previous panel.
     */
    public void fillData(final int position, ViewHolder viewHolder) {
        viewHolder.normalCoinText.setText("" + panels.get(position).normalAiaiCoins);
        // 如果赠送金币大于0，则显示对应赠送的数量
        if (panels.get(position).extAiaiCoins > 0) {
            viewHolder.extCoinText.setVisibility(View.VISIBLE);
            viewHolder.extCoinText.setText("+" + panels.get(position).extAiaiCoins);
        } else {
            viewHolder.extCoinText.setVisibility(View.GONE);
        }
        // money is divided by 100 before the unit string is appended.
        viewHolder.moneyText.setText(panels.get(position).money / 100 + context.getString(R.string.yuan));
        String tempStr = context.getString(R.string.recharge_experience_tips_1);
        // gameCoin is a string and must parse as an integer, or parseInt throws out of getView. A
        // positive value shows the triangle and the game-coin line.
        if (Integer.parseInt(panels.get(position).gameCoin) > 0) {
            viewHolder.triangleIcon.setVisibility(View.VISIBLE);
            viewHolder.extraGameCoinText.setVisibility(View.VISIBLE);
            viewHolder.extraGameCoinText.setText(tempStr + panels.get(position).gameCoin + "游戏币");
        } else {
            viewHolder.triangleIcon.setVisibility(View.GONE);
            viewHolder.extraGameCoinText.setVisibility(View.GONE);
        }

        if (position == selectedPosition) {
            viewHolder.modeLayout.setBackgroundResource(R.drawable.ic_recharge_number_selected);
        } else {
            viewHolder.modeLayout.setBackgroundResource(R.drawable.ic_recharge_number_normal);
        }
        viewHolder.modeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected panel does nothing. Any other panel triggers
                // notifyDataSetInvalidated, which redraws all cells so the old highlight clears.
                if (position != selectedPosition) {
                    selectedPosition = position;
                    RechargeCenterAdapter.this.notifyDataSetInvalidated();
                }
            }
        });
    }

    class ViewHolder {
        private LinearLayout modeLayout;
        private TextView normalCoinText;
        private TextView extCoinText;
        private TextView moneyText;
        private TextView extraGameCoinText;
        private ImageView triangleIcon;

        public ViewHolder(View view) {
            modeLayout = (LinearLayout) view.findViewById(R.id.arc_layout_recharge_mode1);
            normalCoinText = (TextView) view.findViewById(R.id.arc_tv_recharge_normal_coin_mode1);
            extCoinText = (TextView) view.findViewById(R.id.arc_tv_recharge_ext_coin_mode1);
            moneyText = (TextView) view.findViewById(R.id.arc_tv_recharge_money_mode1);
            extraGameCoinText = (TextView) view.findViewById(R.id.arcc_extra_game_coin);
            triangleIcon = (ImageView) view.findViewById(R.id.arc_img_triangle1);
        }
    }

    public int getSelectedPos() {
        return selectedPosition;
    }
}
