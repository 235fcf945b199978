package com.game.sdk.domain;

public interface OnLogoutListener {
    void logoutEvent();
}
