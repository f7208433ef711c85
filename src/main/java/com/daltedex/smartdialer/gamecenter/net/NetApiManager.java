/*
 * Sends the seconds played in a game to the game-center server through the Retrofit
 * GameCenterService, with the user's auth token, and reports the outcome to an ObserverCallBack on
 * the main thread. A single eagerly created instance serves all callers.
 */
package com.daltedex.smartdialer.gamecenter.net;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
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
 * Game reports to the game server.
 */
public class NetApiManager {
    private static final NetApiManager INSTANCE = new NetApiManager();

    public static NetApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reports seconds played of a game; a failed request or a code other than 2000 reaches onError
     * with that code (-1 when the request failed).
     */
    public Subscription reportTime(long sec, String gameId, int gameType, final ObserverCallBack callBack) {
        // The request body holds sec, game_id and game_type, keyed as the server names them.
        Map<String, Object> data = new HashMap<>();
        data.put("sec", sec);
        data.put("game_id", gameId);
        data.put("game_type", gameType);
        // The request runs on the io scheduler and its result is delivered on the Android main
        // thread. The returned Subscription lets the caller cancel it, and no callback arrives
        // after that.
        return NetHandler.createService(GameCenterService.class, Constants.SERVER_HOST)
                .reportTime(AccountUtil.getAuthToken(), data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(-1);
                    }

                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        // isSuccess chooses between the two callbacks, and the server's resultCode
                        // is passed through unchanged.
                        if (response.isSuccess()) {
                            callBack.onSuccess();
                        } else {
                            callBack.onError(response.resultCode);
                        }
                    }
                });
    }

    /**
     * Callers must handle errors. Handling success is optional, because onSuccess does nothing by
     * default.
     */
    public abstract static class ObserverCallBack {
        public void onSuccess() {
        }

        public abstract void onError(int errorCode);
    }
}
