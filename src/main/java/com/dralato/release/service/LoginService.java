package com.dralato.release.service;

import com.dralato.release.model.UserInfoModel;

public interface LoginService {
    interface GameLoginListener {
        void LoginSuccess(UserInfoModel user);

        void LoginFail(String msg);
    }
}
