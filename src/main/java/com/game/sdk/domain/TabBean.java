package com.game.sdk.domain;

import android.widget.TextView;

/**
 * 登录页的标签
 */
public class TabBean {
    private String tag;
    private TextView tv;
    private TextView lineTv;

    public TabBean(String name, String tag, TextView tv, TextView lineTv) {
        this.tag = tag;
        this.tv = tv;
        this.lineTv = lineTv;
    }

    public String getTag() {
        return tag;
    }

    public TextView getTv() {
        return tv;
    }

    public TextView getLineTv() {
        return lineTv;
    }
}
