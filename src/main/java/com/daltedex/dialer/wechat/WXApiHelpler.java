/*
 * Wraps one WeChat open SDK IWXAPI made for the fixed app id. handleIntent returns the SDK's
 * answer on whether it took the intent and called the handler.
 */
package com.daltedex.dialer.wechat;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands WeChat's callback intents to the open SDK, which calls the handler back.
 */
public class WXApiHelpler {
    public static final String WX_APP_ID = "wx5a1d2c3e4f607182";
    private final IWXAPI mApi;

    public WXApiHelpler(Context context) {
        // The third argument tells the SDK not to check the app signature.
        mApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return mApi.handleIntent(intent, handler);
    }
}
