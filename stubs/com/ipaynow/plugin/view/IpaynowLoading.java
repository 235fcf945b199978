/*
 * Stand-in for the ipaynow plugin's loading view (the plugin isn't served): what the plugin shows while it pays.
 */
package com.ipaynow.plugin.view;

public interface IpaynowLoading {
    void show();

    void dismiss();

    boolean isShowing();

    void setLoadingMsg(String msg);
}
