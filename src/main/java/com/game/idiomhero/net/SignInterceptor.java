/*
 * Acts as an OkHttp interceptor for outgoing requests. It rewrites each request's path and sets
 * gl_version, and in a test environment it sends chosen requests to a staging host. It then signs
 * the request when shouldSign allows. Both shouldSign and the signing itself use the path as it
 * was before rewriting. After a signed request, the interceptor reads the reply envelope to update
 * the server time. It retries once with the server's timestamp on code 4006 and records any other
 * non-2000 code.
 */
package com.game.idiomhero.net;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.project.BuildConfig;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.smartdialer.TestEnvUtil;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.game.crazyso.CrazyUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {
    /**
     * Consulted only when need_all_signv2 is false. Entries are compared exactly with the
     * unrewritten encoded path, which is why some entries carry the /a/fw prefix and others do
     * not.
     */
    private static final Set<String> signedPaths = new HashSet<String>(){{
        add("/yellowpage_v3/matrix_general/crazy_vegas/award_chips");
        add("/yellowpage_v3/matrix_general/crazy_vegas/signin");
        add("/yellowpage_v3/matrix_general/crazy_vegas/redeem_prize");
        add("/yellowpage_v3/matrix_general/crazy_vegas/watch_video");
        add("/yellowpage_v3/matrix_general/crazy_vegas/request_withdraw");
        add("/yellowpage_v3/matrix_general/crazy_vegas/upload_fight");
        add("/yellowpage_v3/matrix_general/crazy_vegas/extra_cups");
        add("/yellowpage_v3/matrix_general/crazy_vegas/send_coins");
        add("/yellowpage_v3/matrix_general/crazy_vegas/send_user_coins");
        add("/yellowpage_v3/matrix_general/crazy_vegas/coupon");
        add("/yellowpage_v3/matrix_general/crazy_vegas/send_coupon");
        add("/yellowpage_v3/matrix_general/crazy_vegas/btn_log");
        add("/yellowpage_v3/matrix_general/crazy_vegas/get_fight_reward");
        add("/yellowpage_v3/matrix_general/crazy_vegas/get_user_fight_reward");
        add("/yellowpage_v3/matrix_general/crazy_vegas/finish_fight");
        add("/yellowpage_v3/matrix_general/crazy_vegas/get_double_reward");
        add("/yellowpage_v3/matrix_general/crazy_vegas/feedback_email");
        add("/yellowpage_v3/matrix_general/crazy_vegas/reduce_coupon");
        add("/yellowpage_v3/matrix_general/crazy_vegas/without_coupon/request_withdraw");
        add("/yellowpage_v3/matrix_general/crazy_vegas/cp_watch_video_strategy");
        add("/a/fw/yellowpage_v3/matrix_general/crazy_vegas/receive_bean");
        add("/yellowpage_v3/matrix_general/crazy_vegas/user_extra");
        add("/yellowpage_v3/matrix_general/crazy_vegas/add_user_bean_property");
        add("/yellowpage_v3/matrix_general/crazy_vegas/reduce_bean");

        add("/a/fw/yellowpage_v3/matrix_general/crazy_vegas/game_reward");
        add("/a/fw/yellowpage_v3/matrix_general/crazy_vegas/video_reward");
    }};

    // 一些特殊路径，不需要添加/a前缀
    private static final Set<String> noPrefixPaths = new HashSet<String>(){{
        add("/auth/login");
        add("/auth/logout");
    }};


    /**
     * Returns true for every path while need_all_signv2 reads true, and true is the default
     * argument passed. Each call logs which branch was taken.
     */
    private static boolean shouldSign(String path){
        if(EzParamUtils.getBoolValue("need_all_signv2", true)) {
            TLog.d("need_all_signv2", "true");
            return true;
        }else {
            TLog.d("need_all_signv2", "false");
            return signedPaths.contains(path);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        // Captured before any rewriting. Later steps replace request and url, but this value still
        // drives shouldSign and signing.
        String path = url.encodedPath();

        try{
            StringBuilder sb =new StringBuilder();
            String newPath =request.url().encodedPath();

            // In production "/foo" becomes "/a/foo", while "/a/foo" and "/auth/login" stay
            // unchanged. In a test environment substring(2) turns "/a/foo" into "/foo", and "/foo"
            // stays as is. Paths under "/a/fw/" are never altered.
            if(!newPath.startsWith("/a/fw/")) {//是否有/a/fw/
                if (newPath.startsWith("/a/")) {
                    if (TestEnvUtil.isTestEnv()) {
                        newPath = newPath.substring(2);
                    }
                } else if (!newPath.startsWith("/a/") && !TestEnvUtil.isTestEnv() && !noPrefixPaths.contains(newPath)) {
                    newPath = "/a" + newPath;
                }
            }

            // The URL is rebuilt only from scheme, host, port, the rewritten path and the query,
            // which stays encoded so that its values keep their own '&' and '='.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(sb.append(request.url().scheme())
                    .append("://")
                    .append(request.url().host())
                    .append(":").append(request.url().port())
                    .append(newPath)
                    .append(request.url().encodedQuery() == null ? "" : "?" + request.url().encodedQuery()).toString()).newBuilder();
            // setQueryParameter replaces any gl_version the caller sent instead of adding a second
            // one.
            urlBuilder.setQueryParameter("gl_version", BuildConfig.BEIDOU_VERSION);
            request = request.newBuilder().url(urlBuilder.build()).build();
            // url is reassigned so that the staging check and signing see the rewritten URL,
            // including gl_version.
            url = request.url();

        }catch (Exception e){
            // If rebuilding fails, the request and url stay as they arrived and the request still
            // goes ahead.
            e.printStackTrace();
        }

        // For the targeted host and path pairs in a test environment, the host is swapped for the
        // staging host. The scheme, path and query are kept, and the explicit port is dropped.
        if (TestEnvUtil.isTestEnv() && TestEnvUtil.isTarget(url.host(), url.encodedPath())){
            try {
                String stagingUrl = request.url().scheme() + "://staging-api.example" + url.encodedPath() + "?" + request.url().encodedQuery();
                request = request.newBuilder().url(stagingUrl).build();
                url = request.url();
            }catch (Exception e){
                e.printStackTrace();
            }
        }



        // The decision uses path from the incoming request, not the rewritten or staging URL.
        if(shouldSign(path)){
            return signRequest(chain, request, url, path);
        }else{
            return chain.proceed(request);
        }
    }

    /**
     * A request that already carries _sign passes through unchanged, so signing never adds a
     * second _sign.
     */
    private Response signRequest(Chain chain, Request request, HttpUrl url, String path) throws IOException {
        Set<String> names = url.queryParameterNames();
        if(names.contains("_sign")){
            return chain.proceed(request);
        }else{
            String tsStr = url.queryParameter("_ts");
            // hasTs is false when _ts is absent or empty. In that case the chosen timestamp goes
            // both into the signing list and into the URL.
            boolean hasTs = !TextUtils.isEmpty(tsStr);
            int tsInt;
            try{
                if(tsStr != null) tsInt = Integer.parseInt(tsStr);
                else {
                    tsInt = (int) (System.currentTimeMillis()/1000);
                }
            }catch (Exception e){
                tsInt = (int) (System.currentTimeMillis()/1000);
            }

            // Flattens the query into alternating key and value entries, such as
            // ["a","1","gl_version","x"]. queryParameter returns only the first value of a
            // repeated key. Keys without a value are left out of the list but remain in the URL.
            ArrayList<String> paramList = new ArrayList<>();
            for(String key : names){
                String value = url.queryParameter(key);
                if(value != null){
                    paramList.add(key);
                    paramList.add(value);
                }
            }
            if(!hasTs){
                paramList.add("_ts");
                paramList.add(String.valueOf(tsInt));
            }

            // The returned string is sent as _sign, and the same tsInt and ticket must be the ones
            // the server sees.
            String sign = CrazyUtil.a(path, paramList, AccountUtil.getTicket(), tsInt);
            // Both outcomes are recorded under path_secure with the full URL, and the request
            // proceeds either way.
            if(sign == null || "ERROR".equals(sign)) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("event", "sign_got_failed");
                extra.put("api_name", url);
                StatRecorder.record("path_secure", extra);
            }else {
                Map<String, Object> extra = new HashMap<>();
                extra.put("event", "sign_got_success");
                extra.put("api_name", url);
                StatRecorder.record("path_secure", extra);
            }
            HttpUrl.Builder builder = url.newBuilder();
            // addQueryParameter appends after the existing parameters, and _ts is appended last
            // only when the request had none.
            builder.addQueryParameter("_sign", sign);
            if(!hasTs){
                builder.addQueryParameter("_ts", String.valueOf(tsInt));
            }
            HttpUrl signedUrl = builder.build();

            Response response = chain.proceed(request.newBuilder().url(signedUrl).build());
            if (response != null && response.body() != null) {
                String body = readBody(response);

                // A missing, empty or unreadable body returns the response untouched, because
                // TextUtils.isEmpty treats null as empty.
                if(TextUtils.isEmpty(body)) return response;
                BaseResponse2 baseResponse = null;
                try{
                    // The body is parsed as a raw envelope only to read its codes and timestamp. A
                    // parse failure is ignored and the response is returned as is.
                    baseResponse = new Gson().fromJson(body, BaseResponse2.class);
                }catch (Exception e){}

                if (baseResponse == null) return response;
                // A timestamp of 0, which is also what Gson leaves when the field is absent, does
                // not update the server time.
                if (baseResponse.timestamp > 0) ServerTimeHelper.setServerTime(baseResponse.timestamp);

                // 4006：用服务端返回的时间戳重新签名后重试
                if (baseResponse.resultCode == 4006){
                    // Only one retry. The second response is returned without inspection, and the
                    // first is closed. Params are rebuilt from url, which has no _sign yet, without
                    // its _ts: setQueryParameter replaces any earlier _ts, so only reTs is sent.
                    response.close();
                    int reTs = baseResponse.timestamp;
                    ArrayList<String> retryParams = new ArrayList<>();
                    for(String key : names){
                        String value = url.queryParameter(key);
                        if(value != null && !"_ts".equals(key)){
                            retryParams.add(key);
                            retryParams.add(value);
                        }
                    }
                    retryParams.add("_ts");
                    retryParams.add(String.valueOf(reTs));

                    // The retry reuses the same path and ticket and swaps in the server's
                    // timestamp.
                    String retrySign = CrazyUtil.a(path, retryParams, AccountUtil.getTicket(), reTs);
                    if(retrySign == null || "ERROR".equals(retrySign)) {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("event", "sign_got_failed");
                        extra.put("api_name", url);
                        StatRecorder.record("path_secure", extra);
                    }else {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("event", "sign_got_success");
                        extra.put("api_name", url);
                        StatRecorder.record("path_secure", extra);
                    }
                    // With url ?a=1&_ts=100 and reTs 205, the retry URL becomes
                    // ?a=1&_sign=S&_ts=205, because setQueryParameter drops the old _ts and
                    // appends the new one.
                    HttpUrl retryUrl = url.newBuilder()
                            .addQueryParameter("_sign", retrySign)
                            .setQueryParameter("_ts", String.valueOf(reTs))
                            .build();
                    return chain.proceed(request.newBuilder().url(retryUrl).build());
                }else {
                    // A 4003 triggers cookie validation but still falls through, so it is also
                    // recorded below as a non-2000 code.
                    if (baseResponse.resultCode == 4003) {
                        AccountUtil.validateCookie();
                    }
                    // Any non-2000 code other than 4006 is recorded under path_tech with the code
                    // and URL. The caller still receives the original response.
                    if (baseResponse.resultCode != 2000) {
                    Map<String, Object> extra = new HashMap<>();
                        extra.put("event", "okhttp_request_erro_code");
                        extra.put("code", baseResponse.resultCode);
                        extra.put("url", url.url().toString());
                        StatRecorder.record("path_tech", extra);
                    }
                }
            }

            return response;
        }
    }

    /**
     * request(Long.MAX_VALUE) buffers the whole body in memory. Reading from a clone leaves the
     * buffer intact, so the caller can still consume the body. Returns "" when there is no body
     * and null when reading throws.
     */
    private String readBody(Response response){
        if (response != null && response.body() != null){
            try {
                okio.BufferedSource source = response.body().source();
                source.request(Long.MAX_VALUE);
                okio.Buffer buffer = source.buffer();
                Charset charset = Charset.forName("UTF-8");

                return buffer.clone().readString(charset);
            }catch (Exception e){
            }
        }else{
            return "";
        }
        return null;
    }

}
