/*
 * Lists the user's bank cards as single-choice repayment methods. The choice lives only in
 * selectedPosition, which starts at 0, so the first card is preselected. getView sets each
 * checkbox from that value. A checkbox click updates it and redraws the list so the earlier choice
 * clears. getSelectedCardNum reads the same index to return the chosen card number, or null when
 * none is chosen.
 */
package com.dortero.csloan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortero.csloan.R;
import com.dortero.library_csloan_api.model.CsMyBankListInfo;

import java.util.List;

public class CsRepayMethodSelectAdapter extends BaseAdapter {
    Context context;
    List<CsMyBankListInfo.DataBean.UserBankListBean> bankList;
    /**
     * -1 means no card is chosen. The starting value 0 also applies to an empty list, and there
     * the range check in getSelectedCardNum returns null.
     */
    private int selectedPosition = 0;
    public CsRepayMethodSelectAdapter(List<CsMyBankListInfo.DataBean.UserBankListBean> bankList, Context context) {
        this.bankList = bankList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return bankList.size();
    }

    @Override
    public Object getItem(int position) {
        return bankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cs_adapter_repayment_method_select, null);
            viewHolder = new ViewHolder();

            viewHolder.bankIcon = convertView.findViewById(R.id.cs_arms_img_bank);
            viewHolder.bankName = convertView.findViewById(R.id.cs_arms_tv_bank_name);
            viewHolder.statusCheck = convertView.findViewById(R.id.cs_arms_cb_status);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The state is set on every bind since a recycled checkbox carries the state of its
        // previous row.
        if (position == selectedPosition)
            viewHolder.statusCheck.setChecked(true);
        else
            viewHolder.statusCheck.setChecked(false);

        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.statusCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box has already toggled, so checked means this row was just chosen, and
                // unchecked means the chosen row was tapped off, which leaves -1. Example: with 0
                // selected, tapping row 2 sets 2, and the redraw unchecks row 0.
                int oldPosition = selectedPosition;
                if (finalViewHolder.statusCheck.isChecked())
                    selectedPosition = position;
                else
                    selectedPosition = -1;
                // Redraws only when the choice actually changed.
                if (oldPosition != selectedPosition){
                    notifyDataSetChanged();
                }
            }
        });

        // Shows the bank name followed by the card text in brackets.
        viewHolder.bankName.setText(bankList.get(position).getOwnBank() + "(" + bankList.get(position).getCardNo() + ")");

        return convertView;
    }
    public String getSelectedCardNum() {
        // The check covers -1 and an index left beyond a list that has since shrunk. The value
        // returned is getCardNum, not the getCardNo text shown in the row.
        if (selectedPosition >= 0 && selectedPosition < bankList.size())
            return bankList.get(selectedPosition).getCardNum();
        else
            return null;
    }

    class ViewHolder {
        ImageView bankIcon;
        TextView bankName;
        CheckBox statusCheck;
    }

}
