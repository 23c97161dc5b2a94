/*
 * Lets the user confirm a repayment amount for one or more orders, shows how it splits into four
 * fee rows, and then opens a bottom dialog to pay. The launch extras choose the mode. In fixed
 * mode the amount is read-only, and several orders get their split from the repayment calculator
 * while a single order shows the overdue term passed in. In editable mode the calculator runs each
 * time the soft keyboard closes, which a global layout listener detects, and lastInput skips
 * repeat requests for the same text. The screen registers on EventBus in onCreate, finishes when a
 * close event arrives, and unregisters in onDestroy.
 */
package com.dortero.csloan.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dortero.csloan.R;
import com.dortero.csloan.event.CsClosePreRepayPageEvent;
import com.dortero.csloan.widget.CsRepayNowDialog;
import com.dortero.csloan.widget.SimpleHorizontalItem;
import com.dortero.csloan.widget.SimpleItemEdittext;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.model.CsConsumeDetailInfo;
import com.dortero.library_csloan_api.model.CsRepaymentCalculatorInfo;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CsPreRepaymentActivity extends BaseCustomActivity {

    /**
     * Overdue term for a single order; it is null when the caller passed none, and then three of
     * the fee rows are hidden.
     */
    CsConsumeDetailInfo.DataBean.OverDueTermBean overDueTerm;
    private SimpleItemEdittext repaymentInput;
    private TextView remainMoneyText;
    private SimpleHorizontalItem illegalFeeItem;
    private SimpleHorizontalItem repaymentCapitalItem;
    private SimpleHorizontalItem serviceFeeItem;
    private SimpleHorizontalItem outtimeServiceFeeItem;
    private Button confirmButton;
    private String orderIds;
    private String remainAmount;
    private boolean isSingleOrder;
    /**
     * Defaults to true, the same default onCreate uses when reading the extra.
     */
    private boolean isFixedAmount = true;

    /**
     * Packs the arguments under the keys onCreate reads back. The overdue term is only added when
     * non-null, so getParcelable returns null for callers such as CsPrepaymentListActivity, which
     * pass null.
     */
    public static Intent createIntent(Context context, String orderIds, String remainAmount, boolean isSingleOrder,boolean isFixedAmount, CsConsumeDetailInfo.DataBean.OverDueTermBean overDueTerm) {
        Intent intent = new Intent(context, CsPreRepaymentActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("order_ids", orderIds);
        bundle.putString("remain_amount", remainAmount);
        bundle.putBoolean("is_single_order", isSingleOrder);
        bundle.putBoolean("is_fixed_amount",isFixedAmount);

        if (overDueTerm != null) {
            bundle.putParcelable("outtime_info", overDueTerm);
        }

        intent.putExtras(bundle);
        return intent;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the views are built and unregistered in onDestroy, so a close event
        // posted while this screen exists finishes it.
        EventBus.getDefault().register(this);

        Bundle args = getIntent().getExtras();

        orderIds = args.getString("order_ids");
        remainAmount = args.getString("remain_amount");
        // The defaults of true apply only when the key is missing from the extras.
        isSingleOrder = args.getBoolean("is_single_order", true);
        isFixedAmount = args.getBoolean("is_fixed_amount",true);

        overDueTerm = args.getParcelable("outtime_info");

        initViews();
    }

    void initViews() {
        toolbar.setRightMode(0);
        toolbar.setMiddleTitle("");

        repaymentInput = findViewById(R.id.cs_apr_view_repayment_money);
        remainMoneyText = findViewById(R.id.cs_apr_tv_remain_money);

        illegalFeeItem = findViewById(R.id.cs_apr_view_illegal_fee);
        repaymentCapitalItem = findViewById(R.id.cs_apr_view_repayment_capital);
        serviceFeeItem = findViewById(R.id.cs_apr_view_service_fee);
        outtimeServiceFeeItem = findViewById(R.id.cs_apr_view_outtime_service_fee);

        confirmButton = findViewById(R.id.cs_apr_btn_confirm);


        // All four rows start out with empty strings until a term or a calculator result fills
        // their content.
        illegalFeeItem.setData("", "");
        repaymentCapitalItem.setData("", "");
        serviceFeeItem.setData("", "");
        outtimeServiceFeeItem.setData("", "");


        // The number class with the decimal flag allows values such as 12.50; without the signed
        // flag, a minus sign cannot be typed.
        repaymentInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


        // Fixed mode locks the field to remainAmount. With several orders, the split is requested
        // right away for that amount; a single order fills the rows from overDueTerm with no
        // network call.
        if (isFixedAmount){
            repaymentInput.setEditable(false);
            repaymentInput.setData("", remainAmount, "请输入还款金额");
            if (!isSingleOrder) {
                requestCalculation();
            } else {
                remainMoneyText.setVisibility(View.GONE);

                // With no term, three rows are hidden and the overdue service fee row keeps
                // whatever visibility the layout gives it.
                if (overDueTerm == null) {
                    illegalFeeItem.setVisibility(View.GONE);
                    repaymentCapitalItem.setVisibility(View.GONE);
                    serviceFeeItem.setVisibility(View.GONE);

                } else {

                    outtimeServiceFeeItem.setVisibility(View.VISIBLE);

                    illegalFeeItem.setContent(overDueTerm.getOverDueMul());
                    repaymentCapitalItem.setContent(overDueTerm.getOverDuePrin());
                    serviceFeeItem.setContent(overDueTerm.getOverDueInt());
                    outtimeServiceFeeItem.setContent(overDueTerm.getOverDueMulInt());
                }
            }
        }else{
            // Editable mode starts with an empty field, and the split is requested only after the
            // user types and closes the keyboard.
            repaymentInput.setData("", "","请输入还款金额");
        }


        remainMoneyText.setText(remainAmount + "");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the field's current text, which requestCalculation may already have
                // clamped to remainAmount.
                String repa = repaymentInput.getText();

                if (TextUtils.isEmpty(repa) || repa.length() == 0) {
                    NoteDialogUtils.showNote(CsPreRepaymentActivity.this, "请输入还款金额");
                } else {
                    CsRepayNowDialog dialog = new CsRepayNowDialog(CsPreRepaymentActivity.this, orderIds, repaymentInput.getText(), isSingleOrder);

                    Window w = dialog.getWindow();
                    // Anchors the pay dialog to the bottom of the screen with the custom enter and
                    // exit animation.
                    w.setGravity(Gravity.BOTTOM);
                    w.setWindowAnimations(R.style.CsDialogAnimationStyle);

                    dialog.show();
                }

            }
        });

        listenKeyboard();

        interceptTouch = true;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.cs_activity_pre_repayment;
    }

    /**
     * The type decides the rows. Type 2 hides all four. Type 1 shows all four with values. Any
     * other type shows three and hides the overdue service fee row.
     */
    void showCalculation(CsRepaymentCalculatorInfo data) {

        if (data.getData().getType() == 2) {

            illegalFeeItem.setVisibility(View.GONE);
            repaymentCapitalItem.setVisibility(View.GONE);
            serviceFeeItem.setVisibility(View.GONE);
            outtimeServiceFeeItem.setVisibility(View.GONE);
        } else {

            illegalFeeItem.setVisibility(View.VISIBLE);
            repaymentCapitalItem.setVisibility(View.VISIBLE);
            serviceFeeItem.setVisibility(View.VISIBLE);

            illegalFeeItem.setContent(data.getData().getMulctAmount());
            repaymentCapitalItem.setContent(data.getData().getPrinAmount());
            serviceFeeItem.setContent(data.getData().getInterest());


            if (data.getData().getType() == 1) {

                outtimeServiceFeeItem.setVisibility(View.VISIBLE);

                outtimeServiceFeeItem.setContent(data.getData().getMulctInt());

            } else {
                outtimeServiceFeeItem.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Static, so this keyboard state is shared by every instance of the activity; it starts as
     * false.
     */
    public static boolean isKeyboardShown = false;

    public void listenKeyboard() {

        // The first child of the content frame is the inflated layout, and its root view covers
        // the whole window; comparing that root with the visible frame shows how much the keyboard
        // covers.
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        final View rootView = activityRootView.getRootView();

        ViewTreeObserver observer = activityRootView.getViewTreeObserver();

        // Global layout fires on every layout pass, including when the keyboard resizes the
        // window, so the check runs often; only a change from open to closed does any work.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboardVisibility(rootView);
            }
        });
    }

    private void checkKeyboardVisibility(View rootView) {

        final Rect rootViewVisibleDisplayFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(rootViewVisibleDisplayFrame);
        final Resources res = rootView.getResources();
        final float Min_Keyboard_Height_Dp = 100;
        // Converts the 100 dp threshold to pixels, e.g. 300 px at density 3.0, so a smaller gap
        // such as a navigation bar is not taken for a keyboard.
        final int Min_Keyboard_Height_Px = (int) (Min_Keyboard_Height_Dp * res.getDisplayMetrics().density);

        // The part of the root that lies below the visible frame; with a root bottom of 2340 and a
        // visible bottom of 1500, heightDiff is 840 and the keyboard counts as shown.
        final int heightDiff = rootView.getBottom() - rootViewVisibleDisplayFrame.bottom;
        boolean wasOpened = isKeyboardShown;
        isKeyboardShown = heightDiff > Min_Keyboard_Height_Px;

        // Recalculate once the soft keyboard has been hidden
        if (wasOpened && !isKeyboardShown) {
            requestCalculation();
        }
    }


    /**
     * Last amount sent to the calculator. It starts empty, so an untouched empty field matches it
     * and returns early with no note.
     */
    String lastInput = "";

    void requestCalculation() {

        String money = repaymentInput.getText();

        if (money == null || lastInput.equals(money)) {
            return;
        }


        double repaymentAmount = 0;


        // Text that cannot be parsed leaves the amount at 0, which then takes the error branch
        // below.
        try {
            repaymentAmount = Double.parseDouble(money);
        } catch (Exception e) {

        }


        if (repaymentAmount <= 0) {
            NoteDialogUtils.showNote(CsPreRepaymentActivity.this, "请输入的金额有问题，请检查");
            return;
        } else {
            // Caps the amount at the remaining balance: with remainAmount "500.00" and an input of
            // 800, the field is reset to "500.00" and that string is sent.
            if (repaymentAmount > Double.parseDouble(remainAmount)) {
                repaymentInput.setText(remainAmount);
                money = remainAmount;
            }
        }
        // Recorded before the request, so if the call fails the same text is not sent again until
        // it changes.
        lastInput = money;


        // Success refills the fee rows through showCalculation; a failure only shows the message
        // and leaves the rows as they were.
        CsLoanOpenApi.getInstance().getRepaymentCalculator(this, orderIds, money, new NrNetSubscriber() {
            @Override
            public void onSuccess(BaseModel data) {
                onCalculationLoaded((CsRepaymentCalculatorInfo) data);
            }

            public void onCalculationLoaded(CsRepaymentCalculatorInfo repaymentcalculatorinfo) {

                showCalculation(repaymentcalculatorinfo);
            }

            @Override
            public void onFail(String code, String msg, boolean isNet) {
                NoteDialogUtils.showNote(CsPreRepaymentActivity.this, msg);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any CsClosePreRepayPageEvent posted to the default bus while this screen is registered
     * closes it.
     */
    @Subscribe
    public void onCsClosePreRepayPageEvent(CsClosePreRepayPageEvent event) {
        finish();
    }
}
