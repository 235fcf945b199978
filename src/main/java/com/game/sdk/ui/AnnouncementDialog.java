/*
 * Builds a non-cancelable announcement dialog whose layout, views and drawables are all looked up
 * by resource name at runtime. On newer platforms it also makes the window draw behind transparent
 * system bars. Callers fill in the title, text and an optional remote image, and choose which
 * parts are shown. They can also attach their own click listeners and read the checkbox state.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

@SuppressLint("NewApi")
public class AnnouncementDialog extends Dialog {
	private TextView text;
	private TextView tvTitle;
	private ImageView ivClose;
	private ImageView ivAnnounceImg;
	private CheckBox mCheckBox;// 提示框中的选择框
	private Button btnConfirm;

	public AnnouncementDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		// getIdentifier resolves names at runtime, so renaming these resources causes no compile
		// error. An unknown name yields 0, and the view lookups then return null.
		int loadLayout = context.getResources()
				.getIdentifier("dialog_announcement", "layout", context.getPackageName());
		setContentView(loadLayout);

		// From KitKat up to Lollipop, only the translucent status flag is applied. From Lollipop
		// on, the block below clears that flag again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// The window switches from translucent flags to transparent bars that it draws itself, and
		// the layout extends under the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 半透明 状态
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}

		// Outside taps and the back key are both ignored, so the dialog closes only through
		// dismiss(). That happens through the close icon's default listener or through listeners
		// the caller supplies.
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		text = (TextView) findViewById(
				getContext().getResources().getIdentifier("iv_text_view", "id", getContext().getPackageName()));

		tvTitle = (TextView) findViewById(
				getContext().getResources().getIdentifier("dialog_title", "id", getContext().getPackageName()));

		ivAnnounceImg = (ImageView) findViewById(
				getContext().getResources().getIdentifier("iv_announcement_img", "id", getContext().getPackageName()));
		ivClose = (ImageView) findViewById(
				getContext().getResources().getIdentifier("iv_close_dialog", "id", getContext().getPackageName()));
		mCheckBox = (CheckBox) findViewById(
				getContext().getResources().getIdentifier("checkBox_dialog", "id", getContext().getPackageName()));

		btnConfirm = (Button) findViewById(getContext().getResources().getIdentifier("btn_announcement_confirm", "id",
				getContext().getPackageName()));

		// The confirm button gets the yellow background when Util.isSwChannel() is true and the
		// green one otherwise.
		if (Util.isSwChannel()) {
			btnConfirm.setBackgroundResource(getContext().getResources().getIdentifier("shape_corner_20dp_yellow_sel",
					"drawable", getContext().getPackageName()));
		}else{
			btnConfirm.setBackgroundResource(getContext().getResources().getIdentifier("shape_corner_20dp_green_sel",
					"drawable", getContext().getPackageName()));
		}

		// This is only the default close action. setCloseClickListener replaces it, so a
		// replacement listener must call dismiss() itself if the dialog should close.
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	public void setTitle(String str) {
		tvTitle.setText(str);
	}

	public void setTextStr(String str) {
		text.setText(str);
	}

	public void setAnnounceImage(Context context, String imgUrl) {
		// A null or empty URL hides the image. Any other URL shows the view at once, before the
		// bitmap has arrived.
		if (TextUtils.isEmpty(imgUrl)) {
			ivAnnounceImg.setVisibility(View.GONE);
		} else {
			ivAnnounceImg.setVisibility(View.VISIBLE);
			try {
				// The request is tagged with the context and uses 20000 ms for the connect, read
				// and write timeouts. The bitmap is set only when the download succeeds.
				OkHttpUtils.get().url(imgUrl).tag(context) // 网络请求的url
						.build()// 构建
						.connTimeOut(20000)// 设置超时时间
						.readTimeOut(20000).writeTimeOut(20000).execute(new BitmapCallback() {
							@Override
							public void onResponse(Bitmap response, int id) {
								ivAnnounceImg.setImageBitmap(response);
							}

							@Override
							public void onError(Call call, Exception e, int id) {
							}
						});// 请求执行

			} catch (Exception e) {

			}

		}
	}

	/**
	 * 判断是否再次显示公告
	 */
	public boolean checkShowAgain() {
		// This returns the checkbox state even when setCheckGone has hidden the checkbox.
		return mCheckBox.isChecked();
	}

	public void setImgVisible() {
		ivAnnounceImg.setVisibility(View.VISIBLE);
	}

	public void setImgGone() {
		ivAnnounceImg.setVisibility(View.GONE);
	}

	public void setBtnVisible() {
		btnConfirm.setVisibility(View.VISIBLE);
	}

	public void setBtnGone() {
		btnConfirm.setVisibility(View.GONE);
	}

	public void setCloseVisible() {
		ivClose.setVisibility(View.VISIBLE);
	}

	public void setCloseGone() {
		ivClose.setVisibility(View.GONE);
	}

	public void setCheckVisible() {
		mCheckBox.setVisibility(View.VISIBLE);
	}

	public void setCheckGone() {
		mCheckBox.setVisibility(View.GONE);
	}

	/**
	 * 设置关闭按钮点击事件
	 */
	public void setCloseClickListener(View.OnClickListener listener) {
		// This replaces the default dismiss listener set in init.
		ivClose.setOnClickListener(listener);
	}

	/**
	 * 设置确定按钮点击事件
	 */
	public void setBtnConfirmClickListener(View.OnClickListener l) {
		btnConfirm.setOnClickListener(l);
	}

	public void setBtnConfirmText(String charSequence) {
		btnConfirm.setText(charSequence);
	}

	/**
	 * 设置图片点击事件
	 */
	public void setImgClickListener(View.OnClickListener l) {
		// Without this call the image has no click action.
		ivAnnounceImg.setOnClickListener(l);
	}

}
