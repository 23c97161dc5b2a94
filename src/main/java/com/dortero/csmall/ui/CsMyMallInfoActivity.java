/*
 * Builds the mall "my profile" screen: avatar, nickname, the loan side's certification badge,
 * counts on the pending-order entries, and entry points to orders, addresses, instalment records,
 * user info and customer service. onCreate binds the views and attaches this activity as the
 * single click listener. Each onResume first draws from the cached mall info and the cached loan
 * user info, then requests fresh mall info and redraws the header and badges when it arrives. The
 * mallInfo field holds the mall data shared by these refresh paths. onClick routes each tapped
 * view by its id.
 */
package com.dortero.csmall.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortero.csloan.ui.CsConsumeRecordListActivity;
import com.dortero.csloan.ui.CsUserInfoActivity;
import com.dortero.csmall.CsMallTools;
import com.dortero.csmall.R;
import com.dortero.csmall.util.CsMallUserInfoHandler;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsMallInfo;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.xaa_ui.Utils.FrescoUtils;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;
import com.dortero.xaa_ui.Utils.UnitUtils;
import com.dortero.xaa_ui.widget.BaseDraweeView;

/**
 * Activity用于显示个人资料信息
 */
public class CsMyMallInfoActivity extends BaseCustomActivity implements View.OnClickListener {

    /**
     * Supplies the layout resource inflated for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.csmall_activity_my_mall_info;
    }

    BaseDraweeView avatarView;
    TextView nicknameView;
    TextView realNameView;

    TextView allOrderView;

    RelativeLayout waitPayLayout;
    RelativeLayout waitSendLayout;
    RelativeLayout waitReceiveLayout;
    RelativeLayout addressLayout;

    TextView waitPayCountView;
    TextView waitSendCountView;
    TextView waitReceiveCountView;

    RelativeLayout userInfoLayout;
    RelativeLayout stagingLayout;

    /**
     * 客服入口
     */
    RelativeLayout customerServiceLayout;

    /**
     * Seeded once at construction from the cached mall user info and may be null. It is replaced
     * whenever a fresh getMallInfo response arrives in onResume.
     */
    CsMallInfo mallInfo = CsMallUserInfoHandler.getInstance().getUserInfo();



    /**
     * bindViews must run before setClickListeners, since the listeners are attached to the fields
     * that bindViews fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        bindViews();
        setClickListeners();
    }

    private void initToolbar() {
        // 设置左边按钮图片
        toolbar.setLeftImage(0);
        // 设置中间标题
        toolbar.setTitle("");
    }


    /**
     * Looks up every view field by id. All later refresh and click code assumes these fields are
     * non-null.
     */
    void bindViews() {
        addressLayout = findViewById(R.id.ammi_layout_address);
        stagingLayout = findViewById(R.id.ammi_csmall_layout_staging);
        allOrderView = findViewById(R.id.ammi_all_order);
        waitPayLayout = findViewById(R.id.ammi_layout_wait_pay);
        waitSendLayout = findViewById(R.id.ammi_layout_wait_send_good);
        waitReceiveLayout = (RelativeLayout) findViewById(R.id.ammi_layout_wait_receive_good);
        userInfoLayout = findViewById(R.id.cs_ammi_layout_userinfo);
        waitPayCountView = findViewById(R.id.ammi_tv_wait_pay_num);
        waitSendCountView = findViewById(R.id.ammi_tv_wait_send_good_num);
        waitReceiveCountView = findViewById(R.id.ammi_tv_wait_receive_good_num);
        realNameView = findViewById(R.id.ammi_tv_realname);

        avatarView = findViewById(R.id.ammi_image_head);
        nicknameView = findViewById(R.id.ammi_tv_nickname);

        customerServiceLayout = (RelativeLayout) findViewById(R.id.ammi_layout_customer_service);
    }


    /**
     * 刷新金融的用户认证信息
     */

