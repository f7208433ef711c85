/*
 * Touch listener for reward buttons. ACTION_DOWN stores the press time, and an ACTION_UP inside
 * the view's bounds posts a tap record to the game server's btnLog endpoint with the auth token.
 * The request runs on the io scheduler and its answer comes back on the main thread, where the
 * callback hears a coupon tag. Returning true for every event consumes the whole gesture, so the
 * view's own click handling does not run.
 */
package com.daltedex.module_pixelpaint.anti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Records a tap on a reward button with the server (source, position, press time) and then calls
 * the callback with the coupon tag the server returns, 0 when the request fails. The request
 * joins the given subscriptions, so that clearing them drops a late answer.
 */
public class OnStatTouchListener implements View.OnTouchListener {
    private final Object mSource;
    private final CouponStatCallback mCallback;
    private final CompositeSubscription mSubscriptions;
    /**
     * Event time of the last ACTION_DOWN, read on the next ACTION_UP; it stays 0 until a down
     * arrives.
     */
    private long mDownTime;

    private OnStatTouchListener(Object source, CouponStatCallback callback, CompositeSubscription subscriptions) {
        mSource = source;
        mCallback = callback;
        mSubscriptions = subscriptions;
    }

    public static OnStatTouchListener newInstance(Object source, Context context, CouponStatCallback callback,
                                                  CompositeSubscription subscriptions) {
        return new OnStatTouchListener(source, callback, subscriptions);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownTime = event.getEventTime();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= 0 && event.getY() >= 0 && event.getX() <= view.getWidth() && event.getY() <= view.getHeight()) {
            // Bounds are inclusive, e.g. x from 0 to the width. An up outside the view or an
            // ACTION_CANCEL sends nothing.
            send(view, event);
        }
        return true;
    }

    private void send(View view, MotionEvent event) {
        Map<String, Object> record = new HashMap<>();
        record.put("source", mSource);
        // Raw coordinates are relative to the screen, unlike the view-relative ones checked in
        // onTouch.
        record.put("x", event.getRawX());
        record.put("y", event.getRawY());
        // Press duration in ms, e.g. a down at 1000 and an up at 1250 give 250.
        record.put("press_ms", event.getEventTime() - mDownTime);
        // A failed response, a null result and a network error all give the callback 0.
        Subscription subscription = NetHandler.createService(GameCenterService.class, Constants.SERVER_HOST)
                .btnLog(AccountUtil.getAuthToken(), record)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> mCallback.onSuc(view, response.isSuccess() && response.result != null ? response.result : 0),
                        error -> mCallback.onSuc(view, 0));
        // Without subscriptions the request is tied to no lifecycle, so its answer still reaches
        // the callback.
        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }
    }
}
