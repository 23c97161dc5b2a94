/*
 * Feeds a recycler adapter through IRecyclerViewIntermediary with one header row and then the
 * goods list. The header is a single CsHeadView made in the constructor and returned by every head
 * holder, so the same view is refreshed in place. goodsKinds and csUserInfo are only stored by
 * their setters and reach the header on the next bind of position 0, while refreshStagingInfo
 * pushes credit info at once. Goods rows show name, price and picture, and a tap starts
 * CsMallGoodsDetailActivity for that goods id.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortero.csmall.ui.CsMallGoodsDetailActivity;
import com.dortero.library_csloan_api.model.CsUserInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.CsHeadView;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.IRecyclerViewIntermediary;
import com.lanririo.guimi.vo.gson.MallGoodsKinds;
import com.lanririo.guimi.vo.gson.StagingMallGoodsList;

import java.util.List;

/**
 * The staging mall's rows: first the credit header (CsHeadView with the category tabs), then the
 * goods in a grid of two (view type 7898); a tap on goods opens the mall's goods detail.
 */
public class StagingMallIntermediary implements IRecyclerViewIntermediary {
    /**
     * The two values only need to differ from each other; position 0 always gets TYPE_HEAD.
     */
    private static final int TYPE_HEAD = 7897, TYPE_GOODS = 7898;
    private final Context context;
    private final List<StagingMallGoodsList.ResultBean.ListBean> goods;
    private MallGoodsKinds goodsKinds;
    private CsUserInfo csUserInfo;
    /**
     * One instance for this object's lifetime; getTableView and refreshStagingInfo work on it
     * whether or not it is on screen.
     */
    private final CsHeadView headView;

    public StagingMallIntermediary(Context context, List<StagingMallGoodsList.ResultBean.ListBean> goods, MallGoodsKinds goodsKinds, CsUserInfo csUserInfo) {
        this.context = context;
        this.goods = goods;
        this.goodsKinds = goodsKinds;
        this.csUserInfo = csUserInfo;
        headView = new CsHeadView(context);
        // RecyclerView.LayoutParams so the recycler can take it as an item view: full width,
        // height from its content.
        headView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The header's category tabs. */
    public RecyclerView getTableView() {
        // The cast needs CsHeadView's layout to hold that id as a RecyclerView.
        return (RecyclerView) headView.findViewById(R.id.lch_staging_mall_table);
    }

    public void setGoodsKinds(MallGoodsKinds goodsKinds) {
        // Only stored; the header shows it the next time position 0 is bound.
        this.goodsKinds = goodsKinds;
    }

    public void setCsUserInfo(CsUserInfo csUserInfo) {
        // Only stored; the header shows it the next time position 0 is bound.
        this.csUserInfo = csUserInfo;
    }

    /** Shows new credit info in the header at once (nothing while there is none). */
    public void refreshStagingInfo(CsUserInfo csUserInfo) {
        // A null argument leaves both the field and the header as they were.
        if (csUserInfo != null) {
            this.csUserInfo = csUserInfo;
            headView.setStagingInfo(csUserInfo);
        }
    }

    @Override
    public int getItemCount() {
        // Header plus goods, e.g. 6 goods give 7 items; an empty goods list still gives the
        // header.
        return goods.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header has no data item; e.g. position 5 gives goods.get(4).
        return position == 0 ? null : goods.get(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_GOODS;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            // Wraps the shared headView instead of inflating, so header state set earlier stays.
            return new RecyclerView.ViewHolder(headView) {
            };
        }
        return new GoodsHolder(LayoutInflater.from(context).inflate(R.layout.adapter_csmall_staging_mall, parent, false));
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (position == 0) {
            // A null value skips its part, leaving whatever the header last showed.
            if (csUserInfo != null) {
                headView.setStagingInfo(csUserInfo);
            }
            if (goodsKinds != null) {
                headView.setTable(goodsKinds);
            }
            return;
        }
        final StagingMallGoodsList.ResultBean.ListBean item = goods.get(position - 1);
        // Every position after 0 has TYPE_GOODS, so its holder is a GoodsHolder.
        GoodsHolder holder = (GoodsHolder) viewHolder;
        holder.title.setText(item.getGoods_name());
        // The price is shown as given, after a ¥ sign.
        holder.price.setText("¥" + item.getGoods_price());
        holder.photo.setImageURI(item.getGoods_img());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is fixed per bind, so the tap opens the goods this row currently shows.
                context.startActivity(CsMallGoodsDetailActivity.createIntent(context, item.getGoods_id()));
            }
        });
    }

    static class GoodsHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView photo;
        final TextView title;
        final TextView price;

        GoodsHolder(View view) {
            super(view);
            photo = (SimpleDraweeView) view.findViewById(R.id.asm_item_photo);
            title = (TextView) view.findViewById(R.id.asm_item_title);
            price = (TextView) view.findViewById(R.id.asm_item_month_staging_price);
        }
    }
}
