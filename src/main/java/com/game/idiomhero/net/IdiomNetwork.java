/*
 * Sends the idiom game's level-pass, reward and coin requests through services that NetHandler
 * creates, always with the auth token. The pass-level and reward calls also send a timestamp in
 * seconds. Each request method subscribes on the io scheduler, delivers on the Android main thread
 * and passes the outcome to a Callback through CallbackObserver. It returns the Subscription so
 * the caller can unsubscribe. passLevelWithReward chains two requests, and asks for the reward
 * only after a successful pass-level reply with canReward set. getShowCoinInfo2 unwraps the
 * envelope so that its Callback sees only the payload.
 */
package com.game.idiomhero.net;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.project.BuildConfig;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.game.idiomhero.model.AnswerCoinInfo;
import com.game.idiomhero.model.PassLevelResult;
import com.game.idiomhero.model.RewardResult;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IdiomNetwork {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile IdiomNetwork instance;

    public static IdiomNetwork getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (IdiomNetwork.class){
                if (instance == null){
                    instance = new IdiomNetwork();
                }
            }
        }
        return instance;
    }

    public static String getAuthToken(){
        return AccountUtil.getAuthToken();
    }

    /**
     * One map is shared by both requests, so the reward request carries game_type and mission too.
     * doubleReward adds times=2 to the second request only, and rewardScene is sent only with the
     * second request.
     */
    public Subscription passLevelWithReward(boolean doubleReward, int mission, String rewardScene, final Callback<BaseResponse2<RewardResult>> callback){
        // Gives seconds since the epoch. For example, 1700000000123 ms becomes 1700000000.
        long time = System.currentTimeMillis()/1000;
        final Map<String, Object> data = new HashMap<>();
        data.put("game_type", "idiom_master");
        data.put("mission", mission);
        return NetHandler.createService(ProjectService.class)
            .passLevelNotReward(getAuthToken(), time, "v3.5", data)
                .flatMap(new Func1<BaseResponse2<PassLevelResult>, Observable<BaseResponse2<RewardResult>>>() {
                    @Override
                    public Observable<BaseResponse2<RewardResult>> call(BaseResponse2<PassLevelResult> baseResponse2) {
                        // A failed code, a null result or canReward false each become an error.
                        // That error reaches callback.onFailure, and its message ends with errMsg,
                        // which is "null" when the server sent none.
                        if (baseResponse2.isSuccess() && baseResponse2.result!=null && baseResponse2.result.canReward){
                            if (doubleReward){
                                data.put("times", 2);
                            }
                            // A fresh timestamp is taken after the first reply instead of reusing
                            // time, because the first round trip has already elapsed.
                            long ts = System.currentTimeMillis()/1000;
                            return NetHandler.createService(ProjectService.class).passGameReward(getAuthToken(), ts, data, rewardScene);
                        }else{
                            return Observable.error(new Throwable("api access failed, error message:"+ baseResponse2.errMsg));
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(callback));
    }

    /**
     * Unlike passLevelWithReward, this sends "v3.6" and hands the raw envelope to onSuccess. A
     * non-2000 reply therefore arrives as success, and the caller must check isSuccess itself.
     */
    public Subscription passLevel(int mission, final Callback<BaseResponse2<PassLevelResult>> callback){
        long time = System.currentTimeMillis()/1000;
        Map<String, Object> data = new HashMap<>();
        data.put("game_type", "idiom_master");
        data.put("mission", mission);
        return NetHandler.createService(ProjectService.class)
                .passLevelNotReward(getAuthToken(), time, "v3.6", data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(callback));
    }

    /**
     * rewardAmount travels under the key "tag", while scene is passed to the service as a separate
     * argument.
     */
    public Subscription getFightReward(int mission, int rewardAmount, String scene, final Callback<BaseResponse2<RewardResult>> callback){
        long time = System.currentTimeMillis()/1000;
        Map<String, Object> data = new HashMap<>();
        data.put("game_type", "idiom_master");
        data.put("mission", mission);
        data.put("tag", rewardAmount);
        return NetHandler.createService(ProjectService.class)
                .getUserFightReward(getAuthToken(), time, BuildConfig.BEIDOU_VERSION, data, scene)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(callback));
    }

    /**
     * Sends no timestamp, and onSuccess receives the whole envelope whatever its result code.
     */
    public Subscription refreshCoinInfo2(final Callback<BaseResponse2<UserProfile>> callback){
        return NetHandler.createService(IdiomService.class)
                .refreshCoinInfo(getAuthToken(), "v8")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(callback));
    }

    /**
     * subscribeOn comes before flatMap, so the unwrapping runs on an io thread, and only its
     * output is moved to the main thread.
     */
    public Subscription getShowCoinInfo2(final Callback<AnswerCoinInfo> callback){
        return NetHandler.createService(IdiomService.class)
            .getShowCoinInfo(getAuthToken(), "in_game_bubble_red_packet", "v3.5")
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<BaseResponse2<AnswerCoinInfo>, Observable<AnswerCoinInfo>>() {
                    @Override
                    public Observable<AnswerCoinInfo> call(BaseResponse2<AnswerCoinInfo> response) {
                        // Performs the same test as isSuccess and also requires a non-null
                        // payload. Any failure goes to onFailure with errMsg in the message.
                        if (response.resultCode == 2000 && response.result!=null){
                            return Observable.just(response.result);
                        }
                        return Observable.error(new Throwable("api access failed, because "+response.errMsg));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(callback));
    }
    /**
     * Adapts an rx Observer to a Callback. onCompleted does nothing, so the callback hears only
     * emitted values and errors. The callback must be non-null, or delivery throws.
     */
    static class CallbackObserver<T> implements Observer<T> {
        Callback<T> callback;
        public CallbackObserver(Callback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // The stack trace is printed before forwarding, so each failure is logged even when
            // the callback ignores it.
            e.printStackTrace();
            callback.onFailure(e);
        }

        @Override
        public void onNext(T response) {
            callback.onSuccess(response);
        }
    }

    /**
     * Because every request observes on the main thread, both methods run there and may touch the
     * UI directly.
     */
    public interface Callback<T>{
        void onSuccess(T t);
        void onFailure(Throwable t);
    }
}
