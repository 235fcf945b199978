package com.dralato.release.service;

public interface ExitService {
    interface GameExitListener {
    }
}
