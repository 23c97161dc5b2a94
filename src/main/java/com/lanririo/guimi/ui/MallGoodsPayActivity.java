/*
 * Shows the payment screen for one mall order and pays it by instalment through the loan open API,
 * by WeChat, or by Alipay. onCreate reads the order from the intent and shows its amount. It
 * selects Alipay by default, then asks the loan API for instalment plans; when the
 * "show_instalment_pay" preference is on and plans come back, the plan grid appears and instalment
 * becomes the selected method. The pay button routes on selectedPayType: the WeChat and Alipay
 * routes fetch pay info through RechargeProcessor and hand it to PayProcessor, whose PayListener
 * reports the outcome, while instalment checks permission, verification and pay password, then
 * confirms a loan. Both successful routes end in onPaySuccess, which opens the refreshed order
 * detail and closes this screen.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortero.csloan.ui.CsH5Activity;
import com.dortero.csloan.ui.CsSetPayPasswordActivity;
import com.dortero.csloan.util.CsTools;
import com.dortero.csloan.widget.PayPwdDialog;
import com.dortero.csmall.ui.CsMallGoodsOrderDetailActivity;
import com.dortero.csmall.ui.CsMallOrderListActivity;
import com.dortero.library_csloan_api.Constant;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsMD5;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csloan_api.model.CsLoan;
import com.dortero.library_csloan_api.model.CsPriceStaingInfo;
import com.dortero.netrequest.NrNetSubscriber;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.PayProcessor;
import com.lanririo.guimi.processor.impl.RechargeProcessor;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.ui.widget.adapter.StagingInfoAdapter;
import com.lanririo.guimi.util.NoteDialogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.PayInfo;
import com.lanririo.guimi.vo.gson.MallOrderInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the title bar's left button, the three pay-method rows, the pay
 * button and the contract link, all dispatched by view id in onClick.
 */
public class MallGoodsPayActivity extends BaseActionBarActivity implements View.OnClickListener{


    @BindView(R.id.amgp_layout_staging)
    LinearLayout      amgpLayoutStaging;
    @BindView(R.id.amgp_recyclerview)
    RecyclerView      amgpRecyclerview;
    @BindView(R.id.amgp_view_staging_line)
    View              amgpViewStagingLine;
    @BindView(R.id.amgp_tv_staging_price)
    TextView          amgpTvStagingPrice;
    @BindView(R.id.amgp_layout_staging_price)
    LinearLayout      amgpLayoutStagingPrice;
    @BindView(R.id.amgp_img_weixin_pay)
    ImageView         amgpImgWeixinPay;
    @BindView(R.id.amgp_layout_weixinpay)
    LinearLayout      amgpLayoutWeixinpay;
    @BindView(R.id.amgp_img_ali_pay)
    ImageView         amgpImgAliPay;
    @BindView(R.id.amgp_layout_alipay)
    LinearLayout      amgpLayoutAlipay;
    @BindView(R.id.amgp_btn_pay)
    TextView          amgpBtnPay;
    @BindView(R.id.amgp_total_price)
    TextView          amgpTotalPrice;
    @BindView(R.id.amgp_img_staging_pay)
    ImageView         amgpImgStagingPay;
    @BindView(R.id.lgod_tv_unstaging_tips)
    TextView          lgodTvUnstagingTips;
    @BindView(R.id.lgod_layout_pay)
    LinearLayout      lgodLayoutPay;
    @BindView(R.id.cs_amgp_tv_protocol)
    TextView          csAmgpTvProtocol;
    MallOrderInfo orderInfo;
    /**
     * Null when the plan request failed. stagingLoan reads plans from it at the adapter's selected
     * position, which lines up with instalmentInfos because that list is copied from it in the
     * same order.
     */
    CsPriceStaingInfo  priceStagingInfo;
    StagingInfoAdapter stagingAdapter;
    PayPwdDialog       payPwdDialog;
    /**
     * Created in onCreate and used by getThirdPayInfo to request pay info for the order.
     */
    private RechargeProcessor rechargeProcessor;
    private XAAProgressDialog progressDialog;
    /**
     * Order number echoed back in a successful pay-info response; written by both response
     * handlers.
     */
    private String                orderNo;
    /**
     * Set by PayListener.success and by a granted instalment loan. Once true, the pay button does
     * nothing.
     */
    boolean paySucceeded = false;
    /**
     * Plans copied from priceStagingInfo in fillStagingInfo; the same list is given to
     * StagingInfoAdapter and indexed by refreshStagingPrice.
     */
    List<CsPriceStaingInfo.DataBean.InstalmentInfoBean> instalmentInfos = new ArrayList<>();
    /**
     * 0 is instalment, 1 is WeChat, 2 is Alipay. Written only by setSelectedState and read by
     * onClick and getThirdPayInfo.
     */
    private int      selectedPayType   = 0;
    /**
     * Initial selection handed to the adapter; stagingLoan reads the adapter's current selection
     * rather than this field.
     */
    private int      selectedStagingPos = 0;

