/*
 * Provides Rx transformers that apply one network pipeline to a stream. Errors are first mapped to
 * NrResponseException by NrNetExceptionHandler, and on error the stream is resubscribed up to two
 * more times. Work is subscribed and unsubscribed on the given schedulers, and results are
 * delivered on the observe scheduler. The no-argument forms use the IO scheduler for work and the
 * Android main thread for results; the list and single variants differ only in element type.
 */
package com.dortero.netrequest;

import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NrRxHelper {

    /**
     * retry(2) allows up to three attempts in total, so a request that fails twice and then
     * succeeds still delivers its result.
     */
    static final int RETRY_TIMES = 2;

    public static <T> Observable.Transformer<List<T>, List<T>> ListModeThread(final Scheduler subscribeThread, final Scheduler unSubscribeThread, final Scheduler observeThread) {
        return new Observable.Transformer<List<T>, List<T>>() {
            @Override
            public Observable<List<T>> call(Observable<List<T>> observable) {
                // The error mapping sits before retry, so each retry resubscribes the whole
                // upstream including the request. The error that finally reaches subscribers is
                // the mapped NrResponseException.
                return observable.onErrorResumeNext(new NrNetExceptionHandler.HttpResponseFunc())
                        .retry(RETRY_TIMES)
                        .subscribeOn(subscribeThread)
                        .unsubscribeOn(unSubscribeThread)
                        .observeOn(observeThread);
            }
        };
    }


    public static <T> Observable.Transformer<List<T>, List<T>> ListModeThread() {
        // New scheduler references are taken on each call; this variant repeats the three-argument
        // pipeline rather than delegating to it.
        final Scheduler subscribeThread = Schedulers.io();
        final Scheduler unSubscribeThread = Schedulers.io();
        final Scheduler observeThread = AndroidSchedulers.mainThread();
        return new Observable.Transformer<List<T>, List<T>>() {
            @Override
            public Observable<List<T>> call(Observable<List<T>> observable) {
                return observable.onErrorResumeNext(new NrNetExceptionHandler.HttpResponseFunc())
                        .retry(RETRY_TIMES)
                        .subscribeOn(subscribeThread)
                        .unsubscribeOn(unSubscribeThread)
                        .observeOn(observeThread);
            }
        };
    }

    public static <T> Observable.Transformer<T, T> singleModeThread(final Scheduler subscribeThread, final Scheduler unSubscribeThread, final Scheduler observeThread) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.onErrorResumeNext(new NrNetExceptionHandler.HttpResponseFunc())
                        .retry(RETRY_TIMES)
                        .subscribeOn(subscribeThread)
                        .unsubscribeOn(unSubscribeThread)
                        .observeOn(observeThread);
            }
        };
    }

    public static <T> Observable.Transformer<T, T> singleModeThread() {

        // Delegates to the three-argument form, with IO for work and unsubscription and the main
        // thread for delivery.
        return singleModeThread(Schedulers.io(), Schedulers.io(), AndroidSchedulers.mainThread()) ;
    }

}
