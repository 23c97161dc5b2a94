/*
 * Dialog that loads the user's bound cards into a selectable list when it is created. The pay
 * button opens a PayPwdDialog from the bottom, and a finished password sends payOrder with the
 * chosen card, the password's MD5, the amount and the order ids. Success closes both dialogs;
 * failure clears the password entry for another try and shows the server message.
 */
package com.dortero.csloan.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortero.csloan.R;
import com.dortero.csloan.event.CsClosePreRepayPageEvent;
import com.dortero.csloan.ui.CsSetPayPasswordActivity;
import com.dortero.csloan.ui.adapter.CsRepayMethodSelectAdapter;
import com.dortero.csloan.util.CsContant;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsMD5;
import com.dortero.library_csloan_api.model.CsMyBankListInfo;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;
import com.dortero.xaa_ui.widget.XaaBaseDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Repays the amount for the orders (comma-separated ids are repaid together): the user picks a
 * bound card, enters the pay password, and a paid order sets CsContant.paymentDone and closes the
 * pre-repayment page through CsClosePreRepayPageEvent.
 */
public class CsRepayNowDialog extends XaaBaseDialog {
    /**
     * Both are shown or sent as the text they were given, with no parsing.
     */
    final String orderIds, amount;
    /**
     * The adapter gets this same list; it is filled in place and the adapter notified, so the list
     * object must not be replaced.
     */
    final List<CsMyBankListInfo.DataBean.UserBankListBean> cards = new ArrayList<>();
    CsRepayMethodSelectAdapter adapter;
    /**
     * Kept so the payOrder callbacks can dismiss or clear it.
     */
    PayPwdDialog pwdDialog;

    /** isSingle: one record from its detail page; the endpoint follows from the ids either way. */
    public CsRepayNowDialog(Context context, String orderIds, String amount, boolean isSingle) {
        super(context);
        this.orderIds = orderIds;
        this.amount = amount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_dialog_repay_now);
        ((TextView) findViewById(R.id.cs_drn_tv_amount)).setText("¥" + amount);
        adapter = new CsRepayMethodSelectAdapter(cards, getContext());
        ((ListView) findViewById(R.id.cs_drn_listview)).setAdapter(adapter);
        findViewById(R.id.cs_drn_img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.cs_drn_btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPassword();
            }
        });
        // Requested on every onCreate; until it returns the list is empty, no card can be
        // selected, and pay stops at the card note.
        CsLoanOpenApi.getInstance().getMyBankList(getContext(), new NrNetSubscriber<CsMyBankListInfo>() {
            @Override
            public void onSuccess(CsMyBankListInfo info) {
                // Clearing first keeps a repeated load from duplicating cards.
                cards.clear();
                cards.addAll(info.getData().getUserBankList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String code, String msg, boolean isNetError) {
                NoteDialogUtils.showNote(getContext(), msg);
            }
        });
    }

    void askPassword() {
        final String cardNo = adapter.getSelectedCardNum();
        // null means no card is selected; the password dialog is not opened.
        if (cardNo == null) {
            NoteDialogUtils.showNote(getContext(), "请选择还款银行卡");
            return;
        }
        pwdDialog = new PayPwdDialog(getContext());
        pwdDialog.getWindow().setGravity(Gravity.BOTTOM);
        pwdDialog.getWindow().setWindowAnimations(R.style.CsDialogAnimationStyle);
        // The card number is captured when the password dialog opens, so a later change of
        // selection does not affect this payment.
        pwdDialog.setOnInputFinishListener(new PayPwdDialog.OnInputFinishListener() {
            @Override
            public void onInputFinish(String password) {
                pay(cardNo, password);
            }

            @Override
            public void onForgetPwd() {
                // Forgotten password opens the set-password screen in its forget mode; both
                // dialogs stay open.
                getContext().startActivity(CsSetPayPasswordActivity.newForgetPwdIntent(getContext(), true));
            }
        });
        pwdDialog.show();
    }

    void pay(String cardNo, String password) {
        // Only the MD5 of the entered password goes into the request.
        CsLoanOpenApi.getInstance().payOrder(getContext(), amount, orderIds, CsMD5.md5(password), cardNo, new NrNetSubscriber<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                pwdDialog.dismiss();
                dismiss();
                // Screens that show limits or records read this flag on resume.
                CsContant.paymentDone = true;
                NoteDialogUtils.showNote(getContext(), "还款成功");
                EventBus.getDefault().post(new CsClosePreRepayPageEvent());
            }

            @Override
            public void onFail(String code, String msg, boolean isNetError) {
                // Both dialogs stay open; the cleared entry lets the user type the password again.
                pwdDialog.clear();
                NoteDialogUtils.showNote(getContext(), msg);
            }
        });
    }
}
