package com.daltedex.module_pixelpaint.net.retrofit;

import com.game.idiomhero.net.BaseResponse2;

/**
 * The server's answer envelope: result_code (2000 = success), err_msg, result.
 */
public class BaseResponse<T> extends BaseResponse2<T> {
}
