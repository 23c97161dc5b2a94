/*
 * Lists the user's mall orders in a RecyclerView, or a single placeholder row when the order list
 * is empty. Each order row shows a state text chosen from the pay, order and shipping status
 * fields, plus the date part of the order time. It also shows one child view per ordered item
 * inside a LinearLayout that bindOrder grows or shrinks to match. The placeholder's button shows a
 * progress bar and calls the listener given to setRefreshListener. Tapping an order opens its
 * order detail screen.
 */
package com.dortero.csmall.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortero.csmall.R;
import com.dortero.csmall.ui.CsMallGoodsOrderDetailActivity;
import com.dortero.csmall.widget.CsMallAddReduceView;
import com.dortero.library_csmall_api.model.CsOrderListInfo;
import com.dortero.xaa_ui.Utils.UnitUtils;
import com.dortero.xaa_ui.widget.BaseDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分期购商城订单列表
 **/

public class CsMallOrderAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The constructor stores the caller's list reference, so this adapter reads whatever that list
     * holds at each bind.
     */
    private List<CsOrderListInfo.ResultBean.ListBean> orderList = new ArrayList<>();
    /**
     * May be null; the placeholder's click checks it before calling.
     */
    OnCustomerRefreshListener refreshListener;

    public CsMallOrderAdapter(Context context, List<CsOrderListInfo.ResultBean.ListBean> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_order_one, parent, false);
            viewHolder = new MallOrderListNullHolder(convertView);
        } else {
            View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_csmall_order, parent, false);
            viewHolder = new MallOrderListViewHolder(convertView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Type 1 occurs only when the order list is empty, so this branch is the placeholder row.
        if (getItemViewType(position) == 1) {
            final MallOrderListNullHolder nullHolder = (MallOrderListNullHolder) holder;
            // Visibility is reset on every bind because the retry click changes it; a placeholder
            // rebound after a retry shows the button again and hides the progress bar.
            nullHolder.progressBar.setVisibility(View.GONE);
            nullHolder.button.setVisibility(View.VISIBLE);
            nullHolder.subText.setVisibility(View.VISIBLE);
            nullHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nullHolder.progressBar.setVisibility(View.VISIBLE);
                    nullHolder.button.setVisibility(View.GONE);
                    nullHolder.subText.setVisibility(View.GONE);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        } else {
            MallOrderListViewHolder viewHolder = (MallOrderListViewHolder) holder;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time to pick the order whose number is
                    // passed to the detail screen.
                    context.startActivity(CsMallGoodsOrderDetailActivity.createOrderIntent(context, orderList.get(position).getOrder_no()));
                }
            });
            bindOrder(orderList.get(position), viewHolder);
        }
    }

    /**
     * Fills one order row: picks the state text, shows the date, then syncs the goods container's
     * children with the order's items and fills each one.
     */
    void bindOrder(CsOrderListInfo.ResultBean.ListBean bean, MallOrderListViewHolder holder) {
        // Status values are compared as strings. With pay status "0", order status "3" shows the
        // order status text and any other order status shows the pay status text. Any other pay
        // status shows the shipping status text.
        if (bean.getPay_status().equals("0")) {
            if (bean.getOrder_status().equals("3")) {
                holder.stateText.setText(bean.getOrder_status_text());
            } else {
                holder.stateText.setText(bean.getPay_status_text());
            }
        } else {
            holder.stateText.setText(bean.getShipping_status_text());
        }
        // Keeps only the text before the first space, so a value "A B" shows "A"; with no space
        // the whole string shows.
        String[] str = bean.getOrder_time().split(" ");
        holder.timeText.setText(str[0]);
        int count = 0;
        // Item views stay in the holder's container across binds, and only the difference is added
        // or removed. For example, 3 items in a container with 1 child adds 2 views, and 1 item
        // with 3 children removes the last 2. Afterward the child count always equals the item
        // count.
        if (bean.getOrder_goods_info().size() > holder.goodsContainer.getChildCount()) {
            count = bean.getOrder_goods_info().size() - holder.goodsContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                // Each new child gets its gray background and 15dp left picture margin once, at
                // creation, because later binds reuse the child without resetting these.
                View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_csmall_new_goods_item, null);
                LinearLayout layout_content = convertView.findViewById(R.id.angi_layout_content);
                layout_content.setBackgroundResource(R.color.new_version_global_gray_bg);
                BaseDraweeView draweeView = convertView.findViewById(R.id.angi_goods_picture);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) draweeView.getLayoutParams();
                layoutParams.setMargins(UnitUtils.dpToPx(context, 15), 0, 0, 0);
                draweeView.setLayoutParams(layoutParams);
                holder.goodsContainer.addView(convertView);
            }
        } else {
            count = holder.goodsContainer.getChildCount() - bean.getOrder_goods_info().size();
            for (int i = 0; i < count; i++) {
                holder.goodsContainer.removeViewAt(holder.goodsContainer.getChildCount() - 1);
            }
        }
        // The goods item layout here hides the selection box, stepper, sold-out text and price,
        // and shows a quantity line. Child i is then filled from item i.
        for (int i = 0; i < holder.goodsContainer.getChildCount(); i++) {
            View convertView = holder.goodsContainer.getChildAt(i);
            TextView unsaleText = (TextView) convertView.findViewById(R.id.angi_tv_unsale);
            CheckBox selectBox = (CheckBox) convertView.findViewById(R.id.angi_cb_all_select);
            BaseDraweeView baseDraweeView = (BaseDraweeView) convertView.findViewById(R.id.angi_goods_picture);
            TextView nameText = (TextView) convertView.findViewById(R.id.angi_goods_name);
            TextView modelText = (TextView) convertView.findViewById(R.id.angi_goods_model);
            TextView priceText = (TextView) convertView.findViewById(R.id.angi_goods_price);
            TextView numText = (TextView) convertView.findViewById(R.id.angi_goods_num);
            CsMallAddReduceView addReduceView = (CsMallAddReduceView) convertView.findViewById(R.id.angi_add_reduce_view);
            unsaleText.setVisibility(View.GONE);
            selectBox.setVisibility(View.GONE);
            numText.setVisibility(View.VISIBLE);
            addReduceView.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            nameText.setText(bean.getOrder_goods_info().get(i).getGoods_name());
            modelText.setText(bean.getOrder_goods_info().get(i).getSpec_key_name());
            numText.setText("数量：" + bean.getOrder_goods_info().get(i).getGoods_num());
            baseDraweeView.setImageURI(Uri.parse(bean.getOrder_goods_info().get(i).getGoods_img()));
        }

    }

    @Override
    public int getItemCount() {
        // Never returns 0, so an empty list still yields one placeholder row.
        return orderList.size() == 0 ? 1 : orderList.size();
    }

    /**
     * The type depends only on whether the list is empty, not on the position.
     */
    @Override
    public int getItemViewType(int position) {
        if (orderList.size() == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Holds the order row's state, time and goods container views, found once per holder.
     */
    static class MallOrderListViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView stateText;
        LinearLayout goodsContainer;

        public MallOrderListViewHolder(View itemView) {
            super(itemView);
            goodsContainer = itemView.findViewById(R.id.amo_layout_content);
            stateText = itemView.findViewById(R.id.amo_tv_state);
            timeText = itemView.findViewById(R.id.amo_tv_time);
        }
    }

    /**
     * Holds the placeholder's text, retry button and progress bar that onBindViewHolder toggles.
     */
    static class MallOrderListNullHolder extends RecyclerView.ViewHolder {
        TextView subText;
        Button button;
        ProgressBar progressBar;

        public MallOrderListNullHolder(View itemView) {
            super(itemView);
            subText = itemView.findViewById(R.id.sub_text);
            button = itemView.findViewById(R.id.button);
            progressBar = itemView.findViewById(R.id.progress);

        }
    }

    /**
     * Replaces any earlier listener; passing null makes the retry button only switch to the
     * progress state.
     */
    public void setRefreshListener(OnCustomerRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Called from the placeholder's button click, after the progress bar has been shown.
     */
    public interface OnCustomerRefreshListener {
        void onRefresh();
    }
}
