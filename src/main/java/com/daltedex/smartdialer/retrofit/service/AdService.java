/*
 * Retrofit endpoint that asks the server whether an ad module may show for a given app, version
 * and channel.
 */
package com.daltedex.smartdialer.retrofit.service;

import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.FateModuleStatusModel;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface AdService {

    /**
     * A GET request with five query parameters. The Observable emits the status wrapped in a
     * BaseResponse.
     */
    @GET("yellowpage_v3/matrix_general/fate_module_status")
    Observable<BaseResponse<FateModuleStatusModel>> getAdStatus(@Query("auto_ad") String autoAd, @Query("version_code") String versionCode,
                                                                @Query("channel_code") String channelCode, @Query("module_name") String moduleName,
                                                                @Query("app_name") String appName);
}
