package com.dortero.csmall.ui;

import com.dortero.library_csmall_api.model.CsMallCodeInfo;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.NrNetMallSubscriber;

class CsStagingMallActivity$7 extends NrNetMallSubscriber {
    CsStagingMallActivity activity;

    @Override
    public void onSuccess(BaseMallModel mallModel) {
        onCodeLoaded((CsMallCodeInfo) mallModel);
    }

    @Override
    public void onFailed(int i, String s) {
        activity.showErrorDialog(s);
    }

    public void onCodeLoaded(CsMallCodeInfo mallCodeInfo) {
        activity.loadToken();
    }
}
