/*
 * Acts as a process-wide event bus: post() pushes any object into one serialized PublishSubject,
 * and toObserverable() gives subscribers only the events of a chosen type posted after they
 * subscribe.
 */
package com.caltevio.coupon.utils.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    private final Subject<Object> bus;

    private volatile static RxBus mInstance;

    private RxBus() {
        bus = PublishSubject.create().toSerialized();
    }

    /**
     * Double-checked locking on the volatile field creates the single instance once, even under
     * concurrent first calls.
     */
    public static RxBus getInstance() {
        RxBus rxBus = mInstance;
        if (null == rxBus) {
            synchronized (RxBus.class) {
                rxBus = mInstance;
                if (null == rxBus) {
                    rxBus = new RxBus();
                    mInstance = rxBus;
                }
            }
        }
        return mInstance;
    }

    /**
     * 发送事件
     */
    public void post(Object o) {
        bus.onNext(o);
    }


    /**
     * @param <T>       根据传递的 eventType 类型，返回特定类型(eventType)的 被观察者
     */
    public <T> Observable<T> toObserverable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
