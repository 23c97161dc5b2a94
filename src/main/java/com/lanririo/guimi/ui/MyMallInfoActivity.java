/*
 * Shows the logged-in user's mall page: avatar and nickname from AccountHandler, the verification
 * state from CsUserInfoHandler, and badge counts of orders waiting for payment, shipping and
 * receipt. ButterKnife binds the views in onCreate. Clicks on the rows and the title bar's left
 * button all go to one onClick switch, which opens the matching order list, address, service or
 * verification screen. On each onResume, order counts are fetched again and the verification row
 * is redrawn, so values are current when the user comes back from those screens.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortero.csloan.ui.CsConsumeRecordListActivity;
import com.dortero.csloan.ui.CsUserInfoActivity;
import com.dortero.csmall.ui.CsMallAddressManageActivity;
import com.dortero.csmall.ui.CsMallH5Activity;
import com.dortero.csmall.ui.CsMallOrderListActivity;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.retrofit.api.MallServiceApi;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.NoteDialogUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.gson.DifferentStatusOrderAmountInfo;

public class MyMallInfoActivity extends BaseActionBarActivity implements View.OnClickListener{
    @BindView(R.id.ammi_image_head)
    XAADraweeView ammiImageHead;
    @BindView(R.id.cs_ammi_layout_userinfo)
    RelativeLayout csAmmiLayoutUserinfo;
    @BindView(R.id.ammi_tv_nickname)
    TextView ammiTvNickname;
    @BindView(R.id.ammi_tv_realname)
    TextView ammiTvRealname;
    @BindView(R.id.ammi_layout_staging)
    RelativeLayout ammiLayoutStaging;
    @BindView(R.id.ammi_all_order)
    TextView ammiAllOrder;
    @BindView(R.id.ammi_all_order_icon)
    ImageView ammiAllOrderIcon;
    @BindView(R.id.ammi_layout_wait_pay)
    RelativeLayout ammiLayoutWaitPay;
    @BindView(R.id.ammi_wait_pay)
    ImageView ammiWaitPay;
    @BindView(R.id.ammi_tv_wait_pay_num)
    TextView ammiTvWaitPayNum;
    @BindView(R.id.ammi_layout_wait_send_good)
    RelativeLayout ammiLayoutWaitSendGood;
    @BindView(R.id.ammi_wait_send_good)
    ImageView ammiWaitSendGood;
    @BindView(R.id.ammi_tv_wait_send_good_num)
    TextView ammiTvWaitSendGoodNum;
    @BindView(R.id.ammi_layout_wait_receive_good)
    RelativeLayout ammiLayoutWaitReceiveGood;
    @BindView(R.id.ammi_wait_receive_good)
    ImageView ammiWaitReceiveGood;
    @BindView(R.id.ammi_tv_wait_receive_good_num)
    TextView ammiTvWaitReceiveGoodNum;
    @BindView(R.id.ammi_layout_address)
    RelativeLayout ammiLayoutAddress;
    @BindView(R.id.ammi_layout_customer_service)
    RelativeLayout ammiLayoutCustomerService;

    /**
     * Captured once in initView from the login user. onClick reuses its nickname and avatar URL
     * when opening CsUserInfoActivity.
     */
    AccountInfo accountInfo;
    /**
     * Created on the first initData and reused on later resumes.
     */
    MallServiceApi mallServiceApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mall_info);
        // Binding must come before initView and initEvent, which read the @BindView fields.
        ButterKnife.bind(this);
        initTitleBar();
        initView();
        initEvent();

    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(R.string.my);
        getTitleBar().getLeftButton().setOnClickListener(this);
    }

    void initView(){

        accountInfo = AccountHandler.getInstance().getLoginUser();

        ammiImageHead.setHierarchy(FrescoUtils.createAvatarHierarchy(getResources(), R.drawable.default_avatar, R.color.white, Tools.dip2px(this, 2f)));
        ammiImageHead.setImageURI(accountInfo.getAvartarUrl());
        ammiTvNickname.setText(accountInfo.getNickName());

    }

    /**
     * The caller must check that getUserInfo() is not null; onResume does. Commodity status 3
     * shows the user name followed by two spaces before the end icon, and other statuses show no
     * text. The icon follows the status: 3 certified, 2 under review, 4 failed, anything else
     * uncertified.
     */
    void setCsInfo(){
        if(CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus()==3){
            ammiTvRealname.setText(CsUserInfoHandler.getInstance().getUserInfo().getData().getUserName()+"  ");
        }else{
            ammiTvRealname.setText("");
        }
        Drawable drawable = CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus() == 3 ?
                getResources().getDrawable(R.mipmap.ic_certified) : CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus() == 2 ?
                getResources().getDrawable(R.mipmap.ic_cs_under_review) : CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus() == 4 ?
                getResources().getDrawable(R.mipmap.ic_cs_verify_fail) : getResources().getDrawable(R.mipmap.ic_uncertified);
        ammiTvRealname.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    void initEvent(){
        ammiLayoutAddress.setOnClickListener(this);
        ammiLayoutWaitPay.setOnClickListener(this);
        ammiLayoutWaitSendGood.setOnClickListener(this);
        ammiLayoutWaitReceiveGood.setOnClickListener(this);
        ammiAllOrder.setOnClickListener(this);
        csAmmiLayoutUserinfo.setOnClickListener(this);
        ammiLayoutStaging.setOnClickListener(this);
        ammiLayoutCustomerService.setOnClickListener(this);
    }

    /**
     * Requests per-status order counts. Both failure callbacks are empty, so on failure the badges
     * keep their previous state.
     */
    void initData(){


        if(mallServiceApi==null){
            mallServiceApi=new MallServiceApi();
        }
        mallServiceApi.getTheNumberOfDifferentOrderStatus(new NetSubscriber<DifferentStatusOrderAmountInfo>(false) {
            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onFailed(Throwable e) {

            }

            @Override
            public void onSuccess(DifferentStatusOrderAmountInfo result) {
                // The three counts share one rule. Zero or less hides the badge, 1 to 9 uses the
                // single background, and above 9 uses the multiple background, with the number as
                // text. E.g. 12 unpaid orders show "12" on the multiple background, and 0
                // unshipped hides that badge.
                if(result.getResult().getNo_paid_count()>0){
                    if(result.getResult().getNo_paid_count()>9){
                        ammiTvWaitPayNum.setBackgroundResource(R.drawable.shape_mall_red_point_multiple_bg);
                    }else{
                        ammiTvWaitPayNum.setBackgroundResource(R.drawable.shape_mall_red_point_single_bg);
                    }
                    ammiTvWaitPayNum.setText(""+result.getResult().getNo_paid_count());
                    ammiTvWaitPayNum.setVisibility(View.VISIBLE);
                }else{
                    ammiTvWaitPayNum.setVisibility(View.GONE);
                }
                if(result.getResult().getNo_shipping_count()>0){
                    if(result.getResult().getNo_shipping_count()>9){
                        ammiTvWaitSendGoodNum.setBackgroundResource(R.drawable.shape_mall_red_point_multiple_bg);
                    }else{
                        ammiTvWaitSendGoodNum.setBackgroundResource(R.drawable.shape_mall_red_point_single_bg);
                    }
                    ammiTvWaitSendGoodNum.setText(""+result.getResult().getNo_shipping_count());
                    ammiTvWaitSendGoodNum.setVisibility(View.VISIBLE);
                }else{
                    ammiTvWaitSendGoodNum.setVisibility(View.GONE);
                }
                if(result.getResult().getNo_receive_count()>0){
                    if(result.getResult().getNo_receive_count()>9){
                        ammiTvWaitReceiveGoodNum.setBackgroundResource(R.drawable.shape_mall_red_point_multiple_bg);
                    }else{
                        ammiTvWaitReceiveGoodNum.setBackgroundResource(R.drawable.shape_mall_red_point_single_bg);
                    }
                    ammiTvWaitReceiveGoodNum.setText(""+result.getResult().getNo_receive_count());
                    ammiTvWaitReceiveGoodNum.setVisibility(View.VISIBLE);

                }else{
                    ammiTvWaitReceiveGoodNum.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so counts are fetched again after returning
        // from order screens.
        initData();
        // Until CsUserInfoHandler has user info, setCsInfo is skipped and the verification row
        // keeps its layout defaults.
        if(CsUserInfoHandler.getInstance().getUserInfo() != null)
        setCsInfo();
    }

    /**
     * Dispatches by view id; ids not listed do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_view:
                finish();
                break;
            case R.id.cs_ammi_layout_userinfo:
                // Without loaded user info the tap does nothing. The verification screen opens
                // only when getInstalmentAble() is "1", with nickname and avatar from accountInfo;
                // otherwise a note dialog is shown.
                if ( CsUserInfoHandler.getInstance().getUserInfo()!=null) {
                    if ("1".equals(CsUserInfoHandler.getInstance().getUserInfo().getData().getInstalmentAble()))
                        startActivity(CsUserInfoActivity.buildIntent(this,  accountInfo.getNickName(), accountInfo.getAvartarUrl()));
                    else
                        NoteDialogUtils.showNoteDialog(this, "无法认证", "尚未满足认证审核资格，无法完成认证");
                }
                break;
            case R.id.ammi_layout_staging:
                // Consumption records need commodity status 3, the status setCsInfo shows as
                // certified. Other statuses get a note dialog, and missing user info does nothing.
                if ( CsUserInfoHandler.getInstance().getUserInfo()!=null) {
                    if(CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus()==3) {
                        startActivity(CsConsumeRecordListActivity.createIntent(this));
                    }else{
                        NoteDialogUtils.showNoteDialog(this,"提示","尚未完成个人资料认证，\n无法查看分期记录");
                    }
                }
                break;

            // The order list opens on tab 0 to 3 for all, unpaid, unshipped and unreceived; the
            // last three are the rows whose badges initData fills.
            case R.id.ammi_all_order:
                //全部
                startActivity(CsMallOrderListActivity.createIntent(this,0));
                break;
            case R.id.ammi_layout_wait_pay:
                //待付款
                startActivity(CsMallOrderListActivity.createIntent(this,1));
                break;
            case R.id.ammi_layout_wait_send_good:
                //待发货
                startActivity(CsMallOrderListActivity.createIntent(this,2));
                break;
            case R.id.ammi_layout_wait_receive_good:
                //待收货
                startActivity(CsMallOrderListActivity.createIntent(this,3));
                break;
            case R.id.ammi_layout_address:
                //地址管理
                startActivity(new Intent(this,CsMallAddressManageActivity.class));
                break;
            // Opens the customer service page in CsMallH5Activity with a title and a fixed page
            // address.
            case R.id.ammi_layout_customer_service:
                //联系客服
                startActivity(CsMallH5Activity.newIntent(this, "客服", "https://service.example/static/callMan/Index.html"));
                break;
        }
    }
}
