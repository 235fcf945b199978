package com.bz.devieceinfomod.http.utils;

import android.content.Context;
import android.os.Handler;

import bz.sdk.okhttp3.Call;
import bz.sdk.okhttp3.Callback;
import bz.sdk.okhttp3.Response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 应答 {"code":20000,"msg":...,"data":...}：code 为 20000 且有 data 时 onSuccess，
 * 无 data 时 onNoData，其余 onFaild；回调在主线程
 */
public abstract class TCallback<T> implements Callback {
    public static final int SUCCESS = 20000;
    private final Handler handler;
    private final Type type;

    public TCallback(Context context, Type type) {
        this.handler = new Handler(context.getMainLooper());
        this.type = type;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        answer(-1, "网络异常", null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            JsonElement data = json.get("data");
            boolean noData = data == null || data.isJsonNull()
                    || (data.isJsonObject() && data.getAsJsonObject().size() == 0)
                    || (data.isJsonArray() && data.getAsJsonArray().size() == 0);
            T t = noData ? null : new Gson().<T>fromJson(data, type);
            answer(json.get("code").getAsInt(), json.has("msg") ? json.get("msg").getAsString() : "", t);
        } catch (Exception e) {
            answer(-1, "解析错误", null);
        }
    }

    private void answer(final int code, final String msg, final T data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (code != SUCCESS) {
                    onFaild(code, msg);
                } else if (data == null) {
                    onNoData(code, msg);
                } else {
                    onSuccess(data, code);
                }
            }
        });
    }

    public abstract void onSuccess(T data, int code);

    public abstract void onFaild(int code, String ERROR_MSG);

    public abstract void onNoData(int code, String ERROR_MSG);
}
