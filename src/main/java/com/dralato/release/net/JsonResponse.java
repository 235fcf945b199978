package com.dralato.release.net;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 框架服务器的 JSON 应答
 */
public abstract class JsonResponse {
    public void requestError(String errorMsg) {
        Log.e("JsonResponse", "request error: " + errorMsg);
    }

    public abstract void requestSuccess(JSONObject object);

    void onBody(String body) {
        if (TextUtils.isEmpty(body)) {
            requestError("服务器无应答");
            return;
        }
        JSONObject object;
        try {
            object = new JSONObject(body);
        } catch (JSONException e) {
            requestError("应答解析失败");
            return;
        }
        requestSuccess(object);
    }
}
