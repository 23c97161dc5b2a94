/*
 * Lists the user's bound bank cards and lets a long press unbind one. getView binds the bank name
 * and card text and hides the divider under the last row. The long-press handler offers the unbind
 * dialog only while more than one card remains. Confirming calls unbindCard, which sends the
 * delete request and, on success, removes that card from the caller's list and refreshes. A
 * failure only shows the returned message in a toast and leaves the list as it was.
 */
package com.dortero.csloan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortero.csloan.R;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.model.CsMyBankListInfo;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;
import com.dortero.xaa_ui.widget.ComDialog;

import java.util.List;

public class MyBankListAdapter extends BaseAdapter {
    List<CsMyBankListInfo.DataBean.UserBankListBean> bankList;
    Context context;

    public MyBankListAdapter(List<CsMyBankListInfo.DataBean.UserBankListBean> bankList, Context context) {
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
        // A fresh row is inflated and its views are cached in the tag. A recycled row takes the
        // holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cs_adapter_bank_item, null);
            viewHolder = new ViewHolder();

            viewHolder.bankIcon = (ImageView) convertView.findViewById(R.id.cs_abi_image);
            viewHolder.bankName = (TextView) convertView.findViewById(R.id.cs_abi_tv_bank_name);
            viewHolder.cardNumber = (TextView) convertView.findViewById(R.id.cs_abi_tv_bank_number);
            viewHolder.bottomLine = (View) convertView.findViewById(R.id.cs_abi_view_bottom_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Covers a recycled view with no tag. A null tag casts to null, so the row is built afresh
        // exactly as above.
        if (viewHolder == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cs_adapter_bank_item, null);
            viewHolder = new ViewHolder();

            viewHolder.bankIcon = (ImageView) convertView.findViewById(R.id.cs_abi_image);
            viewHolder.bankName = (TextView) convertView.findViewById(R.id.cs_abi_tv_bank_name);
            viewHolder.cardNumber = (TextView) convertView.findViewById(R.id.cs_abi_tv_bank_number);
            viewHolder.bottomLine = (View) convertView.findViewById(R.id.cs_abi_view_bottom_line);
            convertView.setTag(viewHolder);
        }

        viewHolder.bankName.setText(bankList.get(position).getOwnBank());
        viewHolder.cardNumber.setText(bankList.get(position).getCardNo());
        // Example: with 3 cards, position 2 hides its line and positions 0 and 1 show it.
        // INVISIBLE keeps the line's space, so row heights stay equal.
        if (position == bankList.size() - 1)
            viewHolder.bottomLine.setVisibility(View.INVISIBLE);
        else
            viewHolder.bottomLine.setVisibility(View.VISIBLE);

        // The listener is replaced on each bind, so a recycled row acts on the position it now
        // shows.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // 至少要留一张卡
                if (bankList.size() > 1)
                    showUnbindDialog(position);
                // Returning true consumes the long press even when no dialog is shown.
                return true;
            }
        });
        return convertView;
    }

    void showUnbindDialog(final int position) {
        // Cancelling does nothing. Only the 解除 button goes on to unbindCard with the same
        // position.
        NoteDialogUtils.showDialog(context, "", "是否解除绑定？", "取消", "解除", new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onConfirm() {
                unbindCard(position);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Deletes by card number and bind id. The card is taken at confirm time and removed by itself
     * when the reply comes, wherever it stands in the list by then.
     */
    void unbindCard(final int position) {
        final CsMyBankListInfo.DataBean.UserBankListBean card = bankList.get(position);
        // The request carries getCardNum and getBindId. getCardNo, the text shown in the row, is
        // not sent.
        CsLoanOpenApi.getInstance().deleteBankCard(context, card.getCardNum(), card.getBindId(), new NrNetSubscriber<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                bankList.remove(card);
                // Rebinding runs getView again, so the dividers, positions and the
                // more-than-one-card check all follow the shorter list.
                notifyDataSetChanged();
            }

            @Override
            public void onFail(String code, String msg, boolean isNetWorkError) {
                // Network and server failures are handled alike: the message is shown and nothing
                // else changes.
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    class ViewHolder {
        ImageView bankIcon;
        TextView bankName;
        TextView cardNumber;
        View bottomLine;
    }
}
