/*
 * Supplies item count, view types, holders and binding for a recycler adapter through
 * IRecyclerViewIntermediary. Position 0 is always the signed-in user's own mood in
 * list_item_my_mood; position n shows userList entry n-1 in list_item_mood. The list is kept by
 * reference, so entries added to it appear once the adapter is notified.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.IRecyclerViewIntermediary;
import com.lanririo.guimi.vo.Userinfo;

import java.util.List;

/** The mood list's rows: the signed-in user's own mood first, then one row per user with the follow state. */
public class MoodAdapterIntermediary implements IRecyclerViewIntermediary {
    private static final int TYPE_MY_MOOD = 1;
    private static final int TYPE_USER = 2;
    private final List<Userinfo> userList;
    private final Context context;
    private RecyclerView.Adapter mAdapter;

    public MoodAdapterIntermediary(List<Userinfo> userList, Context context) {
        this.userList = userList;
        this.context = context;
    }

    public void setmAdapter(RecyclerView.Adapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public int getItemCount() {
        // One more than the list for the own-mood row, so an empty list still gives one row.
        return userList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The own-mood row has no Userinfo, so 0 gives null; e.g. position 3 gives
        // userList.get(2).
        return position == 0 ? null : userList.get(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_MY_MOOD : TYPE_USER;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_MY_MOOD ? R.layout.list_item_my_mood : R.layout.list_item_mood;
        // An anonymous subclass because ViewHolder is abstract; binding looks up child views on
        // itemView each time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) { };
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // The own-mood layout's root must be a TextView; it shows my_mood filled with the
        // logged-in user's mood.
        if (position == 0) {
            ((TextView) view).setText(context.getString(R.string.my_mood, AccountHandler.getInstance().getLoginUser().getMood()));
            return;
        }
        // getIsFollow() of 1 shows the selected follow icon; any other value shows the normal one.
        Userinfo user = userList.get(position - 1);
        ((XAADraweeView) view.findViewById(R.id.lim_avatar)).setImageURI(user.getThumbnail());
        ((TextView) view.findViewById(R.id.lim_name)).setText(user.getNickName());
        ((TextView) view.findViewById(R.id.comment_view)).setText(user.getMood());
        ((ImageView) view.findViewById(R.id.lim_follow)).setImageResource(user.getIsFollow() == 1
                ? R.drawable.user_icon_faverite_selected_new : R.drawable.user_icon_faverite_normal_new);
    }
}
