/*
 * Shows each category name of kinds.getResult() in an adapter_csmall_table_item of fixed width.
 * selectedPosition decides which item gets mall_table_color and a visible bottom line; all others
 * get color_33 and no line. A click moves the selection, rebinds the whole list and only then
 * calls the listener.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.gson.MallGoodsKinds;

/** The staging mall's category tabs, each itemWidth px wide; the selected one is underlined, the first at the start. */
public class MallGoodsTableAdapter extends RecyclerView.Adapter<MallGoodsTableAdapter.ItemHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Read on every bind and count, so getResult() must not return null.
     */
    private final MallGoodsKinds kinds;
    private final int itemWidth;
    private final Context context;
    private int selectedPosition = 0;
    private OnItemClickListener listener;

    public MallGoodsTableAdapter(MallGoodsKinds kinds, int itemWidth, Context context) {
        this.kinds = kinds;
        this.itemWidth = itemWidth;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_csmall_table_item, parent, false);
        // Overrides the layout's width with itemWidth pixels, so all tabs are equally wide, e.g.
        // four tabs of 270 px fill 1080 px.
        view.getLayoutParams().width = itemWidth;
        return new ItemHolder(view);
    }

    /** A tap on another category selects it and tells the listener. */
    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        holder.title.setText(kinds.getResult().get(position).getCat_name());
        holder.title.setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.mall_table_color : R.color.color_33));
        holder.line.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        // position is captured at bind time; a fresh listener on each bind keeps it matched to the
        // holder's current item.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != selectedPosition) {
                    selectedPosition = position;
                    // Rebinds every item so the old selection loses its colour and line and the
                    // new one gets them.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return kinds.getResult().size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View line;

        ItemHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.amti_title);
            line = view.findViewById(R.id.amti_bottom_line);
        }
    }
}