    /**
     * Packs the order under "data" and the back flag under "is_normal_back", the keys
     * getDataFromIntent reads back.
     */
    public static Intent buildIntent(Context context,MallOrderInfo data,boolean isNormalBack){
        Intent intent = new Intent(context, MallGoodsPayActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("is_normal_back",isNormalBack);
        return intent;
    }

    /**
     * Views are bound before anything touches them, and the order is read before initView needs
     * its amount; the plan request goes last, so its asynchronous answer finds the default state
     * already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_goods_pay);
        ButterKnife.bind(this);
        rechargeProcessor = new RechargeProcessor(this);
        getDataFromIntent();
        initTitleBar();
        initView();
        initEvent();
        getPriceStagingInfo();
    }


    /**
     * Defaults to true when the extra is absent. When false, both back paths open the order list
     * before finishing.
     */
    boolean isNormalBack;
    void getDataFromIntent(){
        orderInfo = getIntent().getParcelableExtra("data");
        isNormalBack = getIntent().getBooleanExtra("is_normal_back",true);
    }

    void initTitleBar() {
        TitleBar titleBar = getTitleBar();
        titleBar.display(2);
        titleBar.getTitleText().setText("订单支付");
        titleBar.getLeftButton().setOnClickListener(this);
    }

    void initView(){
        // Shows the order amount as given, between a yuan sign and the 元 suffix; an amount of
        // 99.00 shows as ¥99.00元.
        amgpTotalPrice.setText("¥"+orderInfo.getResult().getOrder_amount()+"元");
        progressDialog = new XAAProgressDialog(MallGoodsPayActivity.this);
        // Hides every instalment view and selects Alipay until the plan request answers.
        defaultSet();
    }
    void getPriceStagingInfo(){
        // Asynchronous; both callbacks go through fillStagingInfo, passing null info on failure so
        // the no-plans branch is taken.
        CsLoanOpenApi.getInstance().getPriceStagingInfo(this, orderInfo.getResult().getOrder_amount(), new NrNetSubscriber<CsPriceStaingInfo>() {
            @Override
            public void onSuccess(CsPriceStaingInfo priceStagingInfo) {
                // The server's reason for no instalment is passed as the tip text even on success;
                // it only becomes visible when no plans come back.
                fillStagingInfo(priceStagingInfo,priceStagingInfo.getData().getUnableStage());
            }

            @Override
            public void onFail(String code, String msg, boolean isNetError) {
                fillStagingInfo(null,msg);
            }
        });
    }

    void fillStagingInfo(CsPriceStaingInfo priceStagingInfo,String errMsg){
        this.priceStagingInfo = priceStagingInfo;
        // The tip text is set first, so each branch below only has to toggle visibility.
        lgodTvUnstagingTips.setText("不能使用分期："+errMsg);
        // With the preference off, which is its default, the result is not shown at all and
        // defaultSet hides everything, even when plans exist.
        if (PrefUtils.getBoolean("show_instalment_pay", false)){
            if (this.priceStagingInfo !=null && this.priceStagingInfo.getData().getInstalmentInfo().size()>0){
                lgodTvUnstagingTips.setVisibility(View.GONE);
                amgpLayoutStaging.setVisibility(View.VISIBLE);
                amgpViewStagingLine.setVisibility(View.VISIBLE);
                csAmgpTvProtocol.setVisibility(View.VISIBLE);
                for(int i=0;i<this.priceStagingInfo.getData().getInstalmentInfo().size();i++){
                    instalmentInfos.add(this.priceStagingInfo.getData().getInstalmentInfo().get(i));
                }
                // The adapter is given the shared list and the initial position; its selection
                // callback refreshes the price line.
                stagingAdapter = new StagingInfoAdapter(this,instalmentInfos,selectedStagingPos);
                stagingAdapter.setOnItemSelectedListener(new StagingInfoAdapter.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int pos) {
                        refreshStagingPrice(pos);

                    }
                });
                // Plans are laid out two per row.
                GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
                amgpRecyclerview.setLayoutManager(layoutManager);
                amgpRecyclerview.setAdapter(stagingAdapter);
                // Instalment becomes the selected method whenever plans exist, and the first
                // plan's total is shown; with plans A and B, A's total appears.
                setSelectedState(0);
                refreshStagingPrice(0);

            }else {
                lgodTvUnstagingTips.setVisibility(View.VISIBLE);
                amgpLayoutStaging.setVisibility(View.GONE);
                amgpViewStagingLine.setVisibility(View.GONE);
                amgpLayoutStagingPrice.setVisibility(View.GONE);
                csAmgpTvProtocol.setVisibility(View.GONE);
                // Falls back to Alipay when the preference is on but no plans came back or the
                // request failed.
                setSelectedState(2);
            }
        }else {
            defaultSet();
        }
    }

    void defaultSet(){
        lgodTvUnstagingTips.setVisibility(View.GONE);
        amgpLayoutStaging.setVisibility(View.GONE);
        amgpViewStagingLine.setVisibility(View.GONE);
        amgpLayoutStagingPrice.setVisibility(View.GONE);
        csAmgpTvProtocol.setVisibility(View.GONE);
        setSelectedState(2);
    }

    void initEvent(){
        amgpLayoutAlipay.setOnClickListener(this);
        amgpLayoutStaging.setOnClickListener(this);
        amgpLayoutWeixinpay.setOnClickListener(this);
        amgpBtnPay.setOnClickListener(this);
        csAmgpTvProtocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // The title bar's left button; it leaves the same way as the back key in onKeyDown.
            case R.id.left_view:
                if (!isNormalBack){
                    startActivity(CsMallOrderListActivity.createIntent(this,0));
                }
                finish();
                break;
            case R.id.amgp_layout_staging:
                // Tapping the row that is already selected changes nothing.
                if (selectedPayType != 0) {
                    setSelectedState(0);
                }
                break;
            case R.id.amgp_layout_weixinpay:
                if (selectedPayType != 1) {
                    setSelectedState(1);
                }
                break;
            case R.id.amgp_layout_alipay:
                if (selectedPayType != 2){
                    setSelectedState(2);
                }
                break;
            case R.id.cs_amgp_tv_protocol:
                // Each environment value from 1 to 4 maps to its own base address; any other value
                // leaves url empty, and the contract page is not opened.
                String url = "";
                switch(Constant.environment){
                    case 1:
                        url = "http://203.0.113.1";
                        break;
                    case 2:
                        url = "http://203.0.113.2";
                        break;
                    case 3:
                        url = "http://203.0.113.3";
                        break;
                    case 4:
                        url = "http://203.0.113.4";
                        break;
                }
                if (StringUtils.isNotEmpty(url)) {
                    startActivity(CsH5Activity.createIntent(this, "分期消费合同", url + "/CSFinance/consumer_contract.html"));
                }

                break;
            case R.id.amgp_btn_pay:
                // After a success the button does nothing, so a paid order cannot be paid again
                // from this screen.
                if (!paySucceeded) {
                    if (selectedPayType == 2) {
                        PackageManager pm = getPackageManager();
                        // Looks up the Alipay app by package name; if it is absent, a toast asks
                        // the user to install it and no request is made. Any other runtime failure
                        // of the lookup is ignored, and payment goes on.
                        try {
                            pm.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_ACTIVITIES);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(this, R.string.please_install_alipay, Toast.LENGTH_SHORT).show();
                            return;
                        } catch (RuntimeException re) {

                        }
                        //alipay
                        getThirdPayInfo("alipay");
                    } else if (selectedPayType == 1) {
                        //weixin
                        getThirdPayInfo("weixin");
                    } else {
                        //staging
                        startStaging();
                    }
                }
                break;
        }
    }

    /**
     * Clears all three check icons, then marks the chosen one. The plan grid and instalment price
     * show only for type 0, and a value outside 0 to 2 is still stored but leaves every icon
     * unselected.
     */
    void setSelectedState(int payType){
        this.selectedPayType = payType;
        amgpImgStagingPay.setImageResource(R.drawable.ic_item_unselect);
        amgpImgWeixinPay.setImageResource(R.drawable.ic_item_unselect);
        amgpImgAliPay.setImageResource(R.drawable.ic_item_unselect);
        switch(payType){
            case 0:
                amgpImgStagingPay.setImageResource(R.drawable.ic_item_selected);
                amgpRecyclerview.setVisibility(View.VISIBLE);
                amgpLayoutStagingPrice.setVisibility(View.VISIBLE);
                break;
            case 1:
                amgpImgWeixinPay.setImageResource(R.drawable.ic_item_selected);
                amgpRecyclerview.setVisibility(View.GONE);
                amgpLayoutStagingPrice.setVisibility(View.GONE);
                break;
            case 2:
                amgpImgAliPay.setImageResource(R.drawable.ic_item_selected);
                amgpRecyclerview.setVisibility(View.GONE);
                amgpLayoutStagingPrice.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows the chosen plan's total with a yuan sign, so a total of 1050 shows as ¥1050. The
     * position must index instalmentInfos; it is called only once the list has been filled.
     */
    void refreshStagingPrice(int selectedPos){
        amgpTvStagingPrice.setText("¥"+instalmentInfos.get(selectedPos).getTotalAmount());
    }

    /**
     * Shows the progress dialog, then requests pay info for this order with the account's access
     * token. The handler is picked by selectedPayType rather than by platform, so the two must
     * agree, as onClick arranges.
     */
    void getThirdPayInfo(String platform){
        progressDialog.show();
        if(selectedPayType == 2){
            rechargeProcessor.requestPayInfo(new AlipayRechargeHandler(this), orderInfo.getResult().getOrder_no(), platform, 0, AccountHandler.getInstance().getAccessToken());
        }
        else if(selectedPayType == 1){
            rechargeProcessor.requestPayInfo(new WeChatRechargeHandler(this), orderInfo.getResult().getOrder_no(), platform, 0, AccountHandler.getInstance().getAccessToken());
        }
    }

    void startStaging() {
        // Checks run in order: instalment permission must be the string "1", then commodity status
        // must be 3, then a pay password must be set; the first failing check shows its dialog and
        // stops.
        if (!"1".equals(CsUserInfoHandler.getInstance().getUserInfo().getData().getInstalmentAble())) {
            NoteDialogUtils.showNoteDialog(this, "提示", "您尚未获得分期消费权限");
        } else if (CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus() != 3) {
            // The confirm button sends the user to whichever verification step CsTools picks from
            // their identity status.
            NoteDialogUtils.showConfirmDialog(this, "未认证", "分期支付前，请确定已完成用户信息认证", "", "", new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onConfirmClick() {
                    CsTools.navigateByIdentityStatus(MallGoodsPayActivity.this);
                }
            });
        } else if (CsUserInfoHandler.getInstance().getUserInfo().getData().getPayPassStatus() == 1) {// 是否设置过支付密码
            // The password dialog slides up from the bottom; a finished entry starts the loan, and
            // the forgot-password link opens the reset screen.
            payPwdDialog = new PayPwdDialog(MallGoodsPayActivity.this);
            Window dialogWindow = payPwdDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.CsDialogAnimationStyle);
            payPwdDialog.setOnInputFinishListener(new PayPwdDialog.OnInputFinishListener() {
                @Override
                public void onInputFinish(String password) {
                    stagingLoan(password);
                }

                @Override
                public void onForgetPwd() {
                    startActivity(CsSetPayPasswordActivity.newForgetPwdIntent(MallGoodsPayActivity.this, true));
                }
            });
            payPwdDialog.show();
        } else {// 未设置支付密码
            // Without a pay password no loan can be confirmed; the confirm button opens the
            // password setup screen.
            NoteDialogUtils.showConfirmDialog(this, "未设置支付密码", "您尚未设置支付密码，为了您的资金安全，请设置支付密码", "取消", "去设置", new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onConfirmClick() {
                    startActivity(CsSetPayPasswordActivity.newIntent(MallGoodsPayActivity.this, false));
                }
            });
        }
    }

    /**
     * 分期购物 调用开放平台分期接口
     */
    void stagingLoan(String password) {
        // Posted to the current looper, so the title change runs after the show() call below has
        // returned.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                requestDialog.updateTitle("正在支付中...");
            }
        });
        requestDialog.show();
        // Sends the order amount, the chosen plan's term, the order number, the MD5 digest of the
        // password, the repayment interval and the plan model id. Each plan field is read at the
        // adapter's current selection.
        CsLoanOpenApi.getInstance().confirmLoan(this, orderInfo.getResult().getOrder_amount(), priceStagingInfo.getData().getInstalmentInfo().get(stagingAdapter.getSelectedPos()).getLoanTerm() + "", orderInfo.getResult().getOrder_no(), CsMD5.md5(password), priceStagingInfo.getData().getInstalmentInfo().get(stagingAdapter.getSelectedPos()).getRepaymentInterval(), priceStagingInfo.getData().getInstalmentInfo().get(stagingAdapter.getSelectedPos()).getPlanModelId() + "", new NrNetSubscriber<CsLoan>() {
            @Override
            public void onSuccess(CsLoan csLoan) {
                requestDialog.dismiss();
                payPwdDialog.dismiss();
                paySucceeded = true;
                // onPaySuccess runs only after the user confirms the notice. Cancelling it leaves
                // this screen open, and the order is not paid a second time.
                NoteDialogUtils.showNoticeDialog(MallGoodsPayActivity.this, "支付成功", new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onConfirmClick() {
                        onPaySuccess();
                    }
                });

            }

            @Override
            public void onFail(String code, String msg, boolean isNetError) {
                requestDialog.dismiss();
                // Code 9003 keeps the password dialog open with its input cleared so the user can
                // try again; any other failure closes it. Either way the server's message is
                // shown.
                if ("9003".equals(code)) {
                    payPwdDialog.clear();
                } else {
                    payPwdDialog.dismiss();
                }
                NoteDialogUtils.showMessageDialog(MallGoodsPayActivity.this, msg);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it follows the same route as the title bar's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isNormalBack){
                startActivity(CsMallOrderListActivity.createIntent(this,0));
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A response with ret 0 carries a result whose pay_info string goes straight to PayProcessor's
     * Alipay call. Any other ret is sent to onFailure with a null throwable, so ErrorProcessor
     * builds the message from the response itself.
     */
    class AlipayRechargeHandler extends NativeJsonHttpResponseHandler {

        public AlipayRechargeHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (response.optInt("ret") == 0) {
                JSONObject result = response.optJSONObject("result");
                orderNo = result.optString("order_no");

                String payInfo = result.optString("pay_info");

                PayProcessor.getInstance().aliPay(MallGoodsPayActivity.this, payInfo, new PayListener());
            } else {
                onFailure(statusCode, headers, null, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // This is the only place the Alipay path dismisses the progress dialog before the
            // payment SDK answers.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String msg = ErrorProcessor.getErrorMessage(MallGoodsPayActivity.this, statusCode, throwable, errorResponse);
            Toast.makeText(MallGoodsPayActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the same response shape as the Alipay handler, but here pay_info is a JSON object that
     * is parsed into PayInfo before being handed to PayProcessor.
     */
    class WeChatRechargeHandler extends NativeJsonHttpResponseHandler {

        public WeChatRechargeHandler(Context context) {
            super(context);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The WeChat path dismisses the progress dialog when the request finishes. The Alipay
            // path leaves it to PayListener, or to its handler's onFailure.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // The progress dialog is not touched here, because onFinish dismisses it.
            String msg = ErrorProcessor.getErrorMessage(MallGoodsPayActivity.this, statusCode, throwable, errorResponse);
            Toast.makeText(MallGoodsPayActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (response.optInt("ret") == 0) {
                JSONObject result = response.optJSONObject("result");
                orderNo = result.optString("order_no");

                PayInfo payInfo = PayInfo.parseWechatJson(result.optJSONObject("pay_info"));

                PayProcessor.getInstance().wechatPay(MallGoodsPayActivity.this, payInfo, new PayListener());
            } else {
                onFailure(statusCode, headers, null, response);
            }
        }
    }

    /**
     * Checked by cancel and fail before they dismiss the progress dialog; while it is true, the
     * dialog stays up.
     */
    private boolean progressLocked;
    /**
     * A new instance is made for each payment. success ends in onPaySuccess, while cancel and fail
     * leave this screen open so the user can pay again.
     */
    class PayListener implements PayProcessor.PayCallback {

        @Override
        public void success() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            paySucceeded = true;

            onPaySuccess();
        }

        @Override
        public void processing() {
        }

        @Override
        public void cancel() {
            if (progressDialog != null && progressDialog.isShowing()) {
                if (!progressLocked) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public void fail(int code, String msg) {
            // Falls back to the generic failure text when the SDK gives no message.
            Toast.makeText(MallGoodsPayActivity.this, TextUtils.isEmpty(msg) ? getString(R.string.sorry_pay_failed) : msg, Toast.LENGTH_SHORT).show();

            if (progressDialog != null && progressDialog.isShowing()) {
                if (!progressLocked) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Broadcasts the app's exit action with a target list holding the single name
     * GoodsOrderDetailActivity.
     */
    private void sendBoardCastToCloseOrderDetailActivity(){
        Intent intent = new Intent("com.lanririo.guimi.action.APP_EXIT");
        String[] reciever = {"GoodsOrderDetailActivity"};
        intent.putExtra("target_activitys",reciever);
        sendBroadcast(intent);
    }

    /**
     * The broadcast goes out before the new order detail screen starts. The order number is passed
     * with the refresh flag set to true, and this screen then finishes.
     */
    void onPaySuccess(){
        sendBoardCastToCloseOrderDetailActivity();
        // Static flag on StagingMallActivity, raised after any successful payment from this
        // screen.
        StagingMallActivity.forceCsReload = true;
        startActivity(CsMallGoodsOrderDetailActivity.createOrderIntentWithRefresh(this, orderInfo.getResult().getOrder_no(),true));
        finish();
    }


}
