package com.game.sdk.util.okhttputils;

import com.zhy.http.okhttp.callback.Callback;

/**
 * 请求回调的基类：dataKey 为应答中数据的键，dataKeyDesc 为接口名
 */
public abstract class BaseCallback<T> extends Callback<T> {
    protected String dataKey;
    protected String dataKeyDesc;
}
