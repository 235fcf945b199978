/*
 * Dialog that switches the server address the SDK uses. It prefills its field from the saved
 * SYSTEM_IP value, or ticks the default box when the saved value is the fixed default address.
 * Confirm writes either that fixed address or the typed text into TTWAppService.ip and SYSTEM_IP,
 * then relaunches the app and kills the current process. Cancel clears the field, the box and the
 * saved value but leaves the dialog open.
 */
package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;

public class ChangeHostIPDialog extends Dialog implements View.OnClickListener {

    private ImageView ivClose;
    private Context mContext;
    private TextView tvCancel;
    private TextView tvConfirm;
    private EditText etHosts;
    private CheckBox cbDefaultoIP;

    public ChangeHostIPDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        setContentView(mContext.getResources().getIdentifier("dialog_change_hostip", "layout", mContext.getPackageName()));
        setCanceledOnTouchOutside(true);
        // setCanceledOnTouchOutside(true) also turns cancelable on, so this later
        // setCancelable(false) decides the final cancelable state.
        setCancelable(false);
        initWidget();
    }

    private void initWidget(){
        ivClose = (ImageView)findViewById(getContext().getResources().getIdentifier("iv_change_hostip_close_dialog", "id", getContext().getPackageName()));
        etHosts = (EditText)findViewById(getContext().getResources().getIdentifier("et_change_hostip_name", "id", getContext().getPackageName()));
        cbDefaultoIP = (CheckBox)findViewById(getContext().getResources().getIdentifier("cb_change_hostip", "id", getContext().getPackageName()));
        etHosts.setFocusable(true);
        etHosts.setFocusableInTouchMode(true);
        // Focus goes to the address field so it is ready for typing when the dialog opens.
        etHosts.requestFocus();
        tvCancel = (TextView)findViewById(getContext().getResources().getIdentifier("tv_change_hostip_cancel", "id", getContext().getPackageName()));
        tvConfirm = (TextView)findViewById(getContext().getResources().getIdentifier("tv_change_hostip_confirm", "id", getContext().getPackageName()));
        tvCancel.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        cbDefaultoIP.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        String ip = Util.getString(mContext, Constants.SYSTEM_IP, "");
        // A saved address other than the fixed default is shown after passing through
        // Util.encryptText. Confirm passes the field text through Util.decryptText before storing
        // it, so the field holds the encrypted form. An empty saved value leaves the field blank.
        if (!TextUtils.isEmpty(ip) && !"203.0.113.10".equals(ip)) {
            etHosts.setText(Util.encryptText(ip));
        }

        if ("203.0.113.10".equals(ip)){
            cbDefaultoIP.setChecked(true);
        }

        // A ticked box means the fixed default address will be used, so the field is disabled to
        // keep its text out of play.
        if (cbDefaultoIP.isChecked()){
            etHosts.setEnabled(false);
        }

        if (Util.isSwChannel()) {
            tvConfirm.setTextColor(Color.parseColor(TTWAppService.swTextColor));
        } else {
            tvConfirm.setTextColor(Color.parseColor(TTWAppService.bzColor));
        }
    }

    @Override
    public void onClick(View v) {
        // Each if compares the clicked view with one control's id. Only the matching branch acts.
        if (v.getId() == ivClose.getId()){
            dismiss();
        }

        if (v.getId() == cbDefaultoIP.getId()){
            if (cbDefaultoIP.isChecked()){
                etHosts.setEnabled(false);
            } else {
                etHosts.setEnabled(true);
            }
        }

        // Cancel wipes the stored address to empty, so the next time the dialog opens it starts
        // blank and unticked.
        if (v.getId() == tvCancel.getId()){
            etHosts.setText("");
            cbDefaultoIP.setChecked(false);
            Util.putString(mContext, Constants.SYSTEM_IP, "");
        }

        if (v.getId() == tvConfirm.getId()){
            // With the box ticked the fixed default is stored. Otherwise blank input stores
            // nothing and leaves TTWAppService.ip as it was, but the restart below still happens.
            if (cbDefaultoIP.isChecked()){
                TTWAppService.ip = "203.0.113.10";
                Util.putString(mContext, Constants.SYSTEM_IP, ""+TTWAppService.ip);
            } else {
                if (!TextUtils.isEmpty(etHosts.getText().toString().trim())) {
                    TTWAppService.ip = Util.decryptText(etHosts.getText().toString().trim());
                    Util.putString(mContext, Constants.SYSTEM_IP, ""+TTWAppService.ip);
                }
            }
            dismiss();
            // If there is no package manager or no launch intent, the method returns after dismiss
            // and the process keeps running with the new address only in memory.
            PackageManager packageManager = mContext.getPackageManager();
            if (packageManager == null) {
                return;
            }
            // 重启应用使新地址生效
            Intent intent = packageManager.getLaunchIntentForPackage(mContext.getPackageName());
            if (intent == null) {
                return;
            }
            // CLEAR_TOP on the launcher intent restarts from the entry activity. killProcess then
            // ends this process so no state from the old address carries over.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
            Process.killProcess(Process.myPid());
        }
    }
}
