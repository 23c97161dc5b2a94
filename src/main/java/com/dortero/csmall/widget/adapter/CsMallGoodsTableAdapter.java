/*
 * Shows the goods categories in the result list of a CsGoodsClassInfo as RecyclerView tabs. The
 * tab at selectedPosition gets the accent color and a visible bottom line. A click on another tab
 * moves the selection, tells the listener, and rebinds every tab so only the new one stays
 * highlighted.
 */
package com.dortero.csmall.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortero.csmall.R;
import com.dortero.library_csmall_api.model.CsGoodsClassInfo;

/**
 * 通用类目显示适配器
 */
public class CsMallGoodsTableAdapter extends RecyclerView.Adapter {

    private CsGoodsClassInfo classInfo;
    private int itemWidth;
    private Context context;

    /**
     * The first tab is selected before any click; selectedPosition is only changed by tab clicks.
     */
    private int selectedPosition = 0;//选中的位置
    OnItemClickListener itemClickListener;

    public CsMallGoodsTableAdapter(CsGoodsClassInfo classInfo, int itemWidth, Context context) {
        this.classInfo = classInfo;
        this.itemWidth = itemWidth;
        this.context = context;
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        //创建布局
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_csmall_table_item, parent, false);
        return new ItemHolder(itemView);
    }

    /**
     * The category name comes from classInfo.getResult() at this position; the text color and the
     * underline both depend on whether the position equals selectedPosition.
     */
    public void bindItem(ItemHolder holder, int position) {
        //布局内容设置
        holder.titleText.setText(classInfo.getResult().get(position).getCat_name());
        if (position == selectedPosition) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.mall_table_color));
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_33));
            holder.bottomLine.setVisibility(View.GONE);
        }

        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the selected tab is ignored; otherwise the listener runs before
                // notifyDataSetChanged, so it sees the new position before the tabs are redrawn.
                if (position != selectedPosition) {
                    selectedPosition = position;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast works because onCreateViewHolder only returns ItemHolder instances.
        bindItem((ItemHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The item count is the size of classInfo.getResult(), so classInfo must have a result
        // list when the RecyclerView asks for the count.
        return classInfo.getResult().size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        View bottomLine;

        public ItemHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.amti_title);
            bottomLine = itemView.findViewById(R.id.amti_bottom_line);
            titleText.getLayoutParams();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int clkPosition);
    }
}
