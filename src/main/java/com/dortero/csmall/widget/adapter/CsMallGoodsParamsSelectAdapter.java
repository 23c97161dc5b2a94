/*
 * Shows one goods spec's options as selectable text chips in an AdapterView and keeps the choice
 * in each item's is_selected flag. getView reads the flags to style each chip and to track
 * selectedIndex. A click moves the flag from the old item to the clicked one and reports both
 * positions to the listener.
 */
package com.dortero.csmall.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortero.csmall.R;
import com.dortero.library_csmall_api.model.CsMallGoodsDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用商品详情界面规格参数选择项适配器
 */
public class CsMallGoodsParamsSelectAdapter extends BaseAdapter {
    private Context context;
    private List<CsMallGoodsDetailInfo.ResultBean.GoodsSpecListBean.SpecItemListBean> specItems = new ArrayList<>();
    /**
     * Starts at 0, then getView sets it to the position of each bound item whose is_selected is 1.
     */
    private int selectedIndex = 0;//当前选中项
    OnRefreshListener refreshListener;

    public CsMallGoodsParamsSelectAdapter(Context context) {
        this.context = context;
        this.specItems = null;
    }

    /**
     * specName is accepted but not used; the list is stored by reference, so the flag changes made
     * by clicks are visible to the caller.
     */
    public CsMallGoodsParamsSelectAdapter(Context context, String specName, List<CsMallGoodsDetailInfo.ResultBean.GoodsSpecListBean.SpecItemListBean> specItems) {
        this.context = context;
        this.specItems = specItems;
    }

    @Override
    public int getCount() {
        return this.specItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.specItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_csmall_goods_params, null);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.agp_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The style comes only from the item's flag, and binding a selected item also resets
        // selectedIndex to its position.
        boolean isSelected = specItems.get(position).getIs_selected() == 1;
        if (isSelected) {
            selectedIndex = position;
            holder.textView.setBackgroundResource(R.drawable.goods_csmall_params_selected_bg);
            holder.textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.textView.setBackgroundResource(R.drawable.goods_csmall_params_normal_bg);
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_33));
        }
        holder.textView.setText(specItems.get(position).getItem_name());

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the current item does nothing; otherwise the old flag is cleared before
                // the new one is set, and the listener gets (old, false) and then (new, true).
                if (position != selectedIndex) {
                    int old = selectedIndex;
                    selectedIndex = position;
                    setItemSelected(old, false);
                    // The adapter does not notify or redraw here, so the chips change style only
                    // when the list is rebound.
                    setItemSelected(selectedIndex, true);
                    if (refreshListener != null) {
                        refreshListener.onSelectionChanged(old, false);
                        refreshListener.onSelectionChanged(selectedIndex, true);
                    }
                }
            }
        });
        return convertView;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    class ViewHolder {
        TextView textView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface OnRefreshListener {
        void onSelectionChanged(int pos, boolean selected);
    }

    /**
     * Writes 1 or 0 to the item's is_selected flag; pos must be a valid index into the list.
     */
    void setItemSelected(int pos, boolean selected) {
        if (selected)
            specItems.get(pos).setIs_selected(1);
        else
            specItems.get(pos).setIs_selected(0);
    }
}
