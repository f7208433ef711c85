/*
 * Retrofit POSTs that report game progress and claim rewards. Each sends the token and a timestamp
 * as query parameters and the game data as the request body, and returns an RxJava Observable of
 * the wrapped result. passLevelNotReward answers whether a reward is allowed.
 */
package com.game.idiomhero.net;

import com.game.idiomhero.model.PassLevelResult;
import com.game.idiomhero.model.RewardResult;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface ProjectService {

    @POST("yellowpage_v3/matrix_general/crazy_vegas/finish_fight")
    Observable<BaseResponse2<PassLevelResult>> passLevelNotReward(@Query("_token") String token, @Query("_ts") long ts,
                                                                  @Query("api_version") String apiVersion, @Body Map<String, Object> data);

    /**
     * Unlike its siblings, this path starts with a/fw/, takes no version parameter, and sends its
     * scene as reward_scene.
     */
    @POST("a/fw/yellowpage_v3/matrix_general/crazy_vegas/game_reward")
    Observable<BaseResponse2<RewardResult>> passGameReward(@Query("_token") String token, @Query("_ts") long ts,
                                                          @Body Map<String, Object> data, @Query("reward_scene") String rewardScene);

    @POST("yellowpage_v3/matrix_general/crazy_vegas/get_user_fight_reward")
    Observable<BaseResponse2<RewardResult>> getUserFightReward(@Query("_token") String token, @Query("_ts") long ts,
                                                              @Query("gl_version") String glVersion, @Body Map<String, Object> data,
                                                              @Query("scene") String scene);
}
