package com.cyrodor.qyyh.net.client;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a request's result to onReqSuccess, its error's message to onReqFailed, and its end to
 * onReqComplete.
 */
public abstract class ApiResponse<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onReqSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onReqFailed(e.getMessage());
    }

    @Override
    public void onComplete() {
        onReqComplete();
    }

    public abstract void onReqSuccess(T result);

    public abstract void onReqFailed(String errMsg);

    public abstract void onReqComplete();
}
