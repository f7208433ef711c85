package com.daltedex.dialer.base.baseutil.net;

import com.daltedex.gamecenter.constant.ProjectConst;
import com.game.idiomhero.net.SignInterceptor;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the Retrofit services of the game server. Requests go through SignInterceptor. The
 * system property "server.host" (a base URL ending with "/") points every service at another
 * server, such as the stand-in on this machine; otherwise each keeps its given host.
 */
public class NetHandler {
    public static final String SERVER_HOST_PROPERTY = "server.host";

    private static final Map<String, Retrofit> sRetrofits = new HashMap<>();

    public static String serverHost(String defaultHost) {
        return System.getProperty(SERVER_HOST_PROPERTY, defaultHost);
    }

    public static <T> T createService(Class<T> service) {
        return createService(service, ProjectConst.SERVER_HOST);
    }

    public static synchronized <T> T createService(Class<T> service, String defaultHost) {
        String baseUrl = serverHost(defaultHost);
        Retrofit retrofit = sRetrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient.Builder().addInterceptor(new SignInterceptor()).build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            sRetrofits.put(baseUrl, retrofit);
        }
        return retrofit.create(service);
    }
}
