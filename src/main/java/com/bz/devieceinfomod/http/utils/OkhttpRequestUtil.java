package com.bz.devieceinfomod.http.utils;

import android.content.Context;

import bz.sdk.okhttp.OkHttpUtils;
import bz.sdk.okhttp3.Request;

import com.bz.devieceinfomod.http.Constant;
import com.bz.devieceinfomod.http.RequestParams;

import java.util.Map;

public class OkhttpRequestUtil {

    /**
     * 以表单提交到 Constant.BASE_URL（isTest 切换）下的接口，经 initClient 登记的客户端发送
     */
    public static <T> void post(Context context, ServiceInterface service, Map<String, Object> params, TCallback<T> callback) {
        RequestParams requestParams = new RequestParams(Constant.BASE_URL + service.name());
        for (Map.Entry<String, Object> param : params.entrySet()) {
            requestParams.put(param.getKey(), param.getValue() == null ? "" : String.valueOf(param.getValue()));
        }
        Request request = new Request.Builder().url(requestParams.getUrl()).post(requestParams.getBody()).build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
    }
}
