package com.game.sdk.pay;

import com.ipaynow.plugin.view.IpaynowLoading;

/**
 * 现在支付插件的加载框：交给插件默认的加载框
 */
public class PayLoading implements IpaynowLoading {
    private final IpaynowLoading loading;

    public PayLoading(IpaynowLoading loading) {
        this.loading = loading;
    }

    @Override
    public void show() {
        loading.show();
    }

    @Override
    public void dismiss() {
        loading.dismiss();
    }

    @Override
    public boolean isShowing() {
        return loading.isShowing();
    }

    @Override
    public void setLoadingMsg(String msg) {
        loading.setLoadingMsg(msg);
    }
}
