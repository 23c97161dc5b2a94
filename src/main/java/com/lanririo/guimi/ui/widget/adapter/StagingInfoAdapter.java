/*
 * Shows instalment plans in a RecyclerView and keeps one selected position, starting from the
 * value the constructor receives. Binding styles each row as selected or not and prints the
 * per-period amount, the term count, the interval and the per-period fee. Tapping another row
 * moves the selection, redraws only the old and new rows, then tells the optional
 * OnItemSelectedListener.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortero.library_csloan_api.model.CsPriceStaingInfo;
import com.lanririo.guimi.R;

import java.util.List;

public class StagingInfoAdapter extends RecyclerView.Adapter<StagingInfoAdapter.ContentViewHolder> {
    OnItemSelectedListener itemSelectedListener;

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
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.asi_layout_item);
        }
    }

    private Context context;
    private List<CsPriceStaingInfo.DataBean.InstalmentInfoBean> instalments;
    /**
     * Index of the highlighted plan. It is compared with positions as given, so a value outside
     * the list highlights nothing.
     */
    private int selectedPos;

    public StagingInfoAdapter(Context context, List<CsPriceStaingInfo.DataBean.InstalmentInfoBean> instalments, int selectedPos) {
        this.context = context;
        this.instalments = instalments;
        this.selectedPos = selectedPos;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ContentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_staging_info, null));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder viewHolder, final int position) {
        if (position == selectedPos) {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.shape_staging_info_selected_bg);
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.shape_staging_info_unselect_bg);
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }
        CsPriceStaingInfo.DataBean.InstalmentInfoBean instalmentInfoBean = instalments.get(position);
        // "M" appends a month marker and "W" a week marker; any other interval, including null,
        // appends nothing. Example: per amount 100, term 12 and "M" give 100元x12期(月).
        String interval = instalmentInfoBean.getRepaymentInterval();
        String time = "";
        if ("M".equals(interval)) {
            time = "(月)";
        } else if("W".equals(interval)) {
            time = "(周)";
        }
        viewHolder.priceText.setText(instalmentInfoBean.getPerAmount() + "元x" + instalmentInfoBean.getLoanTerm() + "期" + time);

        viewHolder.serviceFeeText.setText("含服务费" + instalmentInfoBean.getPerInterest() + "元/期");

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPos != position) {
                    // The previous index is saved before it is overwritten, so both rows can be
                    // redrawn: the old one loses its highlight and the new one gains it.
                    int previousPos = selectedPos;
                    selectedPos = position;
                    notifyItemChanged(previousPos);
                    notifyItemChanged(selectedPos);
                    // The listener is optional and is called only when the selection actually
                    // changes.
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return instalments.size();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener selectedListener) {
        this.itemSelectedListener = selectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
