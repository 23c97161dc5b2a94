package com.lanririo.guimi.ui;

import com.lanririo.guimi.ui.widget.ComDialog;

class UserInfoActivity$15 implements ComDialog.OnCommonDialogClickListener {
    UserInfoActivity activity;
    @Override
    public void onCancelClick() {

    }

    @Override
    public void onConfirmClick() {
        activity.enterShopActivity();
    }
}
