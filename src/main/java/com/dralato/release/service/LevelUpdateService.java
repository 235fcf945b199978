package com.dralato.release.service;

public interface LevelUpdateService {
    interface LevelUpdateListener {
        void LevelUpdateSuccess();
    }
}
