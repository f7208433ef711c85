/*
 * A process-wide bus: post pushes any object into one subject, and toObservable filters that
 * stream by class.
 */
package com.daltedex.dialer.base;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * An event bus: posted events reach the subscribers of their type.
 */
public class RxBus {
    private static final RxBus INS = new RxBus();
    /**
     * Serialized so that posts from several threads reach subscribers one at a time. A
     * PublishSubject gives each subscriber only the events posted after it subscribed.
     */
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getIns() {
        return INS;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return mBus.ofType(type);
    }
}
