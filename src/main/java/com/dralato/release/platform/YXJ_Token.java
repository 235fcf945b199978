package com.dralato.release.platform;

import com.dralato.release.net.JsonResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 向框架服务器校验7723登录并换取令牌的请求
 */
public class YXJ_Token {
    public String platformId;
    public String ygAppId;
    private String logintime;
    private String sign;
    private String username;
    private String appid;
    private String authenticated;
    private String birthday = "";
    private JsonResponse response;

    public void setLogintime(String logintime) {
        this.logintime = logintime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAuthenticated(String authenticated) {
        this.authenticated = authenticated;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setResponse(JsonResponse response) {
        this.response = response;
    }

    public JsonResponse getResponse() {
        return response;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("platformId", platformId);
        params.put("ygAppId", ygAppId);
        params.put("appid", appid);
        params.put("username", username);
        params.put("sign", sign);
        params.put("logintime", logintime);
        params.put("authenticated", authenticated);
        params.put("birthday", birthday);
        return params;
    }
}
