/*
 * Shows consumption records as a checkable list for choosing prepayment items. The selection is
 * not stored in the records but in selectedKeys, which holds row positions as strings. getView
 * restores each checkbox from that list on every bind. The checkbox click handler adds or removes
 * the row's key and then calls the registered listener. Each key maps back to a record only by
 * position, so the keys point at the right records only while the list keeps its order.
 */
package com.dortero.csloan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortero.csloan.R;
import com.dortero.library_csloan_api.model.CsConsumeRecordData;

import java.util.ArrayList;
import java.util.List;

public class CsPrepaymentListAdapter extends BaseAdapter {
    List<CsConsumeRecordData.DataBean> records;
    Context context;
    /**
     * Holds keys such as "0" or "3". Adding on check and removing on uncheck keeps the list in
     * step with the boxes.
     */
    private List<String> selectedKeys = new ArrayList<>();


    public CsPrepaymentListAdapter(List<CsConsumeRecordData.DataBean> records, Context context) {
        this.records = records;
        this.context = context;
    }

    public List<String> getSelectedKeys() {
        // Returns the adapter's own list and not a copy, so edits made through it change what
        // getView shows as checked.
        return selectedKeys;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cs_adapter_prepayment_list, null);
            viewHolder = new ViewHolder();
            viewHolder.remainMoney = convertView.findViewById(R.id.cs_apl_tv_remain_money);
            viewHolder.checkBox = convertView.findViewById(R.id.cs_apl_cb_select_status);
            viewHolder.selectLayout = convertView.findViewById(R.id.cs_apl_layout_select_status);
            viewHolder.tradeDate = convertView.findViewById(R.id.cs_apl_tv_trade_date);
            viewHolder.stagingMoney = convertView.findViewById(R.id.cs_apl_tv_staging_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example: position 3 gives key "3". contains and remove compare keys by string equality.
        String key = position + "";
        // The state is set on every bind because a recycled checkbox keeps the checked state of
        // the row it showed before.
        if (selectedKeys.contains(key))
            viewHolder.checkBox.setChecked(true);
        else
            viewHolder.checkBox.setChecked(false);

        // A click listener is used here, not a checked-change listener, so the setChecked calls
        // above do not trigger it. By the time onClick runs the box has already toggled, so
        // isChecked gives the new state. Passing a String to remove picks remove(Object), which
        // deletes the matching key, not an index.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked())
                    selectedKeys.add(position + "");
                else
                    selectedKeys.remove(position + "");
                // The listener is optional. Without one, the selection still changes but nothing
                // is notified.
                if (listener != null)
                    listener.onSelectedChanged();
            }
        });
        // Example: loan amount 600 shows "分期消费¥600", while the due amount is shown as the
        // remaining money.
        viewHolder.remainMoney.setText("¥" + records.get(position).getDueAmount());
        viewHolder.tradeDate.setText(records.get(position).getBorrowDate());
        viewHolder.stagingMoney.setText("分期消费¥" + records.get(position).getLoanAmount());

        return convertView;
    }

    class ViewHolder {
        TextView remainMoney;
        CheckBox checkBox;
        LinearLayout selectLayout;
        TextView tradeDate;
        TextView stagingMoney;

    }

    /**
     * Only one listener is kept. Setting it again replaces it, and setting null stops
     * notifications.
     */
    OnSelectedChangeListener listener;

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedChangeListener {
        void onSelectedChanged();
    }

}
