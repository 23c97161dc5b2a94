/*
 * Subclasses supply data rows through getRowView; this adapter adds one footer row after them and
 * fills it itself. onLoading and onNomoreData only flip the flag, and the footer text changes on
 * its next getView, e.g. after notifyDataSetChanged.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanririo.guimi.R;

import java.util.List;

/** A paged list's adapter: the rows, then (when there are rows) a footer saying "loading" or "no more". */
public abstract class EndlessListAdapter extends BaseAdapter {
    /**
     * The caller's list itself is kept, so changes made to it show after notifyDataSetChanged.
     */
    protected final List<?> items;
    private boolean noMoreData;

    protected EndlessListAdapter(List<?> items) {
        this.items = items;
    }

    public void onLoading() {
        noMoreData = false;
    }

    public void onNomoreData() {
        noMoreData = true;
    }

    @Override
    public int getCount() {
        // An empty list shows nothing, not even the footer; e.g. 10 items give 11 rows, the 11th
        // being the footer.
        return items.isEmpty() ? 0 : items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The footer has no data, so its position gives null.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types so ListView recycles footer views only as footers and row views only as rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < items.size()) {
            return getRowView(position, convertView, parent);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_endless, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.state)).setText(noMoreData ? R.string.no_more_data : R.string.loading);
        // The spinner shows only while more data is expected.
        convertView.findViewById(R.id.progress).setVisibility(noMoreData ? View.GONE : View.VISIBLE);
        return convertView;
    }

    protected abstract View getRowView(int position, View convertView, ViewGroup parent);
}
