/*
 * Dialog for entering a small-account nickname: an empty gid creates a new small account, and any
 * other gid renames the account with that gid. The constructor inflates the layout by name, sets
 * the title for the mode and wires the two buttons. Confirm posts the trimmed nickname together
 * with the logged-in user's uid and token. On success it calls the listener's okButtonClick and
 * dismisses; on failure it only shows a toast and stays open.
 */
package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameSmallAccount;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

public class SmallAccountAddDialog extends Dialog implements View.OnClickListener{
	
	private Context mContext;
	/**
	 * Null or empty selects add mode for both the title and the confirm action; otherwise it is
	 * the id of the small account to rename.
	 */
	private String gid;
	private TextView tvTitle;
	private TextView tvCancel;
	private TextView tvConfirm;
	
	private EditText etNickname;
	
	/**
	 * Must be set before a request can succeed, because both success callbacks call okButtonClick
	 * on it directly.
	 */
	private OnDialogButtonClickListener buttonClickListner;
	public void setOnButtonClickListener(OnDialogButtonClickListener pButtonClickListner) {
		this.buttonClickListner = pButtonClickListner;
	}
	
  
	public SmallAccountAddDialog(Context context,String gid,int theme) {
		super(context, theme);
		this.gid = gid;
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		// Resources are looked up by name in the host package, so the layout and ids must exist
		// there; getIdentifier returns 0 for a missing name.
		int idView = context.getResources().getIdentifier("dialog_small_account_add", "layout", context.getPackageName());
		setContentView(idView);
		setCanceledOnTouchOutside(true);
		// The back key can't dismiss the dialog; cancel, or a successful confirm, closes it.
		setCancelable(false);
		initWidget();
		
	}
	
	private void initWidget() {
		tvTitle = (TextView)findViewById(getContext().getResources().getIdentifier("tv_small_account_add_title", "id", getContext().getPackageName()));
		etNickname = (EditText)findViewById(getContext().getResources().getIdentifier("et_small_account_add_name", "id", getContext().getPackageName()));
		etNickname.setFocusable(true);
		etNickname.setFocusableInTouchMode(true);
		etNickname.requestFocus();
		tvCancel = (TextView)findViewById(getContext().getResources().getIdentifier("tv_small_account_add_cancel", "id", getContext().getPackageName()));
		tvConfirm = (TextView)findViewById(getContext().getResources().getIdentifier("tv_small_account_add_confirm", "id", getContext().getPackageName()));
		
		if(TextUtils.isEmpty(gid))
			tvTitle.setText("设置小号昵称");
		else
			tvTitle.setText("修改小号昵称");
		
		// Confirm text colour follows the channel; Color.parseColor throws if the configured
		// string isn't a valid colour.
		if(Util.isSwChannel()){ 
			tvConfirm.setTextColor(Color.parseColor(TTWAppService.swTextColor));
		}else { 
			tvConfirm.setTextColor(Color.parseColor(TTWAppService.bzColor));
		}  
		   
		tvCancel.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
	}
	
	//增加小号
	private void postAddAccount() {
		Map<String, Object> map = new HashMap<>();
		map.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
		// sdk_uid, token and username all come from the current login held by the shared
		// UserManager.
		map.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
		map.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
		map.put("username", UserManager.getInstance(mContext).getUserInfo().username);
		// The nickname is trimmed and sent even when empty, leaving acceptance to the server's
		// reply.
		map.put("nickname", etNickname.getText().toString().trim());
		
		OkhttpRequestUtil.post(mContext, ServiceInterface.postTrumpetAt, map, new TCallback<GameSmallAccount>(mContext, GameSmallAccount.class) {

			@Override
			public void onSuccess(GameSmallAccount info, int code) {
				buttonClickListner.okButtonClick();
				dismiss();
			}
			
			@Override
			public void onFaild(int code, String msg) {
				// On failure the dialog stays open so the user can edit and retry; a null message
				// shows as the text "null".
				Util.toastText(mContext, ""+msg);
			}
		});
	}
	
	//修改呢称
	private void changeNickname() {
		Map<String, Object> map = new HashMap<>();
		// Rename sends gid but no username, unlike the add request.
		map.put("gid", gid);
		map.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
		map.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
		map.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
		map.put("nickname", etNickname.getText().toString().trim());
		
		OkhttpRequestUtil.post(mContext, ServiceInterface.postTrumpetUn, map, new TCallback<GameSmallAccount>(mContext, GameSmallAccount.class) {

			@Override
			public void onSuccess(GameSmallAccount info, int code) {
				buttonClickListner.okButtonClick();
				dismiss();
			}
			
			@Override
			public void onFaild(int code, String msg) {
				Util.toastText(mContext, ""+msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
			// Cancel only dismisses; no listener method is called, so cancelButtonClick is never
			// reached from here.
			if(v.getId() == tvCancel.getId()) {
				dismiss();
			}
			if(v.getId() == tvConfirm.getId()) {
				// Same gid test as the title, so the title always matches the request that confirm
				// sends.
				if(TextUtils.isEmpty(gid))
					postAddAccount();
				else
					changeNickname();
			}
	}
	
 public interface OnDialogButtonClickListener {
	 	
		public void okButtonClick();

		public void cancelButtonClick();
	 }
	 
	 
}
