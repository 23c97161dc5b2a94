/*
 * Base Rx subscriber for BaseModel responses that reduces every outcome to onSuccess or onFail. An
 * item whose code equals BaseModel.CODE_SUCCESS succeeds. Any other item fails with the server's
 * code and message, flagged as server data, while stream errors fail with the flag cleared.
 */
package com.dortero.netrequest;

import android.util.Log;

import rx.Subscriber;

public abstract class NrNetSubscriber<T extends BaseModel> extends Subscriber<T> {

    public final static int ERROR_KICK_OUT = 4026;

    public static final int ERROR_TOKEN_NOT_EXIST = 4017;


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {

        e.printStackTrace();
        if (e instanceof NrResponseException) {

            // Passes on whatever code the exception carries; NrNetExceptionHandler sets one only
            // for HTTP errors.
            onFail(((NrResponseException) e).getCode(), ((NrResponseException) e).message, false);

        } else {
            Log.i("RetrofitTest", "NetSubscriber 获取数据失败");
            // Other throwables pass "-1" along with their own message, which can be null.
            onFail("-1", e.getMessage(), false);
        }

    }

    @Override
    public void onNext(T t) {

        // The item's code must not be null, because equals is called on it.
        if (t.getCode().equals(BaseModel.CODE_SUCCESS)) {
            onSuccess(t);
        } else {
            onFail(t.getCode(), t.getMsg(), true);
        }

    }

    /**
     * 服务器数据加载没有出错
     */
    public abstract void onSuccess(T t);

    /**
     * 自己处理提示信息
     *
     * @param errMsg            服务器返回或者是自己封装的错误描述
     * @param isServerResponese 是否是服务器数据
     */
    public abstract void onFail(String errCode, String errMsg, boolean isServerResponese);

}