    void refreshCertificationStatus() {
        if (CsUserInfoHandler.getInstance().getUserInfo() != null) {
            // Only status 3 shows the user name, with two trailing spaces as a gap before the
            // status icon. Every other status clears the text, so only the icon remains.
            if (CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus() == 3) {
                realNameView.setText(CsUserInfoHandler.getInstance().getUserInfo().getData().getUserName() + "  ");
            } else {
                realNameView.setText("");
            }
            Drawable certificatedDrawable;
            // Picks the icon by status: 3 gives the certified icon, 2 the under-review icon, 4 the
            // verify-failed icon, and any other value the uncertified icon.
            if (CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus() == 3) {
                certificatedDrawable = getResources().getDrawable(com.dortero.csloan.R.mipmap.ic_certified);
            } else if (CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus() == 2) {
                certificatedDrawable = getResources().getDrawable(com.dortero.csloan.R.mipmap.ic_cs_under_review);
            } else if (CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus() == 4) {
                certificatedDrawable = getResources().getDrawable(com.dortero.csloan.R.mipmap.ic_cs_verify_fail);
            } else {
                certificatedDrawable = getResources().getDrawable(com.dortero.csloan.R.mipmap.ic_uncertified);
            }
            // Sets the icon on the right side of the name text and clears the other three sides.
            realNameView.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, certificatedDrawable, null);
        }
    }

    void setClickListeners() {
        addressLayout.setOnClickListener(this);
        waitPayLayout.setOnClickListener(this);
        waitSendLayout.setOnClickListener(this);
        waitReceiveLayout.setOnClickListener(this);
        allOrderView.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        stagingLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
    }


    /**
     * Resets the avatar hierarchy on every call, with a default avatar placeholder and a 2dp white
     * setting, before any URI is applied. The badges are refreshed only when cached mall info
     * exists.
     */
    void refreshHeader() {
        avatarView.setHierarchy(FrescoUtils.createHierarchy(getResources(), R.mipmap.default_avatar, R.color.white, UnitUtils.dp2px(this, 2.0F)));
        if (mallInfo != null) {
            avatarView.setImageURI(mallInfo.getResult().getAvatar());
            nicknameView.setText(mallInfo.getResult().getNickname());
            refreshOrderBadges();
        }
    }



    /**
     * 刷新待付款、待发货、待收货三种订单的角标
     */
    public void refreshOrderBadges() {
        // Expects mallInfo to be set, since it is read without a null check. Both callers reach
        // this method only after assigning or checking mallInfo.
        int waitPayCount = CsMallTools.parseIntSafe(mallInfo.getResult().getNo_paid_count());
        int waitSendCount = CsMallTools.parseIntSafe(mallInfo.getResult().getNo_shipping_count());
        int waitReceiveCount = CsMallTools.parseIntSafe(mallInfo.getResult().getNo_receive_count());
        int cartCount = CsMallTools.parseIntSafe(mallInfo.getResult().getCart_goods_total());
        //待付款
        if (waitPayCount > 0) {
            // Counts above 9 have two or more digits and get the wider badge background: 12 uses
            // the multiple background, 5 the single one. Counts of 0 or less hide the badge. The
            // same rule repeats for the send and receive badges.
            if (waitPayCount > 9) {
                waitPayCountView.setBackgroundResource(R.drawable.shape_csmall_red_point_multiple_bg);
            } else {
                waitPayCountView.setBackgroundResource(R.drawable.shape_csmall_red_point_single_bg);
            }
            waitPayCountView.setText("" + waitPayCount);
            waitPayCountView.setVisibility(View.VISIBLE);
        } else {
            waitPayCountView.setVisibility(View.GONE);
        }

        //待发货
        if (waitSendCount > 0) {
            if (waitSendCount > 9) {
                waitSendCountView.setBackgroundResource(R.drawable.shape_csmall_red_point_multiple_bg);
            } else {
                waitSendCountView.setBackgroundResource(R.drawable.shape_csmall_red_point_single_bg);
            }
            waitSendCountView.setText("" + waitSendCount);
            waitSendCountView.setVisibility(View.VISIBLE);
        } else {
            waitSendCountView.setVisibility(View.GONE);
        }

        //待收货
        if (waitReceiveCount > 0) {
            if (waitReceiveCount > 9) {
                waitReceiveCountView.setBackgroundResource(R.drawable.shape_csmall_red_point_multiple_bg);
            } else {
                waitReceiveCountView.setBackgroundResource(R.drawable.shape_csmall_red_point_single_bg);
            }
            waitReceiveCountView.setText("" + waitReceiveCount);
            waitReceiveCountView.setVisibility(View.VISIBLE);
        } else {
            waitReceiveCountView.setVisibility(View.GONE);
        }

        // The cart total is not shown here. It is only stored in the mall user info handler.
        CsMallUserInfoHandler.getInstance().setCartCount(cartCount);
    }

    /**
     * 获取商城个人信息
     */
    @Override
    protected void onResume() {
        // Draws cached data first so the screen is filled before the network reply. The reply then
        // overwrites the header and badges.
        super.onResume();
        refreshHeader();
        if (CsUserInfoHandler.getInstance().getUserInfo() != null) {
            refreshCertificationStatus();
        }
        CsMallOpenApi.getInstance().getMallInfo(new NrNetMallSubscriber() {
            @Override
            public void onSuccess(BaseMallModel baseMallModel) {
                // Assumes the mall info request delivers a CsMallInfo and casts the base model to
                // it.
                updateMallInfo((CsMallInfo) baseMallModel);
            }

            @Override
            public void onFailed(int errorCode, String errorInfo) {
                // On failure the cached values already drawn stay on screen, and the error text is
                // shown as a long toast.
                Toast.makeText(CsMyMallInfoActivity.this, errorInfo, Toast.LENGTH_LONG).show();
            }

            // Replaces the activity's mallInfo field, not the handler's cached copy, then redraws
            // the badges, avatar and nickname from it.
            public void updateMallInfo(CsMallInfo mallInfo) {
                CsMyMallInfoActivity.this.mallInfo = mallInfo;
                refreshOrderBadges();
                avatarView.setImageURI(CsMyMallInfoActivity.this.mallInfo.getResult().getAvatar());
                nicknameView.setText(CsMyMallInfoActivity.this.mallInfo.getResult().getNickname());
            }
        });
    }


    @Override
    public void onClick(View v) {

        // The checks are independent ifs, but each view id matches at most one branch. The int
        // passed to the order list is 0 for all orders, 1 for pending payment, 2 for pending
        // shipment and 3 for pending receipt.
        if (v.getId() == R.id.ammi_all_order) {
            startActivity(CsMallOrderListActivity.createIntent(this, 0));
        }
        if (v.getId() == R.id.ammi_layout_wait_pay) {
            startActivity(CsMallOrderListActivity.createIntent(this, 1));
        }
        if (v.getId() == R.id.ammi_layout_wait_send_good) {
            startActivity(CsMallOrderListActivity.createIntent(this, 2));
        }
        if (v.getId() == R.id.ammi_layout_wait_receive_good) {
            startActivity(CsMallOrderListActivity.createIntent(this, 3));
        }
        if (v.getId() == R.id.ammi_layout_address) {
            startActivity(new Intent(this, CsMallAddressManageActivity.class));
        }

        if (v.getId() == R.id.ammi_csmall_layout_staging) {
            // With no cached loan user info the tap does nothing. Instalment records open only at
            // commodity status 3; otherwise a note dialog explains that profile certification is
            // not finished.
            if (CsUserInfoHandler.getInstance().getUserInfo() == null) {
                return;
            }
            if (CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus() == 3) {
                startActivity(CsConsumeRecordListActivity.createIntent(this));
            } else {
                NoteDialogUtils.showNoteDialog(this, "", "尚未完成个人资料认证，\n无法查看分期记录");
            }
        }


        if (v.getId() == R.id.cs_ammi_layout_userinfo) {
            if (CsUserInfoHandler.getInstance().getUserInfo() == null) {
                return;
            }
            // The user info screen opens only when the instalment flag is the string "1".
            // Otherwise a note dialog with empty title and message is shown.
            if ("1".equals(CsUserInfoHandler.getInstance().getUserInfo().getData().getInstalmentAble())) {
                String nickName = "";
                String avatarStrUrl = "";
                // Nickname and avatar come from the handler's cached mall info, not from the
                // mallInfo field. They fall back to empty strings when that cache is null.
                if (CsMallUserInfoHandler.getInstance().getUserInfo() != null) {
                    nickName = CsMallUserInfoHandler.getInstance().getUserInfo().getResult().getNickname();
                    avatarStrUrl = CsMallUserInfoHandler.getInstance().getUserInfo().getResult().getAvatar();
                }
                startActivity(CsUserInfoActivity.buildIntent(this, nickName, avatarStrUrl));
            } else {
                NoteDialogUtils.showNoteDialog(this, "", "");
            }
        }

        if (v.getId() == R.id.ammi_layout_customer_service) {
            // Customer service is a fixed web page, opened in the in-app H5 activity with an empty
            // title.
            String customerServiceUrl = "https://api.mall.example/static/callMan/Index.html";
            startActivity(CsMallH5Activity.newIntent(this, "", customerServiceUrl));
        }
    }
}
