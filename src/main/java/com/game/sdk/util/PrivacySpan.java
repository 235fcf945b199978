package com.game.sdk.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 协议文字的点击链接
 */
public class PrivacySpan extends ClickableSpan {
    private final String key;
    private final int color;
    private final boolean underline;
    private final ClickedCallback callback;

    public PrivacySpan(String key, int color, boolean underline, ClickedCallback callback) {
        this.key = key;
        this.color = color;
        this.underline = underline;
        this.callback = callback;
    }

    @Override
    public void onClick(View widget) {
        callback.handler(key);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }

    public interface ClickedCallback {
        void handler(String key);
    }
}
