/*
 * Feeds a grid RecyclerView with a full-width header at position 0, followed by one cell per goods
 * entry, so adapter position p shows goodsList entry p-1. The header is a CsMallHeadView filled
 * with the current user info and the goods class info. Each goods cell shows a name, price, image
 * and optional label, and opens the goods detail screen on tap. setLayoutManager must receive a
 * GridLayoutManager before layout so the span lookup can widen the header.
 */
package com.dortero.csmall.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortero.csmall.R;
import com.dortero.csmall.ui.CsMallGoodsDetailActivity;
import com.dortero.csmall.widget.CsMallHeadView;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csmall_api.model.CsGoodsClassInfo;
import com.dortero.library_csmall_api.model.CsGoodsListInfo;
import com.dortero.xaa_ui.Utils.FrescoUtils;
import com.dortero.xaa_ui.widget.BaseDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分期购商城
 */


public class CsMallListAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this list with the caller's own reference, so later changes to that
     * list show up here after a notify call.
     */
    private List<CsGoodsListInfo.ResultBean.ListBean> goodsList = new ArrayList<>();
    private CsGoodsClassInfo goodsClassInfo;

    /**
     * Assigned when the type-1 holder is created and then bound directly in onBindViewHolder for
     * position 0, rather than read from the holder passed in.
     */
    CsMallHeadView headView;

    private Context context;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Gives the header the full span count so it fills the row. For example, with 2 columns
     * position 0 takes 2 spans and every goods cell takes 1. It casts layoutManager, so it works
     * only after setLayoutManager has stored a grid manager.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if (position == 0) {
                return ((GridLayoutManager) layoutManager).getSpanCount();
            } else
                return 1;
        }
    };

    public CsMallListAdapter(Context context, List<CsGoodsListInfo.ResultBean.ListBean> goodsList, CsGoodsClassInfo goodsClassInfo) {
        this.context = context;
        this.goodsList = goodsList;
        this.goodsClassInfo = goodsClassInfo;
    }

    /**
     * Only stores the value and triggers no refresh, so the header shows it at its next bind of
     * position 0.
     */
    public void setGoodsClassInfo(CsGoodsClassInfo goodsClassInfo) {
        this.goodsClassInfo = goodsClassInfo;
    }

    /**
     * Type 1 is the header and type 2 a goods cell; onCreateViewHolder picks the view to build by
     * these same values.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }


    /**
     * The cast throws ClassCastException for any manager that is not a GridLayoutManager.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(spanSizeLookup);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {
            headView = new CsMallHeadView(parent.getContext());
            viewHolder = new CustomViewHolder(headView);
        } else {
            View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_csmall_staging_mall, null);
            viewHolder = new MallListViewHolder(convertView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // Each part of the header is bound only when its data is present, so missing data
            // leaves the header as it already is.
            if (CsUserInfoHandler.getInstance().getUserInfo() != null) {
                headView.bindUserInfo(CsUserInfoHandler.getInstance().getUserInfo());
            }
            if (goodsClassInfo != null) {
                headView.bindGoodsClasses(goodsClassInfo);
            }
        } else {
            final MallListViewHolder viewHolder = (MallListViewHolder) holder;
            // Subtracts one for the header slot, so position 1 reads goodsList index 0.
            final CsGoodsListInfo.ResultBean.ListBean bean = goodsList.get(position - 1);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(CsMallGoodsDetailActivity.createIntent(context, bean.getGoods_id()));
                }
            });
            viewHolder.titleText.setText(bean.getGoods_name());
            viewHolder.priceText.setText("￥" + bean.getGoods_price());
            viewHolder.photo.setImageURI(Uri.parse(bean.getGoods_img()));
            // The label is shown only when non-empty and is otherwise set GONE, so a recycled cell
            // never keeps a previous item's label.
            if (!TextUtils.isEmpty(bean.getActive_goods_label())) {
                viewHolder.activeFlagText.setVisibility(View.VISIBLE);
                viewHolder.activeFlagText.setText(bean.getActive_goods_label());
            } else {
                viewHolder.activeFlagText.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot for the header; with an empty list the count is 1 and only the header
        // shows.
        return goodsList.size() + 1;
    }


    /**
     * Looks up the cell's views once per holder so binding only sets their content.
     */
    static class MallListViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView priceText;
        BaseDraweeView photo;
        TextView activeFlagText;

        public MallListViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.asm_item_title);
            priceText = (TextView) itemView.findViewById(R.id.asm_item_month_staging_price);
            photo = (BaseDraweeView) itemView.findViewById(R.id.asm_item_photo);
            activeFlagText = (TextView) itemView.findViewById(R.id.asm_tv_active_flag);
            // Gives the image view a gray placeholder shown while the image loads.
            photo.setHierarchy(FrescoUtils.createHierarchy(itemView.getResources(), R.drawable.gray_place_bg));
        }
    }

    /**
     * Wraps the header view as is, with no view lookups of its own.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public CustomViewHolder(View origin) {
            super(origin);
        }
    }


}
