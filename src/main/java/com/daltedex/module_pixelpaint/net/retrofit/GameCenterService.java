/*
 * Declares the game server's endpoints for Retrofit, each under
 * yellowpage_v3/matrix_general/crazy_vegas and each taking the auth token as the _token query
 * parameter. POST calls send their map as the request body. The RxJava Observables do nothing
 * until subscribed, and ApiSevice subscribes to start them.
 */
package com.daltedex.module_pixelpaint.net.retrofit;

import com.daltedex.module_pixelpaint.bean.GetNextPrizeInfoBean;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface GameCenterService {

    /**
     * Apart from the token, this is the only call whose inputs go in the query: the api version
     * and the game code.
     */
    @GET("yellowpage_v3/matrix_general/crazy_vegas/next_prize_info")
    Observable<BaseResponse<GetNextPrizeInfoBean>> getNextPrizeInfo(@Query("_token") String token, @Query("api_version") String apiVersion,
                                                                    @Query("game_code") String gameCode);

    @POST("yellowpage_v3/matrix_general/crazy_vegas/coupon")
    Observable<BaseResponse<CouponInfo>> getCoupon(@Query("_token") String token, @Body Map<String, Object> data);

    @POST("yellowpage_v3/matrix_general/crazy_vegas/send_coupon")
    Observable<BaseResponse<CouponInfo>> sendCoupon(@Query("_token") String token, @Body Map<String, Object> data);

    @POST("yellowpage_v3/matrix_general/crazy_vegas/report_time")
    Observable<BaseResponse<Object>> reportTime(@Query("_token") String token, @Body Map<String, Object> data);

    /** Records a tap; the result is the coupon tag for it. */
    @POST("yellowpage_v3/matrix_general/crazy_vegas/btn_log")
    Observable<BaseResponse<Integer>> btnLog(@Query("_token") String token, @Body Map<String, Object> record);

    /**
     * Needs only the token, and the answer is the coupon center's data.
     */
    @GET("yellowpage_v3/matrix_general/crazy_vegas/coupon_center")
    Observable<BaseResponse<CouponCenterDataBean>> getCouponCenterData(@Query("_token") String token);
}
