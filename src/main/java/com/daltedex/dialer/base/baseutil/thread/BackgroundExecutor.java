/*
 * Network work runs on RxJava's shared io scheduler.
 */
package com.daltedex.dialer.base.baseutil.thread;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class BackgroundExecutor {

    public static Scheduler network() {
        return Schedulers.io();
    }
}
