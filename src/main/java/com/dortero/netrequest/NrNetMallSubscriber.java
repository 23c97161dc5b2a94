/*
 * Base Rx subscriber for mall responses that reduces every outcome to onSuccess or onFailed. A
 * response item is routed by its ret value. A stream error is routed by whether it is an
 * NrResponseException, whose string code is turned back into an int.
 */
package com.dortero.netrequest;

import android.util.Log;

import rx.Subscriber;

public abstract class NrNetMallSubscriber<T extends BaseMallModel> extends Subscriber<T> {

    /**
     * Set to true when a successful item arrives and not reset in this class.
     */
    boolean isSuccess = false;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(T t) {

        // ret 1 fails with the server's message and ret 0 succeeds. Any other ret fails with the
        // server's code but a fixed unknown-error message.
        if (t.getRet() == BaseMallModel.NET_RET_KEY_FAITURE) {
            onFailed(t.getErrorcode(), t.getErrormsg());
        } else if (t.getRet() == BaseMallModel.NET_RET_KEY_SUCCESSFUL) {
            isSuccess = true;
            onSuccess(t);
        } else {
            onFailed(t.getErrorcode(), "未知错误");
        }

    }

    @Override
    public void onError(Throwable e) {

        e.printStackTrace();
        if (e instanceof NrResponseException) {

            // The code (an HTTP status) is set only for HTTP errors; the others get -1.
            String code = ((NrResponseException) e).code;
            onFailed(code == null ? -1 : Integer.parseInt(code), ((NrResponseException) e).message);

        } else {
            Log.i("RetrofitTest", "NetSubscriber 获取数据失败");
            // Any other throwable reports -1 and a fixed message, and the exception's own text is
            // not passed on.
            onFailed(-1, "获取数据失败");
        }

    }

    public abstract void onSuccess(T t);

    public abstract void onFailed(int errCode, String errMsg);

}
