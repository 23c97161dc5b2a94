/*
 * Renders consumption loan records in a RecyclerView. Each row shows the principal amount after a
 * yuan sign, the borrow date and a paid or unpaid label. Tapping a row opens the detail screen for
 * that record's order id. The adapter keeps the caller's list by reference, so changes to that
 * list show only after the adapter is notified.
 */
package com.dortero.csloan.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortero.csloan.R;
import com.dortero.csloan.ui.CsConsumeDetailActivity;
import com.dortero.library_csloan_api.model.CsConsumeRecordData;

import java.util.List;

public class CsConsumeRecordListAdapter extends RecyclerView.Adapter {
    List<CsConsumeRecordData.DataBean> records;
    Context context;
    public CsConsumeRecordListAdapter(List<CsConsumeRecordData.DataBean> records,Context context) {
        this.records = records;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent supplies layout params from the row XML, and attachToRoot false
        // leaves attaching the row to RecyclerView.
        View view  = LayoutInflater.from(context).inflate(R.layout.cs_adapter_consume_record_item,parent,false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder builds a ContentViewHolder for every view
        // type.
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;

        contentViewHolder.stagingMoney.setText("¥"+records.get(position).getPrinAmount());
        contentViewHolder.date.setText(records.get(position).getBorrowDate());
        //2已还清
        if(records.get(position).getRepayStatus()==2) {
            contentViewHolder.state.setText("已还清");
            contentViewHolder.state.setTextColor(context.getResources().getColor(R.color.color_99));
            contentViewHolder.remainMoney.setVisibility(View.GONE);
        }else {
            contentViewHolder.state.setText("未还清");
            contentViewHolder.state.setTextColor(context.getResources().getColor(R.color.color_33));
            contentViewHolder.remainMoney.setVisibility(View.GONE);

        }
        // A new listener is set on each bind, so a recycled row opens the order of the record it
        // now shows, looked up by the position given to this bind.
        contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(CsConsumeDetailActivity.createIntent(context,records.get(position).getOrderId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }


    /**
     * Looks up the four text views once per inflated row, so later binds only set text.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder{
        TextView stagingMoney;
        TextView date;
        TextView state;
        TextView remainMoney;
        public ContentViewHolder(View itemView) {
            super(itemView);
            stagingMoney =itemView.findViewById(R.id.cs_acri_tv_staging_money);
            date = itemView.findViewById(R.id.cs_acri_tv_date);
            state = itemView.findViewById(R.id.cs_acri_tv_state);
            remainMoney = itemView.findViewById(R.id.cs_acri_tv_remain_money);
        }
    }
}
