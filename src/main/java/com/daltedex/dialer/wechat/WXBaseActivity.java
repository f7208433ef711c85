/*
 * Handles OpenSDK callbacks by passing each incoming intent, with this activity as the event
 * handler, to WXApiHelpler.handleIntent. onResp routes each response by kind: mini-program launch
 * results go out as an in-process local broadcast, transactions containing share_contact are
 * ignored, auth responses hand their code to WXShareCallbackManager, and everything else becomes a
 * share-result broadcast tagged with the transaction. The activity finishes in onCreate right
 * after handling its launching intent.
 */
package com.daltedex.dialer.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daltedex.base.tplog.TLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.Serializable;

public class WXBaseActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = "WXEntryActivity";
    public static final String EXTRA_WEIXIN_SHARE_SUCCESS = "extra_weixin_share_success";
    public static final String ACTION_WEIXIN_SHARE = "action_weixin_share";
    public static final String EXTRA_WEIXIN_SHARE_TAG = "extra_weixin_share_tag";
    /**
     * Mini-program results are sent under this action with a success flag and an optional error
     * message extra.
     */
    public static final String ACTION_WEIXIN_PROGRAM = "com.video.matrix_happywalk.action_weixin_program";
    public static final String EXTRA_WEIXIN_PROGRAM_SUCCESS = "extra_weixin_program_success";
    public static final String EXTRA_WEIXIN_PROGRAM_ERRMSG = "extra_weixin_program_errmsg";
    public static final String WEIXIN_SYNCING_NOTIFICATION_CLICK = "weixin_syncing_notification_click";

    @SuppressWarnings("unused")
    public class WXProgramRespone implements Serializable {
        int errorCode;
        String errMsg;

        /**
         * A null message is stored as an empty string, so errMsg is never null.
         */
        public WXProgramRespone(int errCode, String errMsg) {
            if (errMsg == null) {
                errMsg = "";
            }
            this.errorCode = errCode;
            this.errMsg = errMsg;
        }
    }

    /**
     * Created in onCreate; onNewIntent depends on it already being set.
     */
    private WXApiHelpler mWXhelpler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "WXEntryActivity onCreate in");
        getIntent().getBooleanExtra(WEIXIN_SYNCING_NOTIFICATION_CLICK, false);
        mWXhelpler = new WXApiHelpler(this);
        mWXhelpler.handleIntent(getIntent(), this);
        // Finishes as soon as the launching intent has been handled.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWXhelpler.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq arg0) {
        Log.i(TAG, String.format("onReq arg0=[%s]", arg0));
    }

    @Override
    public void onResp(BaseResp arg0) {
        TLog.i(TAG, "onResp arg0=[%s]", arg0);
        // A null response produces no broadcast and no callback.
        if (arg0 == null)
            return;
        TLog.i(TAG, "onResp arg0.transaction=[%s]", arg0.transaction);
        Log.i(TAG, String.format("onResp arg0.transaction=[%s], arg0.errCode=[%s]", arg0.transaction, arg0.errCode));
        // Success means errCode 0; the error message extra is added only on failure with a
        // non-null errStr. For example, errCode -2 with errStr "x" gives success false plus that
        // message, while errCode -2 with a null errStr gives only success false.
        if (arg0.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            WXProgramRespone rep = new WXProgramRespone(arg0.errCode, arg0.errStr);
            Intent intent = new Intent(ACTION_WEIXIN_PROGRAM);
            intent.putExtra(EXTRA_WEIXIN_PROGRAM_SUCCESS, arg0.errCode == 0);
            if (arg0.errCode != 0 && arg0.errStr != null) {
                intent.putExtra(EXTRA_WEIXIN_PROGRAM_ERRMSG, arg0.errStr);
            }
            broadcastManager.sendBroadcast(intent);
            Log.e(TAG, "send broadcast6");
            return;
        }
        // 分享通讯录用自己的回调取，不用全局替换了
        if (!TextUtils.isEmpty(arg0.transaction) && arg0.transaction.contains("share_contact"))
            return;
        // Auth responses forward their code to WXShareCallbackManager and send no broadcast.
        if (arg0 instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) arg0;
            TLog.i(TAG, "onResp arg0.transaction=[%s] arg0.code=[%s]", arg0.transaction, resp.code);
            Log.i(TAG, String.format("onResp arg0.transaction=[%s] arg0.code=[%s]", arg0.transaction, resp.code));
            WXShareCallbackManager.getInst().onAuthSucceed(resp.code);
            return;
        }
        Intent intent = new Intent();
        TLog.i(TAG, "onResp arg0.errCode=[%s]", arg0.errCode);
        // Share results use the system-wide Context.sendBroadcast, not the local manager. A
        // failure is always broadcast, even with an empty transaction, but a success is broadcast
        // only when the transaction is non-empty; otherwise the method returns before the final
        // log.
        if (arg0.errCode != BaseResp.ErrCode.ERR_OK) {
            intent.setAction(ACTION_WEIXIN_SHARE);
            intent.putExtra(EXTRA_WEIXIN_SHARE_SUCCESS, false);
            intent.putExtra(EXTRA_WEIXIN_SHARE_TAG, arg0.transaction);
            sendBroadcast(intent);
        } else {
            if (TextUtils.isEmpty(arg0.transaction)) {
                return;
            }
            intent.setAction(ACTION_WEIXIN_SHARE);
            intent.putExtra(EXTRA_WEIXIN_SHARE_SUCCESS, true);
            intent.putExtra(EXTRA_WEIXIN_SHARE_TAG, arg0.transaction);
            sendBroadcast(intent);
        }
        // Reached only after a share broadcast has been sent.
        TLog.i(TAG, "WEIXIN response %s", String.valueOf(arg0.errCode));
    }
}
