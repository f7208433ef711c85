/*
 * Holds the JSON envelope that the server wraps around each payload. Gson fills the fields from
 * snake_case keys, and a resultCode of 2000 marks success.
 */
package com.game.idiomhero.net;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class BaseResponse2<T> {
    @SerializedName("is_ios")
    public boolean isIos;
    @SerializedName("timestamp")
    public int timestamp;
    @SerializedName("err_msg")
    public String errMsg;
    @SerializedName("result_code")
    public int resultCode;
    @SerializedName("req_id")
    public int reqId;
    @SerializedName("result")
    public T result;

    /**
     * Only the code 2000 counts as success. Every other code, including the 4006 and 4003 that
     * SignInterceptor handles, returns false.
     */
    public boolean isSuccess(){
        return resultCode ==2000;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "isIos=" + isIos +
                ", timestamp='" + timestamp + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", result=" + result +
                ", reqId=" + reqId +
                ", resultCode=" + resultCode +
                '}';
    }
}
