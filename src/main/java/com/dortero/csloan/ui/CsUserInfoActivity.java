/*
 * Shows the user's profile screen: the avatar and nickname passed in the launching intent, plus
 * rows for verification, bank card, mobile number and instalment pay password. The labels and
 * click behaviour of these rows depend on the verification status. onCreate binds the views and
 * their click handlers, then renders at once from the user info cached in CsUserInfoHandler. Each
 * onResume fetches fresh info through CsLoanOpenApi, writes it back into that cache and renders
 * again. The authStatus field, set during rendering, is read by every row handler to choose
 * between opening the next screen and showing a prompt dialog.
 */
package com.dortero.csloan.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dortero.csloan.R;
import com.dortero.csloan.util.CsPrefUtils;
import com.dortero.csloan.util.CsTools;
import com.dortero.csloan.widget.SimpleHorizontalItem;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csloan_api.model.CsUserInfo;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.DraweeViewUtils;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;
import com.dortero.xaa_ui.Utils.UnitUtils;
import com.dortero.xaa_ui.widget.BaseDraweeView;
import com.dortero.xaa_ui.widget.ComDialog;

/**
 * 我的信息
 */
public class CsUserInfoActivity extends BaseCustomActivity implements View.OnClickListener {
    /**
     * Read only from the intent extras and shown once in bindViews; server responses never update
     * them.
     */
    String headUrl, nickname;
    /**
     * Null until the cache or a successful request supplies it; refreshView renders nothing while
     * it is null.
     */
    CsUserInfo userInfo;
    private BaseDraweeView headImage;
    private TextView nicknameText, realNameText;
    private SimpleHorizontalItem authItem, bankItem, mobileItem, payPasswordItem;
    /**
     * Copy of the commodity status taken in refreshView. It stays 0 until data arrives, and the
     * row handlers treat 0 as unverified.
     */
    int authStatus = 0;

    /**
     * The extra keys "nickname" and "headurl" must match the ones read in readIntentExtras.
     */
    public static Intent buildIntent(Context context, String nickname, String headUrl) {
        Intent intent = new Intent(context, CsUserInfoActivity.class);
        intent.putExtra("nickname", nickname);
        intent.putExtra("headurl", headUrl);
        return intent;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setRightMode(0);
        toolbar.setMiddleTitle(getResources().getString(R.string.cs_userinfo));
        // Extras must be read before bindViews, which pushes headUrl and nickname into the views.
        // The views must be bound before refreshView writes into them.
        readIntentExtras();
        bindViews();
        initHook();
        // Rendering from the cache gives an immediate screen; onResume then replaces it with
        // server data.
        userInfo = CsUserInfoHandler.getInstance().getUserInfo();
        refreshView();
    }

