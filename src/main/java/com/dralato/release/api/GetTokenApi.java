package com.dralato.release.api;

/**
 * 框架令牌请求的参数
 */
public class GetTokenApi {
    public String appId;
    public String platformId;
    public String extend;
    private String birthday;
    private boolean isAuthenticated;

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setIsAuthenticated(boolean isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
    }
}
