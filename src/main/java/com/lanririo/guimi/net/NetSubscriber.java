/*
 * Turns an Rx stream of mall answers into three callbacks, so screens handle only success or a
 * failure.
 */
package com.lanririo.guimi.net;

import com.dortero.netrequest.BaseMallModel;

import rx.Subscriber;

/**
 * Receives a mall answer on the main thread: ret 0 goes to onSuccess, any other ret to
 * onFailed(errormsg), and a request that failed (no connection, HTTP error) to onFailed(Throwable).
 */
public abstract class NetSubscriber<T extends BaseMallModel> extends Subscriber<T> {

    /** showLoading: whether the caller wants a loading dialog; the screens here pass false and none is shown. */
    public NetSubscriber(boolean showLoading) {
    }

    /**
     * Nothing is done on completion, because each answer is handled in onNext.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onFailed(e);
    }

    @Override
    public void onNext(T t) {
        // Compares ret with BaseMallModel's success constant; any other value, including an
        // unknown code, is a failure carrying the server's errormsg.
        if (t.getRet() == BaseMallModel.NET_RET_KEY_SUCCESSFUL) {
            onSuccess(t);
        } else {
            onFailed(t.getErrormsg());
        }
    }

    public abstract void onFailed(String message);

    public abstract void onFailed(Throwable throwable);

    public abstract void onSuccess(T result);
}
