/*
 * Lists the repayments made on one consumption. Each row splits the repayment timestamp into date
 * and time and shows the total amount. When a record's action is 0, the row also shows a principal
 * line. It shows the service fee, penalty and overdue management fee each only if that amount
 * parses to a value above zero. For any other action all four breakdown lines are hidden.
 */
package com.dortero.csloan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortero.csloan.R;
import com.dortero.csloan.widget.SimpleHorizontalItem;
import com.dortero.library_csloan_api.model.CsSingleConsumePaymentRecordData;

import java.util.List;

public class CsSingleConsumePaymentRecordAdapter extends BaseAdapter {
    List<CsSingleConsumePaymentRecordData.DataBean> recordList;
    Context context;

    public CsSingleConsumePaymentRecordAdapter(List<CsSingleConsumePaymentRecordData.DataBean> recordList, Context context) {
        this.recordList = recordList;
        this.context = context;
    }
    @Override
        public int getCount() {
        return recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Views are inflated and looked up only for a fresh row. A recycled row reuses the
            // holder from its tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.cs_adapter_payment_record, null);
            viewHolder = new ViewHolder();

            viewHolder.date = (TextView) convertView.findViewById(R.id.cs_apr_tv_date);
            viewHolder.time = (TextView) convertView.findViewById(R.id.cs_apr_tv_time);
            viewHolder.allMoney = (TextView) convertView.findViewById(R.id.cs_apr_tv_all_money);
            viewHolder.principalItem = (SimpleHorizontalItem) convertView.findViewById(R.id.cs_apr_view_1);
            viewHolder.interestItem = (SimpleHorizontalItem) convertView.findViewById(R.id.cs_apr_view_2);
            viewHolder.penaltyItem = (SimpleHorizontalItem) convertView.findViewById(R.id.cs_apr_view_3);
            viewHolder.overdueFeeItem = (SimpleHorizontalItem) convertView.findViewById(R.id.cs_apr_view_4);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getRepayDate must hold a date and a time separated by a space. Only the first two parts
        // are used, so a value shaped "D T" shows D in the date view and T in the time view.
        String[] strings=recordList.get(position).getRepayDate().split(" ");

        viewHolder.date.setText(strings[0]);
        viewHolder.time.setText(strings[1]);

        // The total is shown as received, without a currency sign.
        viewHolder.allMoney.setText(recordList.get(position).getRepayAmount());

        // Every branch sets the visibility of all four items. A recycled row may still carry
        // visibility from a record with another action, so nothing can be left unset.
        if (recordList.get( position ).getAction() == 0) {
            viewHolder.principalItem.setVisibility( View.VISIBLE );
            // Principal is shown whenever action is 0, with no check for zero.
            viewHolder.principalItem.setData( "本金", recordList.get( position ).getPrinAmount() );

            // A null or non-numeric interest string makes parseDouble throw. The empty catch keeps
            // 0, which hides the item. Example: "0.00" hides it, and "3.5" shows the 服务费 item with
            // "3.5".
            double interest = 0d;
            try {
                interest = Double.parseDouble( recordList.get( position ).getInterest() );
            } catch (Exception e) {
            }
            if (interest > 0d) {
                viewHolder.interestItem.setVisibility( View.VISIBLE );
                viewHolder.interestItem.setData( "服务费", recordList.get( position ).getInterest() );
            } else
                viewHolder.interestItem.setVisibility( View.GONE );

            // Same pattern for the penalty: unparsable or non-positive text hides the 违约金 item.
            double penalty = 0d;
            try {
                penalty = Double.parseDouble( recordList.get( position ).getMulctAmount() );
            } catch (Exception e) {
            }
            if (penalty > 0d) {
                viewHolder.penaltyItem.setVisibility( View.VISIBLE );
                viewHolder.penaltyItem.setData( "违约金", recordList.get( position ).getMulctAmount() );
            } else
                viewHolder.penaltyItem.setVisibility( View.GONE );

            // Parsed like the amounts above. A failed parse leaves 0 and hides the item.
            double mulctInt = 0d;
            try {
                mulctInt = Double.parseDouble( recordList.get( position ).getMulctInt() );
            } catch (Exception e) {
            }
            if (mulctInt > 0d) {
                viewHolder.overdueFeeItem.setVisibility( View.VISIBLE );
                viewHolder.overdueFeeItem.setData( "逾期管理服务费", recordList.get( position ).getMulctInt() );

            } else
                viewHolder.overdueFeeItem.setVisibility( View.GONE );

        } else {
            // With a non-zero action only the date, time and total remain visible.
            viewHolder.principalItem.setVisibility( View.GONE );
            viewHolder.interestItem.setVisibility( View.GONE );
            viewHolder.penaltyItem.setVisibility( View.GONE );
            viewHolder.overdueFeeItem.setVisibility( View.GONE );
        }


        return convertView;
    }

    /**
     * Holds the date, time and total text views plus the four breakdown items of one row, so
     * getView can reuse them after the first lookup.
     */
    class ViewHolder {
        TextView date;
        TextView time;
        TextView allMoney;
        SimpleHorizontalItem principalItem;
        SimpleHorizontalItem interestItem;
        SimpleHorizontalItem penaltyItem;
        SimpleHorizontalItem overdueFeeItem;

    }

}
