/*
 * Supplies the content rows to RecycleViewAdapterEndlessLoading, which shifts every position by
 * one for its header. Methods here always see positions counted from the first content row.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/** The rows between the header and the footer of a RecycleViewAdapterEndlessLoading. */
public interface IRecyclerViewIntermediary {
    int getItemCount();

    Object getItem(int position);

    RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType);

    /**
     * The position is already shifted: content row 0 is adapter position 1.
     */
    void populateViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    /**
     * Must not return 7888 or 7899, because the outer adapter takes those two values as its header
     * and footer types.
     */
    int getItemViewType(int position);
}
