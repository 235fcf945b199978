package com.game.sdk.bzlogin;

public interface OnAuthLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg errorMsg);
}
