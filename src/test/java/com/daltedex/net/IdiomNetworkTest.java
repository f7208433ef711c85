/*
 * Checks IdiomNetwork's calls end to end against ServerRule, which answers each path with canned
 * JSON and records the request line and body it received. Results come back through the Result
 * callback, which each test waits on before reading what the server saw. Besides the level and
 * reward flows, the request signature is rebuilt with CrazyUtil.a from what was actually sent and
 * compared with the _sign in the URL, including on the retry after a 4006 answer, and a 4003
 * answer is checked to clear the stored ticket.
 */
package com.daltedex.net;

import static com.daltedex.testing.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.testing.ServerRule;
import com.game.crazyso.CrazyUtil;
import com.game.idiomhero.model.AnswerCoinInfo;
import com.game.idiomhero.model.PassLevelResult;
import com.game.idiomhero.model.RewardResult;
import com.game.idiomhero.net.BaseResponse2;
import com.game.idiomhero.net.IdiomNetwork;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class IdiomNetworkTest {
    /**
     * Path prefix shared by most endpoints; game_reward is served under /a/fw instead.
     */
    private static final String API = "/a/yellowpage_v3/matrix_general/crazy_vegas/";

    @Rule
    public ServerRule server = new ServerRule();

    /** Captures one answer of an IdiomNetwork call. */
    static class Result<T> implements IdiomNetwork.Callback<T> {
        /**
         * Exactly one of value and error is expected, set by onSuccess or by onFailure.
         */
        T value;
        Throwable error;

        @Override
        public void onSuccess(T t) {
            value = t;
        }

        @Override
        public void onFailure(Throwable t) {
            error = t;
        }

        /**
         * Blocks through ServerRule.await until either callback has fired, then returns itself so
         * the caller can read value or error in the same expression.
         */
        Result<T> await() {
            ServerRule.await(() -> value != null || error != null);
            return this;
        }
    }

    @Test
    public void passLevelWithRewardClaimsOnlyWhenAllowed() {
        // finish_fight allows a reward, so a second call, to game_reward, is expected.
        server.start("{\"" + API + "finish_fight\": {\"result_code\":2000,\"result\":{\"can_reward\":true}},"
                + "\"/a/fw/yellowpage_v3/matrix_general/crazy_vegas/game_reward\": {\"result_code\":2000,\"result\":{}}}");
        Result<BaseResponse2<RewardResult>> result = new Result<>();
        IdiomNetwork.getInstance().passLevelWithReward(true, 7, "pass", result);
        assertTrue(result.await().value.isSuccess());
        List<String> requests = server.requests();
        assertEquals(2, requests.size());
        // The finish request carries the mission number and no times field; the reward request
        // carries times 2 and passes the scene as a query parameter.
        assertTrue(requests.get(0).contains("\"mission\":7"));
        assertFalse(requests.get(0).contains("times"));
        assertTrue(requests.get(1).contains("\"times\":2"));
        assertTrue(requests.get(1).contains("reward_scene=pass"));

        // Here can_reward is false: the call fails with err_msg folded into the message,
        // game_reward is never called, and one request is left.
        server.start("{\"" + API + "finish_fight\": {\"result_code\":2000,\"err_msg\":\"not yet\",\"result\":{\"can_reward\":false}}}");
        Result<BaseResponse2<RewardResult>> refused = new Result<>();
        IdiomNetwork.getInstance().passLevelWithReward(false, 8, "pass", refused);
        assertEquals("api access failed, error message:not yet", refused.await().error.getMessage());
        assertEquals(1, server.requests().size());
    }

    @Test
    public void passLevelFightRewardAndCoinInfo() {
        // show_coin_info gets two answers in order: success, then 5000 with err_msg busy.
        server.start("{\"" + API + "finish_fight\": {\"result_code\":2000,\"result\":{\"can_reward\":false}},"
                + "\"" + API + "get_user_fight_reward\": {\"result_code\":2000,\"result\":{}},"
                + "\"" + API + "user_extra\": {\"result_code\":2000,\"result\":{\"cash\":12,\"profile_pic\":\"p.png\"}},"
                + "\"" + API + "show_coin_info\": [{\"result_code\":2000,\"result\":{}},{\"result_code\":5000,\"err_msg\":\"busy\"}]}");
        Result<BaseResponse2<PassLevelResult>> pass = new Result<>();
        IdiomNetwork.getInstance().passLevel(3, pass);
        assertFalse(pass.await().value.result.canReward);
        // passLevel adds its api_version parameter to the query.
        assertTrue(server.requests().get(0).contains("api_version=v3.6"));

        Result<BaseResponse2<RewardResult>> fight = new Result<>();
        IdiomNetwork.getInstance().getFightReward(3, 30, "fight", fight);
        assertTrue(fight.await().value.isSuccess());
        // The tag argument, 30, goes into the body as tag.
        assertTrue(server.requests().get(1).contains("\"tag\":30"));

        Result<BaseResponse2<UserProfile>> coins = new Result<>();
        IdiomNetwork.getInstance().refreshCoinInfo2(coins);
        assertEquals(12, coins.await().value.result.cash);

        Result<AnswerCoinInfo> shown = new Result<>();
        IdiomNetwork.getInstance().getShowCoinInfo2(shown);
        assertNotNull(shown.await().value);
        Result<AnswerCoinInfo> busy = new Result<>();
        IdiomNetwork.getInstance().getShowCoinInfo2(busy);
        // A non-2000 result_code becomes an error whose message ends with the err_msg, busy.
        assertEquals("api access failed, because busy", busy.await().error.getMessage());
    }

    @Test
    public void signInterceptorPrefixesSignsAndRetries() {
        // A stored ticket is needed: it goes into every signature, and the 4003 answer later
        // clears it.
        PrefUtil.setKey(AccountUtil.KEY_TICKET, "t1");
        // finish_fight first answers 4006 with a server timestamp, then success; user_extra
        // answers 4003.
        server.start("{\"" + API + "finish_fight\": [{\"result_code\":4006,\"timestamp\":12345},{\"result_code\":2000,\"result\":{}}],"
                + "\"" + API + "user_extra\": {\"result_code\":4003}}");
        Result<BaseResponse2<PassLevelResult>> pass = new Result<>();
        IdiomNetwork.getInstance().passLevel(3, pass);
        assertTrue(pass.await().value.isSuccess());
        List<String> requests = server.requests();
        assertEquals(2, requests.size());
        // The app's own _ts gives way to the server's on the retry, in the URL and in the signature.
        for (String request : requests) {
            assertTrue(request.startsWith("POST " + API + "finish_fight?"));
            assertTrue(request.contains("gl_version=bd_basic_6741_1330_cga_2"));
            // Splitting on a key and counting the pieces counts how often it occurs; exactly one
            // _sign and one _ts means the retry replaced them instead of adding more.
            assertEquals(1, request.split("_sign=").length - 1);
            assertEquals(1, request.split("_ts=").length - 1);
            assertEquals(signOfSent(request), sign(request));
        }
        // The retry carries the server's 12345, and since _ts is part of what gets signed, the two
        // signatures differ.
        assertTrue(requests.get(1).contains("_ts=12345"));
        assertFalse(sign(requests.get(0)).equals(sign(requests.get(1))));

        // The signature checks above ran while the ticket was still t1; after this 4003 answer the
        // ticket is empty, so they could not be redone from here.
        Result<BaseResponse2<UserProfile>> profile = new Result<>();
        IdiomNetwork.getInstance().refreshCoinInfo2(profile);
        // A 4003 answer still arrives through onSuccess, and its result code is kept.
        assertEquals(4003, profile.await().value.resultCode);
        assertEquals("", AccountUtil.getTicket());
    }

    private static String sign(String request) {
        // Takes the hex run after _sign=; if the line has no _sign, replaceAll finds no match and
        // returns the line unchanged.
        return request.replaceAll(".*_sign=([0-9a-f]+).*", "$1");
    }

    /** The signature of a request line's query as sent, _sign left out, for its path before the /a prefix. */
    private static String signOfSent(String request) {
        // Prefixing a scheme and host lets HttpUrl parse the path and query taken from the request
        // line's second token.
        HttpUrl url = HttpUrl.parse("http://host" + request.split(" ")[1]);
        List<String> params = new ArrayList<>();
        // Names and values are added in the order they were sent, with _sign left out because it
        // cannot be part of its own input.
        for (int i = 0; i < url.querySize(); i++) {
            if (!url.queryParameterName(i).equals("_sign")) {
                params.add(url.queryParameterName(i));
                params.add(url.queryParameterValue(i));
            }
        }
        // substring(2) drops the leading /a, so /a/yellowpage_v3/... is signed as
        // /yellowpage_v3/...; the ticket is read at this moment, and _ts must parse as an int.
        return CrazyUtil.a(url.encodedPath().substring(2), params, AccountUtil.getTicket(), Integer.parseInt(url.queryParameter("_ts")));
    }
}
