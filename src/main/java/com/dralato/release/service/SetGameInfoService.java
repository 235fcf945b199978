package com.dralato.release.service;

public interface SetGameInfoService {
    interface SetGameInfoListener {
        void onSuccess();
    }
}
