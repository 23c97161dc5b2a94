/*
 * Fills one list_item_join_group_apply row per JoinGroupApplyInfo, followed by
 * EndlessListAdapter's footer. applyResult 0 shows the agree and refuse buttons and hides the
 * state line; any other value hides the buttons and shows the state text with the dealer's name. A
 * button tap only reports its action and row position to the listener; the adapter does not change
 * the item.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.JoinGroupApplyInfo;

import java.util.List;

/** Requests to join a group: a pending one offers agree (action 1) and refuse (2), a handled one says how and by whom. */
public class JoinGroupApplyListAdapter extends EndlessListAdapter {
    public interface OnDealBackListener {
        void dealApply(int action, int pos);
    }

    private final Context context;
    private OnDealBackListener listener;

    public JoinGroupApplyListAdapter(List<JoinGroupApplyInfo> applies, Context context) {
        super(applies);
        this.context = context;
    }

    public void setOnDealBackListener(OnDealBackListener listener) {
        this.listener = listener;
    }

    @Override
    protected View getRowView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_join_group_apply, parent, false);
        }
        // The cast relies on the constructor taking a List<JoinGroupApplyInfo>.
        JoinGroupApplyInfo info = (JoinGroupApplyInfo) items.get(position);
        ((TextView) view.findViewById(R.id.ljga_name)).setText(info.nickName);
        ((TextView) view.findViewById(R.id.ljga_msg)).setText(info.applyMsg);
        TextView state = (TextView) view.findViewById(R.id.ljga_state);
        state.setVisibility(info.applyResult == 0 ? View.GONE : View.VISIBLE);
        // Any result other than 1 picks the refused text; for 0 the text is set but hidden.
        state.setText(context.getString(info.applyResult == 1 ? R.string.join_apply_agreed : R.string.join_apply_refused, info.dealerName));
        // One pass per action: 1 binds the agree button, 2 the refuse button.
        for (final int action : new int[]{1, 2}) {
            View button = view.findViewById(action == 1 ? R.id.ljga_agree : R.id.ljga_refuse);
            button.setVisibility(info.applyResult == 0 ? View.VISIBLE : View.GONE);
            // A new click listener on every bind, so a recycled row reports the position it shows
            // now.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.dealApply(action, position);
                    }
                }
            });
        }
        return view;
    }
}
