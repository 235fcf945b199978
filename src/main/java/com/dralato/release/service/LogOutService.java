package com.dralato.release.service;

public interface LogOutService {
    interface GameLogoutListener {
    }
}
