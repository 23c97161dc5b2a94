/*
 * Wraps an IRecyclerViewIntermediary in a RecyclerView adapter that adds two extra items. Position
 * 0 is a blank Space the height of the list header, and the last position is a footer holder.
 * Every other position is forwarded to the intermediary after subtracting one. The footer shows a
 * spinner with "loading" until noMoreDataTag or isLoadEnd is set. It is hidden while the
 * intermediary is empty. Header and footer fill the whole row in staggered grids, and in a
 * GridLayoutManager once setExtHeader is called.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import com.lanririo.guimi.R;

/**
 * A list with a header spacer at position 0 (under the title bar), the intermediary's rows from
 * position 1, and a footer that shows "loading" or "no more". Header and footer span all columns.
 */
public class RecycleViewAdapterEndlessLoading extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type values for the two extra items; the intermediary's own view types must differ from
     * both.
     */
    public static final int TYPE_HEADER = 7888;
    public static final int TYPE_FOOTER = 7899;
    private final RecyclerView.LayoutManager layoutManager;
    private final IRecyclerViewIntermediary intermediary;
    private final Context context;
    private RecyclerView mRecycleView;
    /**
     * Either flag makes the footer show "no more" on its next bind; the adapter never resets them
     * itself.
     */
    public boolean noMoreDataTag;
    public boolean isLoadEnd;
    /**
     * The footer holder created most recently, exposed so callers can switch its state without
     * waiting for a rebind.
     */
    public FootView mFootView;

    public RecycleViewAdapterEndlessLoading(RecyclerView.LayoutManager layoutManager, IRecyclerViewIntermediary intermediary, Context context) {
        this.layoutManager = layoutManager;
        this.intermediary = intermediary;
        this.context = context;
    }

    /** Whether the footer says "no more" (shown when the footer is next bound). */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreDataTag = noMoreData;
    }

    /** In a grid, the first count rows of the intermediary span every column too, like the header and footer. */
    public void setExtHeader(final int count) {
        // Only GridLayoutManager uses a span lookup, so for other layout managers this call does
        // nothing.
        if (layoutManager instanceof android.support.v7.widget.GridLayoutManager) {
            final android.support.v7.widget.GridLayoutManager grid = (android.support.v7.widget.GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With count 2, positions 0 (header), 1 and 2 take all columns, and so does
                    // the footer; every other row takes one column.
                    return position <= count || position == getItemCount() - 1 ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    public void setmRecycleView(RecyclerView recycleView) {
        this.mRecycleView = recycleView;
    }

    @Override
    public int getItemCount() {
        // With 5 content rows the adapter has 7 items: header 0, rows 1 to 5, footer 6; an empty
        // intermediary still yields header and footer.
        return intermediary.getItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Position 0 is checked before the footer, so the two cannot clash even when the
        // intermediary is empty and the footer sits at 1.
        return position == getItemCount() - 1 ? TYPE_FOOTER : intermediary.getItemViewType(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Wrap content: a list's decoration pulls the header up, which an exact height would undo.
            Space header = new Space(context);
            header.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.list_header_height));
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(header) { };
        }
        if (viewType == TYPE_FOOTER) {
            // A new footer holder replaces the stored reference, so mFootView always points to the
            // last footer created.
            mFootView = new FootView(LayoutInflater.from(context).inflate(R.layout.list_item_endless, parent, false));
            return mFootView;
        }
        return intermediary.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is read from the holder rather than worked out from the position.
        int type = holder.getItemViewType();
        if (type == TYPE_HEADER || type == TYPE_FOOTER) {
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                // The current layout params are copied into staggered-grid params so setFullSpan
                // can make the item cover all columns.
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(holder.itemView.getLayoutParams());
                lp.setFullSpan(true);
                holder.itemView.setLayoutParams(lp);
            }
            if (type == TYPE_FOOTER) {
                // No footer under an empty list: the loading layout speaks for it.
                holder.itemView.setVisibility(intermediary.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                // The footer text depends on the flags only when it is bound, so changing a flag
                // shows up after the footer is rebound.
                if (noMoreDataTag || isLoadEnd) {
                    ((FootView) holder).noMoreDataShow();
                } else {
                    ((FootView) holder).loadingShow();
                }
            }
            return;
        }
        // Content rows are handed to the intermediary with the header slot removed.
        intermediary.populateViewHolder(holder, position - 1);
    }

    public static class FootView extends RecyclerView.ViewHolder {
        final View progress;
        final TextView text;

        FootView(View view) {
            super(view);
            progress = view.findViewById(R.id.progress);
            text = (TextView) view.findViewById(R.id.state);
        }

        public void noMoreDataShow() {
            progress.setVisibility(View.GONE);
            text.setText(R.string.no_more_data);
        }

        public void loadingShow() {
            progress.setVisibility(View.VISIBLE);
            text.setText(R.string.loading);
        }
    }
}
