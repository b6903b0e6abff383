/*
 * Base observer that keeps the Disposable passed to onSubscribe so owners such as BasePresenter
 * can collect it. It ignores items and completion by default and turns three network exceptions
 * into toasts.
 */
package com.caltevio.coupon.base;

import android.util.Log;

import com.caltevio.coupon.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class BaseObserver<T> implements Observer<T> {
    protected Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    public Disposable getDisposable() {
        return disposable;
    }

    @Override
    public void onNext(T o) {

    }

    @Override
    public void onError(Throwable e) {
        Log.i("network", e.toString());
        // None of the three exception types extends another, so the branch order does not matter;
        // any other throwable is only logged under the tag network.
        if (e instanceof SocketException){
            ToastUtils.showToast("请检查网络");
        }else if (e instanceof SocketTimeoutException){
            ToastUtils.showToast("网络连接超时");
        }else if (e instanceof UnknownHostException){
            ToastUtils.showToast("请检查网络");
        }
    }

    @Override
    public void onComplete() {
    }

}
