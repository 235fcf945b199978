/*
 * Information dialog that shows a server-supplied description of small accounts and closes when
 * its one button is tapped. Construction inflates the layout, colours the button by channel and
 * starts a GET for the text right away, so the request runs even before show() is called. On
 * success the content view is filled, and on failure it keeps the layout's text.
 */
package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GameSmallAccount;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;

public class SmallAccountHintDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView tvKnow;
	private TextView tvContent;

	public SmallAccountHintDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		int idView = context.getResources().getIdentifier("dialog_small_account_hint", "layout", context.getPackageName());
		setContentView(idView);
		setCanceledOnTouchOutside(true);
		setCancelable(false);
		initWidget();

	}
	
	private void initWidget() {
		tvKnow = (TextView)findViewById(getContext().getResources().getIdentifier("tv_small_account_hint_know", "id", getContext().getPackageName()));
		tvContent = (TextView)findViewById(getContext().getResources().getIdentifier("tv_small_account_hint_content", "id", getContext().getPackageName()));
		
		if(Util.isSwChannel()){
			tvKnow.setTextColor(Color.parseColor(TTWAppService.swTextColor));
		}else {
			tvKnow.setTextColor(Color.parseColor(TTWAppService.bzColor));
		}
			
		tvKnow.setOnClickListener(this);
		// Runs from the constructor, after tvContent has been found, since the callback writes
		// into it.
		getAccountIntroduce();
	}
	
	//小号简介
	private void getAccountIntroduce(){
		// An empty map means the request carries no extra parameters.
		HashMap<String, Object> map = new HashMap<>();
		OkhttpRequestUtil.get(mContext, ServiceInterface.getTrumpetGti, map, new TCallback<GameSmallAccount>(mContext, GameSmallAccount.class) {

			@Override
			public void onSuccess(GameSmallAccount info, int code) {
				tvContent.setText(info.getIntroduce());
			}
			
			// Failure is silent; the content view keeps whatever text the layout gave it.
			@Override
			public void onFaild(int code, String msg) {

			}
		});
	}


	
	@Override
	public void onClick(View v) {
		// Only the one button is handled; any other view passed in is ignored.
		if(v.getId() == tvKnow.getId()) {
			dismiss();
		}
		
	}
}