    void requestUserInfo() {
        CsLoanOpenApi.getInstance().getUserInfo(this, new NrNetSubscriber() {
            @Override
            public void onSuccess(BaseModel model) {
                // The model is cast to CsUserInfo; the subscriber assumes getUserInfo always
                // delivers that type.
                handleUserInfo((CsUserInfo) model);
            }

            public void handleUserInfo(CsUserInfo userInfo) {
                CsUserInfoActivity.this.userInfo = userInfo;
                // Updating the shared cache keeps refreshView's cache read consistent with the
                // field.
                CsUserInfoHandler.getInstance().setUserInfo(CsUserInfoActivity.this.userInfo);
                refreshView();
            }

            @Override
            public void onFail(String code, String msg, boolean noNetConnection) {
                // Failure code "1000" gets a "cannot verify" dialog; any other failure, including
                // no network, gets a generic retry note. In both cases confirming closes the
                // screen and cancelling leaves it open.
                if (code.equals("1000")) {
                    NoteDialogUtils.showDialog(CsUserInfoActivity.this, "无法认证", "尚未满足认证审核资格，无法完成认证", "", "", new ComDialog.OnCommonDialogClickListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                } else {
                    NoteDialogUtils.showNoteDialog(CsUserInfoActivity.this, "数据请求失败，请退出当前页面，稍后再试", new ComDialog.OnCommonDialogClickListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                }

            }
        });
    }


    void readIntentExtras() {
        headUrl = getIntent().getStringExtra("headurl");
        nickname = getIntent().getStringExtra("nickname");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume means that returning from the verification, bank, mobile or
        // password screens shows their updated statuses.
        requestUserInfo();
    }


    void refreshView() {
        if (userInfo == null) {
            return;
        }
        CsPrefUtils.init(this);
        CsTools.saveBarHeights(this, toolbar);
        applyStatusBarStyle();
        // The labels below map the status values: 3 verified, 2 under review, 4 review failed, and
        // anything else unverified.
        authStatus = userInfo.getData().getCommodityStatus();
        //根据认证状态设置icon
        if (CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus() == 3) {
            // The real name is shown only in the verified state. The two trailing spaces separate
            // it from the status icon drawn at the end of the text.
            realNameText.setText(userInfo.getData().getUserName() + "  ");
        } else {
            realNameText.setText("");
        }
        Drawable authIcon;
        if (authStatus == 3) {
            authIcon = getResources().getDrawable(R.mipmap.ic_certified);
            // The row's click listener is removed here. Its handler also returns early for
            // statuses 3 and 4.
            authItem.setOnItemClickListener(null);
            authItem.setData("我的认证", "已认证");
            // The number is masked only when verified; in other states the row keeps its
            // placeholder text.
            mobileItem.setData("修改手机号码", maskMobile(userInfo.getData().getMobile()));
        } else if (authStatus == 2) {
            authIcon = getResources().getDrawable(R.mipmap.ic_cs_under_review);
            authItem.setData("我的认证", "审核中");
        } else {
            authIcon = getResources().getDrawable(R.mipmap.ic_uncertified);
            authItem.setData("我的认证", "未认证");
            if (authStatus == 4) {
                // Status 4 first falls into the unverified branch above, then this block overrides
                // that icon and label.
                authIcon = getResources().getDrawable(R.mipmap.ic_cs_verify_fail);
                authItem.setOnItemClickListener(null);
                authItem.setData("我的认证", "审核失败");
                bankItem.setOnClickListener(null);
                mobileItem.setOnClickListener(null);
                payPasswordItem.setOnClickListener(null);
            }
        }
        realNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, authIcon, null);

        int payPasswordStatus = userInfo.getData().getPayPassStatus();
        // Only 1 counts as enabled; any other value shows "未开启".
        if (payPasswordStatus == 1) {
            payPasswordItem.setData("分期支付密码", "已开启");
        } else {
            payPasswordItem.setData("分期支付密码", "未开启");
        }
    }

    void bindViews() {
        headImage = (BaseDraweeView) findViewById(R.id.acu_image_head);
        nicknameText = (TextView) findViewById(R.id.acu_tv_nickname);
        realNameText = (TextView) findViewById(R.id.acu_tv_realname);
        authItem = (SimpleHorizontalItem) findViewById(R.id.acu_layout_my_auth);
        bankItem = (SimpleHorizontalItem) findViewById(R.id.acu_layout_my_bank);
        mobileItem = (SimpleHorizontalItem) findViewById(R.id.acu_layout_my_mobile);
        payPasswordItem = (SimpleHorizontalItem) findViewById(R.id.acu_layout_my_pay_pwd);


        //设置头像占位符
        headImage.setHierarchy(DraweeViewUtils.buildHierarchy(getResources(), R.mipmap.default_avatar, R.color.white, UnitUtils.dpToPx(this, 2.0F)));
        headImage.setImageURI(headUrl);
        nicknameText.setText(nickname);
        // These texts are placeholders until refreshView runs.
        authItem.setDataWithListener("我的认证", "未认证", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                if (authStatus == 3 || authStatus == 4) {
                    return;
                } else if (authStatus == 2) {
                    //审核中
                    showAuthDialog("您的资料正在审核中");
                } else {
                    // The identity step picks where verification resumes. Step 1 opens
                    // CsUserVerifyActivity with 0. Steps 2–5 open CsCompleteUserInfoActivity at
                    // step minus 2, so step 4 gives 2. Step 6 also gives 3, the same as step 5.
                    // Any other step does nothing.
                    switch (userInfo.getData().getIdentityStep()) {
                        case 1:
                            startActivity(CsUserVerifyActivity.createIntent(CsUserInfoActivity.this, 0));
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            startActivity(CsCompleteUserInfoActivity.createIntent(CsUserInfoActivity.this, userInfo.getData().getIdentityStep() - 2));
                            break;
                        case 6:
                            startActivity(CsCompleteUserInfoActivity.createIntent(CsUserInfoActivity.this, 3));
                            break;
                    }
                }
            }
        });
        bankItem.setDataWithListener("我的银行卡", "", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                // The bank, mobile and password rows open their screens only when the status is 3;
                // otherwise they explain why through showAuthDialog.
                if (authStatus == 3) {
                    startActivity(CsMyBankActivity.createIntent(CsUserInfoActivity.this));
                } else {
                    showAuthDialog("尚未完成个人资料认证，\n无法查看我的银行卡");
                }
            }
        });
        mobileItem.setDataWithListener("修改手机号码", "未认证", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                if (authStatus == 3) {
                    startActivity(CsModifyMobileActivity.createIntent(CsUserInfoActivity.this));
                } else {
                    showAuthDialog("尚未完成个人资料认证，\n无法变更手机号");
                }
            }
        });
        payPasswordItem.setDataWithListener("分期支付密码", "未开启", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                if (authStatus == 3) {
                    // Passes whether the pay password is currently enabled, so the next screen
                    // knows whether to set it or change it.
                    startActivity(CsSetPayPasswordActivity.newIntent(CsUserInfoActivity.this, userInfo.getData().getPayPassStatus() == 1));
                } else {
                    showAuthDialog("尚未完成个人资料认证，\n无法设置分期支付密码");
                }
            }
        });

    }

    void initHook() {
    }

    @Override
    public void onClick(View v) {
        //我的消费记录
        if (v.getId() == R.id.acu_layout_remain_quota) {
            startActivity(CsConsumeRecordListActivity.createIntent(this));
        }
    }

    void showAuthDialog(String text) {
        // Under review, the dialog is informational only. In every other state it offers a "认证"
        // button that calls performClick on the verification row.
        if (authStatus == 2) {
            NoteDialogUtils.showNoteDialog(CsUserInfoActivity.this, "审核中", text);
        } else {
            NoteDialogUtils.showDialog(CsUserInfoActivity.this, "未认证", text, "取消", "认证", new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    authItem.performClick();
                }
            });
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_cs_userinfo;
    }

    String maskMobile(String mobile) {
        // An 11-character number keeps its first 3 and last 4 characters, so "13812345678" becomes
        // "138****5678". Numbers of any other length are returned unchanged.
        if (mobile.length() == 11) {
            return mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
        }
        return mobile;
    }
}
