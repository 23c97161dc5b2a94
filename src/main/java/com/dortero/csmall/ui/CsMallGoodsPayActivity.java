/*
 * Lets the user pay for an already created mall order by instalment (type 0), weixin (type 1) or
 * alipay (type 2). onCreate reads the order from the intent and binds the views. If a token is
 * present, it asks the loan API for instalment plans for the order amount. That reply decides
 * whether the instalment option is shown and which type starts selected. The pay button routes
 * types 1 and 2 through startPay, which requests prepay data from the mall API and passes it to
 * CsMallPayUtils; their outcome arrives as a CsMallPayResultEvent over EventBus. Type 0 instead
 * runs the identity check and pay password steps, then confirmLoan, and opens the order detail on
 * success.
 */
package com.dortero.csmall.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.dortero.csloan.ui.CsCompleteUserInfoActivity;
import com.dortero.csloan.ui.CsH5Activity;
import com.dortero.csloan.ui.CsSetPayPasswordActivity;
import com.dortero.csloan.ui.CsUserVerifyActivity;
import com.dortero.csloan.widget.PayPwdDialog;
import com.dortero.csmall.R;
import com.dortero.csmall.event.CsMallClosePageEvent;
import com.dortero.csmall.event.CsMallPayResultEvent;
import com.dortero.csmall.util.CsMallPayUtils;
import com.dortero.csmall.util.CsMallPrefUtils;
import com.dortero.csmall.widget.adapter.CsMallStagingInfoAdapter;
import com.dortero.library_csloan_api.Constant;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsMD5;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csloan_api.model.CsLoan;
import com.dortero.library_csloan_api.model.CsPriceStaingInfo;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsMallCreateOrderInfo;
import com.dortero.library_csmall_api.model.CsMallPrePayInfo;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;
import com.dortero.xaa_ui.widget.ComDialog;
import com.dortero.xaa_ui.widget.XaaLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CsMallGoodsPayActivity extends BaseCustomActivity implements View.OnClickListener
{
	TextView totalPriceText;
	ImageView stagingPayImage;
	LinearLayout stagingLayout;
	RecyclerView instalmentRecyclerView;
	ImageView weixinPayImage;
	LinearLayout weixinPayLayout;
	ImageView aliPayImage;
	LinearLayout aliPayLayout;
	LinearLayout payLayout;
	XaaLoadingDialog loadingDialog;
	boolean payClicked = false;
	/**
	 * Last instalment reply; it is null when the request failed, and submitInstalmentOrder reads
	 * the chosen plan from it.
	 */
	CsPriceStaingInfo priceInfo;
	private boolean isNormalBack;
	TextView payButton;
	TextView unstagingTipsText;
	View stagingLineView;
	TextView protocolText;
	TextView stagingPriceText;
	LinearLayout stagingPriceLayout;

	CsMallCreateOrderInfo orderInfo;
	/**
	 * Plans copied from the reply; the adapter shows this list, and showInstalmentPrice indexes it
	 * by adapter position.
	 */
	List<CsPriceStaingInfo.DataBean.InstalmentInfoBean> instalmentInfos = new ArrayList<>();
	CsMallStagingInfoAdapter stagingAdapter;
	private int selectedPayType = 0;//0-》分期付，1-》微信支付，2-》支付包
	/**
	 * Only passed to the adapter as its starting position, so the first plan starts selected,
	 * matching the showInstalmentPrice(0) call.
	 */
	private int selectedInstalment = 0;
	/**
	 * Blocks a second prepay request; it is set before the request and cleared only on request
	 * failure or when a pay result event arrives.
	 */
	private boolean payInProgress = false;

	/**
	 * Passing isNormalBack as false makes both back paths open the order list before this page
	 * finishes.
	 */
	public static Intent createIntent(Context context, CsMallCreateOrderInfo info, boolean isNormalBack)
	{
		Intent intent = new Intent(context, CsMallGoodsPayActivity.class);
		intent.putExtra("data", info);
		intent.putExtra("is_normal_back", isNormalBack);
		return intent;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prefs must be ready before showStagingInfo reads the show_instalment_pay flag.
		CsMallPrefUtils.init(this);

		// Order matters: initViews reads orderInfo to show the price, and the staging callback
		// touches views that initViews finds.
		readIntentExtras();
		initViews();
		bindListeners();
		loadStagingInfo();
		// Without this registration, OnCsMallPayEvent never receives pay results; onDestroy undoes
		// it.
		EventBus.getDefault().register(this);
	}

	/**
	 * read activity transport params
	 */
	void readIntentExtras()
	{
		orderInfo = getIntent().getParcelableExtra("data");
		// A missing extra counts as a normal back, so only an explicit false redirects to the
		// order list.
		isNormalBack = getIntent().getBooleanExtra("is_normal_back", true);
	}

	/**
	 * init view ,findViewById
	 */
	void initViews()
	{
		//set top title bar
		toolbar.setRightMode(0);
		toolbar.setTitle("");

		//find views
		totalPriceText = (TextView) findViewById(R.id.amgp_total_price);
		stagingPayImage = (ImageView) findViewById(R.id.amgp_img_staging_pay);
		stagingLayout = (LinearLayout) findViewById(R.id.amgp_layout_staging);
		instalmentRecyclerView = (RecyclerView) findViewById(R.id.amgp_recyclerview);
		weixinPayImage = (ImageView) findViewById(R.id.amgp_img_weixin_pay);
		weixinPayLayout = (LinearLayout) findViewById(R.id.amgp_layout_weixinpay);
		aliPayImage = (ImageView) findViewById(R.id.amgp_img_ali_pay);
		aliPayLayout = (LinearLayout) findViewById(R.id.amgp_layout_alipay);
		payLayout = (LinearLayout) findViewById(R.id.lgod_layout_pay);
		payButton = (TextView) findViewById(R.id.amgp_btn_pay);
		unstagingTipsText = (TextView) findViewById(R.id.lgod_tv_unstaging_tips);
		stagingLineView = findViewById(R.id.amgp_view_staging_line);
		protocolText = (TextView) findViewById(R.id.cs_amgp_tv_protocol);
		stagingPriceText = (TextView) findViewById(R.id.amgp_tv_staging_price);
		stagingPriceLayout = (LinearLayout) findViewById(R.id.amgp_layout_staging_price);

		//bind price
		totalPriceText.setText("" + orderInfo.getResult().getOrder_amount() + "");

		//init view state
		hideStagingViews();

		loadingDialog = new XaaLoadingDialog(this, "");
	}

	void bindListeners()
	{
		payButton.setOnClickListener(this);
		aliPayLayout.setOnClickListener(this);
		stagingLayout.setOnClickListener(this);
		weixinPayLayout.setOnClickListener(this);
		protocolText.setOnClickListener(this);
	}

	void loadStagingInfo()
	{
		if(!TextUtils.isEmpty(Constant.token))
		{
			CsLoanOpenApi.getInstance().getPriceStagingInfo(this, orderInfo.getResult().getOrder_amount(), new NrNetSubscriber()
			{
				@Override
				public void onSuccess(BaseModel model) {
					// On success, the reply's unableStage text becomes the tip shown when no plan
					// is available.
					handleStagingInfo((CsPriceStaingInfo) model);
				}

				public void handleStagingInfo(CsPriceStaingInfo _priceInfo)
				{
					showStagingInfo(_priceInfo, _priceInfo.getData().getUnableStage());
				}

				@Override
				public void onFail(String errorCode, String errorMsg, boolean isCode)
				{
					// On failure, priceInfo becomes null and the error message becomes the tip, so
					// showStagingInfo takes its no-plan branch.
					showStagingInfo(null, errorMsg);
				}
			});
		}
	}

	/**
	 * show staging info
	 * @param _priceInfo
	 */
	void showStagingInfo(CsPriceStaingInfo _priceInfo, String unableStagingStr)
	{
		priceInfo = _priceInfo;
		// The tip text is always set, but it is made visible only in the branch without plans.
		unstagingTipsText.setText("" + "不能使用分期：" + unableStagingStr);

		// Defaults to true, so the instalment option is hidden only when the pref is stored as
		// false.
		boolean isShowStagingPay = CsMallPrefUtils.getBoolean("show_instalment_pay", true);
		if(isShowStagingPay)
		{
			// Example: a reply with 3 plans shows the grid and preselects type 0 with the first
			// plan. A null reply or an empty list shows the tip and selects type 2.
			if(priceInfo != null && priceInfo.getData().getInstalmentInfo().size() > 0)
			{
				unstagingTipsText.setVisibility(View.GONE);
				stagingLayout.setVisibility(View.VISIBLE);
				stagingLineView.setVisibility(View.VISIBLE);

				for(int i = 0; i < priceInfo.getData().getInstalmentInfo().size(); i++)
				{
					instalmentInfos.add(priceInfo.getData().getInstalmentInfo().get(i));
				}

				stagingAdapter = new CsMallStagingInfoAdapter(this, instalmentInfos, selectedInstalment);
				stagingAdapter.setOnItemSelectedListener(new CsMallStagingInfoAdapter.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(int selectPosition)
					{
						showInstalmentPrice(selectPosition);
					}
				});

				// Plans are laid out two per row.
				GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
				instalmentRecyclerView.setLayoutManager(gridLayoutManager);
				instalmentRecyclerView.setAdapter(stagingAdapter);
				// Preselects instalment and shows the first plan's total, matching the adapter's
				// starting position 0.
				selectPayType(0);
				showInstalmentPrice(0);

				protocolText.setVisibility(View.VISIBLE);
			}
			else
			{
				unstagingTipsText.setVisibility(View.VISIBLE);
				stagingLayout.setVisibility(View.GONE);
				stagingLineView.setVisibility(View.GONE);
				stagingPriceLayout.setVisibility(View.GONE);
				protocolText.setVisibility(View.GONE);
				selectPayType(2);
				protocolText.setVisibility(View.GONE);
			}
		}
		else
		{
			hideStagingViews();
		}
	}

	/**
	 * hide staging views
	 */
	void hideStagingViews()
	{
		unstagingTipsText.setVisibility(View.GONE);
		stagingLayout.setVisibility(View.GONE);
		stagingLineView.setVisibility(View.GONE);
		stagingPriceLayout.setVisibility(View.GONE);
		protocolText.setVisibility(View.GONE);
		selectPayType(2);
	}

	/**
	 * 选择支付类型
	 * @param type 选择支付类型
	 */
	void selectPayType(int type)
	{
		// The stored type is what onClick and handlePrePay later branch on.
		selectedPayType = type;

		//重置所有选择
		stagingPayImage.setImageResource(R.drawable.ic_item_unselect);
		weixinPayImage.setImageResource(R.drawable.ic_item_unselect);
		aliPayImage.setImageResource(R.drawable.ic_item_unselect);

		//按选择分别设置
		switch (type)
		{
			//分期付
			case 0:
			{
				stagingPayImage.setImageResource(R.drawable.ic_item_selected);
				instalmentRecyclerView.setVisibility(View.VISIBLE);
				stagingPriceLayout.setVisibility(View.VISIBLE);
				break;
			}
			//微信
			case 1:
			{
				weixinPayImage.setImageResource(R.drawable.ic_item_selected);
				instalmentRecyclerView.setVisibility(View.GONE);
				stagingPriceLayout.setVisibility(View.GONE);
				break;
			}
			//支付宝
			case 2:
			{
				aliPayImage.setImageResource(R.drawable.ic_item_selected);
				instalmentRecyclerView.setVisibility(View.GONE);
				stagingPriceLayout.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * show selected instalment price
	 * @param position
	 */
	void showInstalmentPrice(int position)
	{
		// Example: tapping the second grid item passes 1 and shows that plan's total amount.
		stagingPriceText.setText(""+instalmentInfos.get(position).getTotalAmount());
	}

	@Override
	public void onLeftClick()
	{
		// When isNormalBack is false, the order list (argument 0) is opened before finishing;
		// onKeyDown repeats this for the hardware back key.
		if(!isNormalBack)
		{
			startActivity(CsMallOrderListActivity.createIntent(this, 0));
		}
		finish();
	}

	@Override
	public void onClick(View view)
	{
		// Tapping the option that is already selected does nothing.
		if(view.getId() == R.id.amgp_layout_staging)//分期
		{
			if(selectedPayType != 0)
			{
				selectPayType(0);
			}
		}
		else if(view.getId() == R.id.amgp_layout_weixinpay)//微信
		{
			if(selectedPayType != 1)
			{
				selectPayType(1);
			}
		}
		else if(view.getId() == R.id.amgp_layout_alipay)//支付宝
		{
			if(selectedPayType != 2)
			{
				selectPayType(2);
			}
		}
		else if(view.getId() == R.id.cs_amgp_tv_protocol)
		{
			String url = "";
			// The contract page's base address depends on Constant.environment 1 to 4. Any other
			// value leaves url empty, and no page opens.
			switch (Constant.environment)
			{
				case 1:
				{
					url = "http://203.0.113.1";
					break;
				}
				case 2:
				{
					url = "http://203.0.113.2";
					break;
				}
				case 3:
				{
					url = "http://203.0.113.3";
					break;
				}
				case 4:
				{
					url = "http://203.0.113.4";
					break;
				}
			}
			if(!TextUtils.isEmpty(url))
			{
				startActivity(CsH5Activity.createIntent(this, "分期消费合同", url + "/CSFinance/consumer_contract.html"));
			}
		}
		else if(view.getId() == R.id.amgp_btn_pay)//去支付
		{
			// Type 2 checks that the package is installed and then prepays with "alipay". Type 1
			// prepays with "weixin". Type 0 goes through verification and the password dialog
			// instead of prepay.
			if(!payClicked)
			{
				if(selectedPayType == 2)
				{
					final PackageManager packageManager = getPackageManager();

					//检查是否安装支付宝
					try
					{
						// getPackageInfo throws NameNotFoundException when the package is absent.
						// That shows a toast and returns with no request. A RuntimeException is
						// ignored, and payment continues.
						packageManager.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_ACTIVITIES);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
						return;
					} catch (RuntimeException e)
					{
					}

					startPay("alipay");
				}
				else if(selectedPayType == 1)
				{
					startPay("weixin");
				}
				else
				{
					verifyBeforePay();
				}
			}
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_csmall_goods_pay;
	}

	/**
	 * 启动支付
	 */
	void startPay(String payType)
	{
		// Taps that come while a prepay request or payment is pending are ignored.
		if(!payInProgress)
		{
			payInProgress = true;
			loadingDialog.show();
			CsMallOpenApi.getInstance().prePay(orderInfo.getResult().getOrder_no(), payType, new NrNetMallSubscriber()
			{
				@Override
				public void onSuccess(BaseMallModel model)
				{
					// Branches on selectedPayType as it is when the reply arrives, not when the
					// request was sent.
					handlePrePay((CsMallPrePayInfo) model);
				}

				@Override
				public void onFailed(int errorCode, String errorMsg)
				{
					// Clearing the flag lets the user retry. On success, the flag stays set until
					// OnCsMallPayEvent.
					payInProgress = false;
					loadingDialog.dismiss();
					NoteDialogUtils.showMessage(CsMallGoodsPayActivity.this, errorMsg);
				}

				public void handlePrePay(CsMallPrePayInfo prePayInfo)
				{
					if(selectedPayType == 1)
					{
						PayReq req = new PayReq();
						req.appId = prePayInfo.getResult().getWx_pay_info().getAppid();
						req.partnerId = prePayInfo.getResult().getWx_pay_info().getPartnerid();
						req.prepayId = prePayInfo.getResult().getWx_pay_info().getPrepayid();
						req.packageValue = prePayInfo.getResult().getWx_pay_info().getPackageX();
						req.nonceStr = prePayInfo.getResult().getWx_pay_info().getNoncestr();
						// Concatenation turns the timestamp into the String that PayReq.timeStamp
						// holds.
						req.timeStamp = "" + prePayInfo.getResult().getWx_pay_info().getTimestamp();
						req.sign = prePayInfo.getResult().getWx_pay_info().getSign();
						CsMallPayUtils.payWithWechat(CsMallGoodsPayActivity.this, req);
					}
					else if(selectedPayType == 2)
					{
						CsMallPayUtils.payWithAlipay(CsMallGoodsPayActivity.this, prePayInfo.getResult().getAli_pay_info());
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	void verifyBeforePay()
	{
		// Any status other than 3 shows a prompt whose confirm runs checkUserIdentity. Status 3
		// moves on to the pay password check.
		if(CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus() != 3)
		{
			NoteDialogUtils.showConfirmDialog(this,
					"",
					"分期支付前，请确定已完成用户信息认证",
					"",
					"",
					new ComDialog.OnCommonDialogClickListener()
					{
						@Override
						public void onCancel() {
						}

						@Override
						public void onConfirm() {
							CsMallGoodsPayActivity.checkUserIdentity(CsMallGoodsPayActivity.this);
						}
					});
		}
		else
		{
			// Pay pass status 1 opens the password dialog. Any other value shows a dialog whose
			// confirm opens CsSetPayPasswordActivity.
			if(CsUserInfoHandler.getInstance().getUserInfo().getData().getPayPassStatus() == 1)
			{
				payPwdDialog = new PayPwdDialog(this);
				Window window = payPwdDialog.getWindow();
				// The dialog sits at the bottom of the screen and uses CsDialogAnimationStyle.
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(com.dortero.csloan.R.style.CsDialogAnimationStyle);
				payPwdDialog.setOnInputFinishListener(new PayPwdDialog.OnInputFinishListener()
				{
					@Override
					public void onInputFinish(String password)
					{
						submitInstalmentOrder(password);
					}

					@Override
					public void onForgetPwd()
					{
						startActivity(CsSetPayPasswordActivity.newForgetPwdIntent(CsMallGoodsPayActivity.this, true));
					}
				});
				payPwdDialog.show();
			}
			else
			{
				NoteDialogUtils.showConfirmDialog(this
						, ""
						,""
						,""
						,""
						, new ComDialog.OnCommonDialogClickListener() {
							@Override
							public void onCancel()
							{
							}

							@Override
							public void onConfirm()
							{
								startActivity(CsSetPayPasswordActivity.newIntent(CsMallGoodsPayActivity.this, false));
							}
						});
			}
		}
	}

	/**
	 * Kept as a field so the loan callbacks can clear or dismiss the dialog that started the
	 * request.
	 */
	PayPwdDialog payPwdDialog;
	XaaLoadingDialog payLoadingDialog;
	/**
	 * submit 分期
	 * @param password
	 */
	void submitInstalmentOrder(String password)
	{
		payLoadingDialog = new XaaLoadingDialog(this, "");
		payLoadingDialog.show();
		// The plan is taken from priceInfo at the adapter's selected position. This matches
		// instalmentInfos because the plans were copied in order. The loan term, repayment
		// interval and plan id go with the order amount, the order number and the MD5 of the
		// password.
		CsLoanOpenApi.getInstance().confirmLoan(this,
				orderInfo.getResult().getOrder_amount()
				, priceInfo.getData().getInstalmentInfo().get(stagingAdapter.getSelectedPosition()).getLoanTerm() + ""
				, orderInfo.getResult().getOrder_no()
				, CsMD5.md5(password)
				, priceInfo.getData().getInstalmentInfo().get(stagingAdapter.getSelectedPosition()).getRepaymentInterval()
				, priceInfo.getData().getInstalmentInfo().get(stagingAdapter.getSelectedPosition()).getPlanModelId()+""
				, new NrNetSubscriber()
				{
					@Override
					public void onSuccess(BaseModel model)
					{
						handleLoanResult(((CsLoan) model));
					}

					public void handleLoanResult(CsLoan loan)
					{
						// Both dialogs close. Confirming the message then opens the order detail
						// and finishes this page.
						payLoadingDialog.dismiss();
						payPwdDialog.dismiss();
						NoteDialogUtils.showMessageWithListener(CsMallGoodsPayActivity.this, "", new ComDialog.OnCommonDialogClickListener()
						{
							@Override
							public void onCancel() {
							}

							@Override
							public void onConfirm() {
								openOrderDetail();
							}
						});
					}

					@Override
					public void onFail(String errorCode, String errorMsg, boolean isCode)
					{
						payLoadingDialog.dismiss();
						// Error code 9003 keeps the password dialog open and clears its input for
						// another try. Any other error closes it. The message shows in both cases.
						if("9003".equals(errorCode))
						{
							payPwdDialog.clear();
						}
						else
						{
							payPwdDialog.dismiss();
						}
						NoteDialogUtils.showMessage(CsMallGoodsPayActivity.this, errorMsg);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the back key after the same redirect and finish that onLeftClick
		// does.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(!isNormalBack)
			{
				startActivity(CsMallOrderListActivity.createIntent(this, 0));
			}
			finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 打开订单详情并关闭当前页面
	 */
	void openOrderDetail()
	{
        //send event auto close detail result page
        EventBus.getDefault().post(new CsMallClosePageEvent("CsMallGoodsOrderDetailActivity"));
        //refresh user identity info
        CsStagingMallActivity.refreshOnResume = true;
		//open order detail page
        startActivity(CsMallGoodsOrderDetailActivity.createOrderIntentWithRefresh(this, orderInfo.getResult().getOrder_no(), true));
        //close self
		finish();
	}

	/**
	 * 判断是否已认证
	 */
	public static void checkUserIdentity(Context context) {
		// With no user info loaded, nothing happens.
		if (CsUserInfoHandler.getInstance().getUserInfo() == null) {
			return;
		}
		// Status 3 returns at once, and status 2 only shows the under-review message. Every other
		// status is routed by identity step.
		int commodityStatus = CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus();
		if (commodityStatus == 3) {
			//已认证
			return;
		}

		//认证中
		if (commodityStatus == 2) {
			NoteDialogUtils.showTitledMessage(context, "", "您的资料正在审核中");
			return;
		}
		// Step 1 opens CsUserVerifyActivity with 0. Steps 2 to 5 open CsCompleteUserInfoActivity
		// with step minus 2 (step 4 gives 2). Step 6 gives 3, so steps 5 and 6 open the same
		// screen. Other steps open nothing.
		switch (CsUserInfoHandler.getInstance().getUserInfo().getData().getIdentityStep()) {
			case 1:
				context.startActivity(CsUserVerifyActivity.createIntent(context, 0));
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				context.startActivity(CsCompleteUserInfoActivity.createIntent(context, CsUserInfoHandler.getInstance().getUserInfo().getData().getIdentityStep() - 2));
				break;
			case 6:
				context.startActivity(CsCompleteUserInfoActivity.createIntent(context, 3));
				break;
		}
	}

	/**
	 * 支付结果处理
	 * @param event
	 */
	@Subscribe
	public void OnCsMallPayEvent(CsMallPayResultEvent event)
	{
		// Any result resets the flag and loading dialog so a new payment can start. Code 0 opens
		// the order detail and finishes, 1 shows a message, 2 shows a toast, and other codes do
		// only the reset.
		payInProgress = false;
		loadingDialog.dismiss();
		switch (event.resultCode)
		{
			case 0:
			{
				openOrderDetail();
				break;
			}
			case 1:
			{
				NoteDialogUtils.showMessage(CsMallGoodsPayActivity.this, "");
				break;
			}
			case 2:
			{
				Toast.makeText(CsMallGoodsPayActivity.this, "", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
