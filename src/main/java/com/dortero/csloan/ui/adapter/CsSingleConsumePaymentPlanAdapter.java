/*
 * Shows the repayment schedule of one consumption as rows of due date, total amount after a yuan
 * sign, and a breakdown line. The breakdown always names the service fee. It adds the penalty only
 * when the penalty text parses to a number above zero.
 */
package com.dortero.csloan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortero.csloan.R;
import com.dortero.library_csloan_api.model.CsSingleConsumePaymentPlanData;

import java.util.List;

public class CsSingleConsumePaymentPlanAdapter extends BaseAdapter {
    List<CsSingleConsumePaymentPlanData.DataBean.RepayScheduleListBean> planList;
    Context context;

    public CsSingleConsumePaymentPlanAdapter(List<CsSingleConsumePaymentPlanData.DataBean.RepayScheduleListBean> planList, Context context) {
        this.planList = planList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return planList.size();
    }

    @Override
    public Object getItem(int position) {
        return planList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up only for a fresh row. Recycled rows take the holder from their
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cs_adapter_payment_plan, null);
            viewHolder = new ViewHolder();

            viewHolder.dateView = (TextView) convertView.findViewById(R.id.cs_app_tv_date);
            viewHolder.moneyView = (TextView) convertView.findViewById(R.id.cs_app_tv_money);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.cs_app_tv_desc);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.dateView.setText(planList.get(position).getCurrentRepayDate());

        viewHolder.moneyView.setText("¥" + planList.get(position).getCurrentTotalAmount());


        // Example: interest "12.00" gives "含服务费12.00", and with a penalty of "5.00" it becomes
        // "含服务费12.00，违约金5.00".
        StringBuilder payDetail = new StringBuilder();
        payDetail.append("含");
        payDetail.append("服务费" + planList.get(position).getCurrentInterest());

        // A null, empty or non-numeric penalty makes parseDouble throw. The empty catch then
        // leaves 0, so the penalty part is dropped.
        double penaltyDouble = 0.0d;
        try {
            penaltyDouble = Double.parseDouble(planList.get(position).getCurrentMulct());
        } catch (Exception e) {}
        // Zero and negative values are left out too. The raw string, not the parsed double, is
        // what gets shown, so its formatting is kept.
        if (penaltyDouble > 0.0d)
            payDetail.append("，违约金" + planList.get(position).getCurrentMulct());

        viewHolder.descView.setText(payDetail.toString());

        return convertView;
    }

    class ViewHolder {
        TextView dateView;
        TextView moneyView;
        TextView descView;
    }
}
