package com.daltedex.dialer.wechat;

import com.daltedex.dialer.base.RxBus;

/**
 * Passes WeChat's answers on to the app: a sign-in code goes out on the RxBus as an AuthEvent.
 */
public class WXShareCallbackManager {
    private static final WXShareCallbackManager INST = new WXShareCallbackManager();

    public static class AuthEvent {
        public final String code;

        public AuthEvent(String code) {
            this.code = code;
        }
    }

    public static WXShareCallbackManager getInst() {
        return INST;
    }

    public void onAuthSucceed(String code) {
        RxBus.getIns().post(new AuthEvent(code));
    }
}
