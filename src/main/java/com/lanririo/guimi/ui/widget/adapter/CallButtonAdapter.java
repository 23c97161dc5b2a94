/*
 * Binds two parallel lists into item_call_button rows: names gives each row's name and the item
 * itself, labels gives the text beside it. Only names sets the count, so labels must be at least
 * as long, e.g. three names need three labels.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanririo.guimi.R;

import java.util.List;

/** The call choices of the profile's popup: the call kind and its price label. */
public class CallButtonAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> names;
    private final List<String> labels;

    public CallButtonAdapter(Context context, List<String> names, List<String> labels) {
        this.context = context;
        this.names = names;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as id; ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; both texts are overwritten below, so nothing from its
        // old position remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_call_button, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.icb_tv_name)).setText(names.get(position));
        ((TextView) convertView.findViewById(R.id.icb_tv_label)).setText(labels.get(position));
        return convertView;
    }
}
