package com.bz.devieceinfomod.http;

import android.text.TextUtils;

import bz.sdk.okhttp3.MultipartBody;
import bz.sdk.okhttp3.RequestBody;

import java.io.File;
import java.util.List;

public class RequestParams {
    private String url;
    private MultipartBody.Builder builder;

    public RequestParams(String baseUrl) {
        url = baseUrl;
        builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    }

    public void put(String key, List<File> files) {
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            String filekey = key + "_" + i;
            String filename = String.valueOf(System.currentTimeMillis()) + i + ".png";
            builder.addFormDataPart(filekey, filename, RequestBody.create(null, f));
        }
    }
    public void put(String key,  String str) {
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(str)){
            builder.addFormDataPart(key, str);
        }
    }

    public void put(String key, File f) {
        if(TextUtils.isEmpty(key))return;
        builder.addFormDataPart(key, f.getName(), RequestBody.create(null, f));
    }
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestBody getBody() {

        return builder.build();
    }

}
