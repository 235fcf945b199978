package com.dralato.release.net;

import android.os.AsyncTask;

import com.dralato.release.platform.YXJ_Token;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 向框架服务器发送登录校验，在主线程交回应答
 */
public class NetTask extends AsyncTask<YXJ_Token, Void, String> {
    public static final Executor TASK_EXECUTOR = Executors.newCachedThreadPool();
    /** 框架服务器地址 */
    public static String BASE_URL = "https://release-api.dralato.example/";

    private static final OkHttpClient client = new OkHttpClient();
    private JsonResponse response;
    private String error;

    @Override
    protected String doInBackground(YXJ_Token... tokens) {
        response = tokens[0].getResponse();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : tokens[0].getParams().entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder().url(BASE_URL + "yxj7723/token").post(form.build()).build();
        try (Response result = client.newCall(request).execute()) {
            return result.body().string();
        } catch (IOException e) {
            error = "网络异常：" + e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String body) {
        if (error != null) {
            response.requestError(error);
        } else {
            response.onBody(body);
        }
    }
}
