/*
 * Keeps one request at a time in mLoading. load cancels any earlier request, fetches on the io
 * scheduler and delivers on the main thread. There, show either refreshes the fragment already in
 * the container or creates a new one. onDestroy cancels a request still in flight.
 */
package com.game.baseutil.withdraw;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;
import com.daltedex.smartdialer.gamecenter.fragment.WithdrawTaskFragment;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.matrix_crazygame.R;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The coupon center, the app's start: loads the coupon-center tasks from the game server and shows
 * them in WithdrawTaskFragment. It reloads when the fragment asks, and on its next resume after
 * setNeedRefresh(true).
 */
public class CouponCenterActivity extends FragmentActivity {
    /**
     * Set from outside. onResume clears it before loading, so each setNeedRefresh(true) causes one
     * reload.
     */
    private boolean mNeedRefresh;
    private Subscription mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_center);
        load();
    }

    public void setNeedRefresh(boolean needRefresh) {
        mNeedRefresh = needRefresh;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNeedRefresh) {
            mNeedRefresh = false;
            load();
        }
    }

    private void load() {
        // Unsubscribing the previous request drops its late result, so an older response cannot
        // overwrite a newer one after a quick refresh.
        if (mLoading != null) mLoading.unsubscribe();
        mLoading = NetHandler.createService(GameCenterService.class)
                .getCouponCenterData(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<CouponCenterDataBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the call, including a network error, shows a toast and
                        // leaves what is on screen unchanged.
                        ToastUtil.showMessage(CouponCenterActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseResponse<CouponCenterDataBean> response) {
                        // A response that is not successful or has no result only shows a toast;
                        // the current screen stays.
                        if (response.isSuccess() && response.result != null) {
                            show(response.result);
                        } else {
                            ToastUtil.showMessage(CouponCenterActivity.this, "服务器繁忙，请稍后重试");
                        }
                    }
                });
    }

    private void show(CouponCenterDataBean data) {
        // A result can arrive after the activity has started finishing; fragment work is skipped
        // then.
        if (isFinishing() || isDestroyed()) return;
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fl_coupon_center);
        // Reusing the existing fragment keeps its state and listener across a reload instead of
        // replacing it.
        if (shown instanceof WithdrawTaskFragment) {
            ((WithdrawTaskFragment) shown).refresh(data);
            return;
        }
        WithdrawTaskFragment fragment = WithdrawTaskFragment.newInstance(data);
        fragment.setOnActionListener(new WithdrawTaskFragment.OnActionListener() {
            @Override
            public void onLayoutReady() {
            }

            @Override
            public void onRefreshBaseData() {
                // The fragment's refresh request goes back through load, so the
                // cancel-before-fetch step applies to it too.
                load();
            }
        });
        // commitAllowingStateLoss lets a result that arrives after state was saved still swap the
        // fragment instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_coupon_center, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoading != null) mLoading.unsubscribe();
    }
}
