package com.dralato.release.service;

public interface InitService {
    interface GameInitListener {
        void initSuccess(boolean flag, Object data);
    }
}
