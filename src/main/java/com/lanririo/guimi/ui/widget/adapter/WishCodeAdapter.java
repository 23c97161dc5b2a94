/*
 * Fills each row of a paged list with one wish code and the time it was given. It relies on the
 * base adapter's items list for the rows, and on the constructor having been given a list of
 * WishCodeInfo.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.WishCodeInfo;

import java.util.List;

/** The user's wish codes in a goods fight, each with when it was given. */
public class WishCodeAdapter extends EndlessListAdapter {
    /**
     * The context is used only to get a LayoutInflater when a row view has to be created.
     */
    private final Context context;

    /**
     * The list goes to the base adapter, which keeps it as items, so each entry must be a
     * WishCodeInfo or the cast in getRowView fails.
     */
    public WishCodeAdapter(List<WishCodeInfo> codes, Context context) {
        super(codes);
        this.context = context;
    }

    @Override
    protected View getRowView(int position, View view, ViewGroup parent) {
        // A recycled row already has the layout, so it is inflated only when no view is given;
        // attaching to parent is left to the list.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_wish_code, parent, false);
        }
        // The row is filled again on every call, so a reused view never shows the previous code or
        // time.
        WishCodeInfo info = (WishCodeInfo) items.get(position);
        ((TextView) view.findViewById(R.id.lwc_code)).setText(info.wishCode);
        ((TextView) view.findViewById(R.id.lwc_time)).setText(info.createTime);
        return view;
    }
}
