/*
 * Builds a screen with a single text view, sends a coupon claim for the finished trial game as
 * soon as the activity is created, and replaces the placeholder text with the server's answer. The
 * ad source and coupon count come from GameFloatManager, and the tag comes from what
 * DeliveryGameDataManager stored for the package. onDestroy cancels the request.
 */
package com.daltedex.smartdialer.home.delivery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.smartdialer.thirdgame.GameFloatManager;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

/**
 * A trial game was finished: claims its coupons, with the coupon tag stored when the game was
 * started, and shows the result.
 */
public class DeliveryReceiveRewardActivity extends Activity {
    public static final String EXTRA_LEVEL = "level";
    public static final String EXTRA_LANDSCAPE = "landscape";
    public static final String EXTRA_GAME_ID = "game_id";
    public static final String EXTRA_PACKAGE = "full_package_name";
    private TextView mResult;
    private Subscription mSubscription;

    /**
     * Does nothing for a null context, and adds FLAG_ACTIVITY_NEW_TASK when started from a
     * non-Activity context, as Android requires.
     */
    public static void start(Context context, int level, boolean isLandscape, String gameId, String fullPackageName) {
        if (context == null) return;
        Intent intent = new Intent(context, DeliveryReceiveRewardActivity.class)
                .putExtra(EXTRA_LEVEL, level)
                .putExtra(EXTRA_LANDSCAPE, isLandscape)
                .putExtra(EXTRA_GAME_ID, gameId)
                .putExtra(EXTRA_PACKAGE, fullPackageName);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResult = new TextView(this);
        mResult.setPadding(48, 48, 48, 48);
        mResult.setText("领取中…");
        setContentView(mResult);
        String gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        String pkg = getIntent().getStringExtra(EXTRA_PACKAGE);
        Map<String, Object> data = new HashMap<>();
        // The source and count are read from GameFloatManager when this screen opens.
        data.put("source", GameFloatManager.getAdSource(gameId));
        data.put("count", GameFloatManager.couponNum());
        // getCouponTag falls back to 0 when no tag was stored for this package.
        data.put("tag", DeliveryGameDataManager.getInst().getCouponTag(pkg));
        data.put("pkg_name", pkg);
        // A missing level extra is sent as 0.
        data.put("level", getIntent().getIntExtra(EXTRA_LEVEL, 0));
        mSubscription = ApiSevice.getInstance().sendCoupon(data, new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {
            @Override
            public void onNext(BaseResponse<CouponInfo> response) {
                // The claim counts as received only with a success flag, a non-null result and a
                // count above 0. Otherwise the server's errMsg is shown, or a fallback text when
                // errMsg is null.
                if (response.isSuccess() && response.result != null && response.result.count > 0) {
                    mResult.setText("恭喜获得提现券+" + response.result.count);
                } else {
                    mResult.setText(response.errMsg != null ? response.errMsg : "领取失败，请稍候重试～");
                }
            }

            @Override
            public void onError(Throwable e) {
                mResult.setText("网络异常，请稍候重试～");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps the callbacks from writing to the text view of a destroyed activity.
        if (mSubscription != null) mSubscription.unsubscribe();
    }
}
