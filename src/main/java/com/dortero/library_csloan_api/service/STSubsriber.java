/*
 * Implements all three rx callbacks with empty bodies, so any event a subclass does not override,
 * errors included, is ignored.
 */
package com.dortero.library_csloan_api.service;

import rx.Subscriber;

/**
 * Subscriber for the liveness check; callers override what they need and call super.
 */
public class STSubsriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onCompleted() {
    }
}
