/*
 * Retrofit declarations for the idiom game's reads from the crazy_vegas endpoints. Each call sends
 * the session token and an API version as query parameters and returns an RxJava Observable of the
 * wrapped response.
 */
package com.game.idiomhero.net;

import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.game.idiomhero.model.AnswerCoinInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface IdiomService {

    @GET("yellowpage_v3/matrix_general/crazy_vegas/user_extra")
    Observable<BaseResponse2<UserProfile>> refreshCoinInfo(@Query("_token") String token, @Query("api_version") String apiVersion);

    @GET("yellowpage_v3/matrix_general/crazy_vegas/show_coin_info")
    Observable<BaseResponse2<AnswerCoinInfo>> getShowCoinInfo(@Query("_token") String token, @Query("scene") String scene,
                                                              @Query("api_version") String apiVersion);
}
