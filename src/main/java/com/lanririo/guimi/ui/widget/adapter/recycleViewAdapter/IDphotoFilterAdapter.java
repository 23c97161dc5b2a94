/*
 * Shows the accost filter choices, each either an ID-photo label or a mood filter, and keeps one
 * of them highlighted. A tap stores the row as selectedPosition, rebinds every row so only that
 * row keeps the grey background, and posts an EventBus event. Subscribers then apply the chosen
 * label or mood. The event carries the row position so a listener can tell which entry was picked.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.event.IdPhotoLabelChangeEvent;
import com.lanririo.guimi.event.MoodLabelChangeEvent;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.vo.AccostFilterWrapperInfo;
import com.lanririo.guimi.vo.PersonalLable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** The rows of the accost filter popup; choosing one marks it and posts the label or mood change. */
public class IDphotoFilterAdapter extends RecyclerView.Adapter<IDphotoFilterAdapter.ViewHolder> {
    /**
     * Each entry has either idPhotoLabel set or moodFilter set; when idPhotoLabel is null, the
     * binding and the click both read moodFilter.
     */
    private final List<AccostFilterWrapperInfo> filters;
    private final Context context;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    public int selectedPosition;

    public IDphotoFilterAdapter(List<AccostFilterWrapperInfo> filters, Context context) {
        this.filters = filters;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_accost_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AccostFilterWrapperInfo info = filters.get(position);
        // A label's icon is loaded from its image path, while a mood filter's icon is a local
        // drawable resource.
        if (info.idPhotoLabel != null) {
            holder.name.setText(info.idPhotoLabel.name);
            holder.icon.setImageURI(Uri.parse(info.idPhotoLabel.imgPath));
        } else {
            holder.name.setText(info.moodFilter.name);
            holder.icon.setActualImageResource(info.moodFilter.res);
        }
        // The background is set on every bind, in both branches, because recycled row views would
        // otherwise keep the previous row's highlight.
        holder.itemView.setBackgroundResource(position == selectedPosition ? R.color.global_bg_gray : R.color.white);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time becomes the selection, and
                // notifyDataSetChanged rebinds all rows so the old highlight is cleared.
                selectedPosition = position;
                notifyDataSetChanged();
                if (info.idPhotoLabel != null) {
                    // A fresh PersonalLable is built carrying only the label text and serverType
                    // 0, and is posted with the image path to show and the row position.
                    PersonalLable label = new PersonalLable();
                    label.serverType = 0;
                    label.lable = info.idPhotoLabel.lable;
                    EventBus.getDefault().post(new IdPhotoLabelChangeEvent(label, info.idPhotoLabel.showImgPath, position));
                } else {
                    // The mood change carries the filter's gender and its display resource
                    // res_show, not the list icon res.
                    EventBus.getDefault().post(new MoodLabelChangeEvent(info.moodFilter.gender, info.moodFilter.res_show, position));
                }
            }
        });
    }

    /**
     * Holds the icon and name views so they are found only once, when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final XAADraweeView icon;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = (XAADraweeView) view.findViewById(R.id.liaf_icon);
            name = (TextView) view.findViewById(R.id.liaf_name);
        }
    }
}
