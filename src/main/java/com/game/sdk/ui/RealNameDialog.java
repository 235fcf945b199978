package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.floatwindow.RealNameWebActivity;

/**
 * 登录或支付前提示实名认证，点击后打开实名认证页面
 */
public class RealNameDialog extends Dialog {

    public RealNameDialog(final Context context, final String flag, final String isSkip, final String web,
            String authText, final String token, int theme) {
        super(context, theme);
        setContentView(context.getResources().getIdentifier("dialog_real_name", "layout", context.getPackageName()));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView tvText = (TextView) findViewById(
                context.getResources().getIdentifier("tv_real_name_text", "id", context.getPackageName()));
        tvText.setText(authText);
        Button btnAuth = (Button) findViewById(
                context.getResources().getIdentifier("btn_real_name_auth", "id", context.getPackageName()));
        btnAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(context, RealNameWebActivity.class);
                intent.putExtra("url", web + (web.contains("?") ? "&" : "?") + "token=" + token);
                intent.putExtra("title", "实名认证");
                intent.putExtra("is_skip", isSkip);
                intent.putExtra("flag", flag);
                context.startActivity(intent);
            }
        });
    }
}
