package com.dralato.release.service;

public interface CreateRoleService {
    interface CreateRoleListener {
        void onSuccess();
    }
}
