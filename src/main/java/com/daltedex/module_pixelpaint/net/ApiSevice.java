/*
 * Wraps GameCenterService's coupon calls. Each call sends the account's current auth token, runs
 * on the io scheduler and delivers its result on the main thread to the given subscriber. The
 * returned Subscription lets the caller cancel, for example by adding it to a BaseDialog's
 * subscriptions, which dismiss clears.
 */
package com.daltedex.module_pixelpaint.net;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Coupon claims on the game server; answers reach the callback on the main thread.
 */
public class ApiSevice {
    private static final ApiSevice INSTANCE = new ApiSevice();

    public static ApiSevice getInstance() {
        return INSTANCE;
    }

    /**
     * Asks NetHandler for a service against Constants.SERVER_HOST on every call.
     */
    private static GameCenterService service() {
        return NetHandler.createService(GameCenterService.class, Constants.SERVER_HOST);
    }

    public Subscription getCoupon(int source, int count, int tag, String pkgName, ObserverCallBack<BaseResponse<CouponInfo>> callBack) {
        // The body's keys are source, count, tag and pkg_name; the token goes in the query
        // instead.
        Map<String, Object> data = new HashMap<>();
        data.put("source", source);
        data.put("count", count);
        data.put("tag", tag);
        data.put("pkg_name", pkgName);
        return service().getCoupon(AccountUtil.getAuthToken(), data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public Subscription sendCoupon(Map<String, Object> data, ObserverCallBack<BaseResponse<CouponInfo>> callBack) {
        return service().sendCoupon(AccountUtil.getAuthToken(), data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    /**
     * onCompleted is left empty, so a subclass only has to handle onNext and onError.
     */
    public abstract static class ObserverCallBack<T> extends Subscriber<T> {
        @Override
        public void onCompleted() {
        }
    }
}
