package com.bz.devieceinfomod.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.bz.devieceinfomod.http.utils.ServiceInterface;

import java.util.HashMap;
import java.util.Map;

public class HttpCache {
    private Map<String, ReqState> httpMap = new HashMap<>();
    private Context mContext;
    private SharedPreferences mSharePre;
    private SharedPreferences.Editor mEdit;
    private static HttpCache instance;
    private Map<ServiceInterface, ServiceInterface> cacheApiMap = new HashMap<ServiceInterface, ServiceInterface>();   //缓存数据的api
    private Map<ServiceInterface, ServiceInterface> postApiMap = new HashMap<ServiceInterface, ServiceInterface>();

    private HttpCache(Context context) {
        mContext = context;
        initPre();
    }

    private void initPre() {
        if (mContext == null || (mSharePre != null && mEdit != null)) return;
        mSharePre = mContext.getSharedPreferences("reqCache", Context.MODE_PRIVATE);
        mEdit = mSharePre.edit();
    }

    public static HttpCache instance(Context context) {
        if (instance == null) instance = new HttpCache(context.getApplicationContext());
        return instance;
    }

    public void writeLocale(String url, String json) {
        if (mEdit == null) initPre();
        try {
            mEdit.putString(url, json);
        } catch (Exception e) {
        }
        mEdit.commit();

    }

    public String readLocale(String url) {
        String json = "";
        if (mSharePre == null) initPre();
        try {
            json = mSharePre.getString(url, "");
        } catch (Exception e) {
        }
        return json;
    }

    public ServiceInterface getCacheApi(ServiceInterface sv) {
        return cacheApiMap.get(sv);
    }

    public ServiceInterface getPostApiMap(ServiceInterface sv) {
        return postApiMap.get(sv);
    }

    public void setState(String url, ReqState state) {
        httpMap.put(url, state);
    }

    public ReqState getState(String url) {
        return httpMap.get(url);
    }

    public void clear() {
        mEdit.clear();
        mEdit.commit();
    }

}
