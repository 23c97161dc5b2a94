/*
 * Fills a ListView with the goods of one mall order. Each row shows the goods image loaded from
 * its URL string, the name, the spec text, the price after a yuan sign and the quantity after an
 * x. getView inflates a row and caches its child views in a ViewHolder tag only the first time. On
 * reuse it rebinds the cached views.
 */
package com.dortero.csloan.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortero.csloan.R;
import com.dortero.library_csloan_api.model.CsMallOrderDetailInfo;
import com.dortero.xaa_ui.widget.BaseDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CsGoodsOrderListAdapter extends BaseAdapter{
    /**
     * The constructor replaces this empty list with its argument, so the adapter reads the
     * caller's list directly.
     */
    private List<CsMallOrderDetailInfo.DataBean.OrderGoodsInfoBean> goodsList = new ArrayList<CsMallOrderDetailInfo.DataBean.OrderGoodsInfoBean>();
    private Context context;

    public CsGoodsOrderListAdapter(List<CsMallOrderDetailInfo.DataBean.OrderGoodsInfoBean> goodsList, Context context) {
        this.goodsList = goodsList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row reuses the holder stored in its tag, which skips the findViewById calls
        // on every scroll.
        if (convertView == null){
            // Inflating with a null root means layout_* attributes on the row's root element are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.cs_adapter_goods_item, null);

            viewHolder = new ViewHolder();

            viewHolder.picture = (BaseDraweeView) convertView.findViewById(R.id.cs_agi_goods_picture);
            viewHolder.name = (TextView) convertView.findViewById(R.id.cs_agi_goods_name);
            viewHolder.model = (TextView) convertView.findViewById(R.id.cs_agi_goods_model);
            viewHolder.price = (TextView) convertView.findViewById(R.id.cs_agi_goods_price);
            viewHolder.num = (TextView) convertView.findViewById(R.id.cs_agi_goods_num);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Example: price 12.5 and quantity 3 show "¥12.5" and "x3". The image string is parsed
        // into a Uri and handed to the picture view.
        viewHolder.picture.setImageURI(Uri.parse(goodsList.get(position).getGoods_img()));
        viewHolder.name.setText(goodsList.get(position).getGoods_name());
        viewHolder.model.setText(goodsList.get(position).getSpec_key_name());
        viewHolder.price.setText("¥" + goodsList.get(position).getGoods_price());
        viewHolder.num.setText("x" + goodsList.get(position).getGoods_num());

        return convertView;
    }

    class ViewHolder {
        private BaseDraweeView picture;
        private TextView name;
        private TextView model;
        private TextView price;
        private TextView num;
    }
}
