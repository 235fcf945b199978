package com.game.sdk.util.okhttputils;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.TTWAppService;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 接口请求：地址取 TTWAppService.ip（切换后的地址），未设置时为正式域名
 */
public class OkhttpRequestUtil {
    public static final String API_HOST = "https://sdk-api.7723.example/";

    public static <T> void get(Context context, ServiceInterface service, Map<String, Object> params,
            TCallback<T> callback) {
        OkHttpUtils.get().url(getUrl(service)).params(getParams(params)).tag(context).build()
                .execute(prepare(service, callback));
    }

    public static <T> void post(Context context, ServiceInterface service, Map<String, Object> params,
            TCallback<T> callback) {
        OkHttpUtils.post().url(getUrl(service)).params(getParams(params)).tag(context).build()
                .execute(prepare(service, callback));
    }

    public static String getUrl(ServiceInterface service) {
        String host = TextUtils.isEmpty(TTWAppService.ip) ? API_HOST : "http://" + TTWAppService.ip + "/";
        return host + service.name();
    }

    /** 调用方的参数加上公共参数（调用方未给出时） */
    private static Map<String, String> getParams(Map<String, Object> params) {
        Map<String, String> all = new HashMap<String, String>();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            all.put(param.getKey(), param.getValue() == null ? "" : String.valueOf(param.getValue()));
        }
        putIfAbsent(all, "gameid", TTWAppService.gameid);
        putIfAbsent(all, "appid", TTWAppService.appid);
        putIfAbsent(all, "agent", TTWAppService.agentid);
        putIfAbsent(all, "sdkversion", TTWAppService.sdkVersionName);
        return all;
    }

    private static void putIfAbsent(Map<String, String> params, String key, String value) {
        if (!params.containsKey(key) && value != null) {
            params.put(key, value);
        }
    }

    private static <T> TCallback<T> prepare(ServiceInterface service, TCallback<T> callback) {
        callback.dataKey = service.name() + "_response";
        callback.dataKeyDesc = service.name();
        return callback;
    }
}
