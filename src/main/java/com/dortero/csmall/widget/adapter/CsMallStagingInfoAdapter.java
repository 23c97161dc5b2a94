/*
 * Shows a list of instalment plans as selectable rows and keeps track of one selected index.
 * onCreateViewHolder and onBindViewHolder hand off to the content holder helpers. Each bind
 * compares the row's position with selectedPosition to style it as selected or not, fills in the
 * price and fee text, and attaches a click handler. A click on a different row moves
 * selectedPosition and asks RecyclerView to rebind both the old and the new row, so only one row
 * shows the selected style; then the registered OnItemSelectedListener is told.
 */
package com.dortero.csmall.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortero.csmall.R;
import com.dortero.library_csloan_api.model.CsPriceStaingInfo;

import java.util.List;

public class CsMallStagingInfoAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CsPriceStaingInfo.DataBean.InstalmentInfoBean> instalmentInfoList;
    /**
     * Index of the highlighted row, starting at the constructor value; a value outside the list
     * range leaves every row unselected until the first click.
     */
    private int selectedPosition;

    public CsMallStagingInfoAdapter(Context context,
                                    List<CsPriceStaingInfo.DataBean.InstalmentInfoBean> instalmentInfoList,int selectedPosition) {
        this.context = context;
        this.instalmentInfoList = instalmentInfoList;
        this.selectedPosition = selectedPosition;
    }

    /**
     * The host reads this to learn which plan the user chose; it reflects every click since
     * construction.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return instalmentInfoList.size();
    }

    public ContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated without a parent, so the root's layout attributes from XML are
        // not applied and the layout manager supplies default layout parameters.
        return new ContentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.csmall_adapter_staging_info, null));
    }

    public void bindContentViewHolder(final ContentViewHolder holder, final int position) {

        // Both branches set the background and the icon because holders are recycled and may still
        // carry another row's selected style.
        if(position == selectedPosition){
            holder.itemLayout.setBackgroundResource(R.drawable.shape_staging_info_selected_bg);
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.itemLayout.setBackgroundResource(R.drawable.shape_staging_info_unselect_bg);
            holder.selectedIcon.setVisibility(View.GONE);
        }

        CsPriceStaingInfo.DataBean.InstalmentInfoBean bean = instalmentInfoList.get(position);
        String repaymentInterval = bean.getRepaymentInterval();
        // The suffix stays empty for any interval other than "M" or "W"; for example, per amount
        // 100, term 12 and "M" produce 100元x12期(月).
        String intervalUnit = "";
        if("M".equals(repaymentInterval)){
            intervalUnit = "(月)";
        }else if("W".equals(repaymentInterval)){
            intervalUnit = "(周)";
        }

        holder.priceText.setText(bean.getPerAmount() + "元x" + bean.getLoanTerm() + "期" + intervalUnit);
        holder.serviceFeeText.setText("含服务费"+bean.getPerInterest()+"元/期");


        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row that is already selected does nothing. Otherwise the old row is
                // rebound before the new one, and the listener fires only after selectedPosition
                // is updated, so getSelectedPosition already returns the new index inside the
                // callback.
                if(selectedPosition != position){
                    int oldPos = selectedPosition;
                    selectedPosition = position;
                    notifyItemChanged(oldPos);
                    notifyItemChanged(selectedPosition);
                    if(onItemSelectedListener != null){
                        onItemSelectedListener.onItemSelected(position);
                    }
                }
            }
        });

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContentViewHolder((ContentViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContentViewHolder(parent,viewType);
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {

        TextView priceText;
        TextView serviceFeeText;
        ImageView selectedIcon;

        RelativeLayout itemLayout;

        public ContentViewHolder(View itemView) {
            super(itemView);
            priceText = (TextView) itemView.findViewById(R.id.asi_staging_price);
            serviceFeeText = (TextView) itemView.findViewById(R.id.asi_staging_service_fee);
            selectedIcon = (ImageView) itemView.findViewById(R.id.asi_img_selected);
            itemLayout = (RelativeLayout)itemView.findViewById(R.id.asi_layout_item);
        }
    }

    /**
     * Optional; while it is null, clicks still move the highlight but nobody is notified.
     */
    OnItemSelectedListener onItemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener{
        void onItemSelected(int position);
    }
}
