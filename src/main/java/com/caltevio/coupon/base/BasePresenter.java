/*
 * Presenter base that holds its view and a lazily created CompositeDisposable. addSubscription
 * subscribes on the io scheduler, delivers on the main thread and adds the observer's Disposable,
 * so detachView cancels every request before dropping the view.
 */
package com.caltevio.coupon.base;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class BasePresenter<V> implements Presenter<V> {

    public V mvpView;
    private CompositeDisposable mCompositeDisposable;

    public BasePresenter(V mvpView) {
        attachView(mvpView);
    }

    @Override
    public void attachView(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void detachView() {
        onUnsubscribe();
        mvpView = null;
    }

    public void onUnsubscribe() {
        //取消所有已添加的订阅
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    public void addSubscription(Observable<?> observable, final BaseObserver observer) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // RxJava calls onSubscribe during subscribe, so the Disposable is set by now. Once the
        // composite has been disposed, anything added to it is disposed at once.
        mCompositeDisposable.add(observer.getDisposable());
    }

}
