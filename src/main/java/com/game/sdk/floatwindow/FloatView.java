/*
 * Shows a draggable floating icon as an application panel window over the host Activity and uses
 * springs to snap it to a side edge and tuck it half off screen. The constructor inflates the
 * layout, adds it to the WindowManager and schedules the first tuck. The touch listener drags the
 * window by rewriting the static wmParams, and on release free() springs x to the nearer edge.
 * springListener writes each spring value into wmParams.x and advances FLOAT_SCALE_STATE. Two
 * Handlers run the delayed steps: messages 2, 3 and 5 call floatScale(), and message 4 changes the
 * icon's alpha. A tap opens SdkFloatWebActivity. The context is cast to Activity in several
 * places.
 */
package com.game.sdk.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.sdk.TTWAppService;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.game.sdk.ui.SdkFloatWebActivity;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import java.lang.reflect.Field;

public class FloatView {

	protected static final String TAG = "FloatActivity";
	/**
	 * Static and shared by all instances; createSdkFloatView removes the previous instance's
	 * layout before adding a new one.
	 */
	private static WindowManager mWindowManager;
	private static LinearLayout mFloatLayout; // 此mFloatLayout为'浮动窗口'的最外层布局
	/**
	 * Coordinates are in pixels from the top-left corner, because of the LEFT|TOP gravity. While
	 * tucked, x is negative or past width minus the icon width.
	 */
	public static WindowManager.LayoutParams wmParams;
	/**
	 * True while mFloatLayout is attached. It stops showView from adding the layout twice and
	 * limits updateViewLayout calls to the attached state.
	 */
	private boolean isAddFloatView = false;
	private ImageView mFloatView;

	private Context mContext;
	private boolean isShow = false;

	/**
	 * The icon's natural size, measured in initWidget.
	 */
	public static int floatLayoutWidth;
	public static int floatLayoutHeight;

	/**
	 * Lazily filled cache used by getStatusBarHeight; 0 means it has not been read yet.
	 */
	private static int statusBarHeight; // 状态栏的高度
	private SpringSystem springSystem;
	private Spring spring;

	// 判断是否进行过拖动
	private boolean isFloatViewMove = false;
	boolean isOne = true;

	public FloatView(Context context) {
		init(context);
	}

	/**
	 * If addView throws, the exception is swallowed and the flag stays false, so a later call
	 * tries again.
	 */
	public void showView() {
		// 展示悬浮窗
		if (isAddFloatView == false) {
			try {
				mWindowManager.addView(mFloatLayout, wmParams);
				mFloatLayout.setVisibility(View.VISIBLE);
				isAddFloatView = true;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 关闭悬浮窗
	 */
	public void hideView() {
		// removeView throws when the layout is not attached; the remaining lines are then skipped
		// and the flag keeps its value.
		try {
			mWindowManager.removeView(mFloatLayout);

			mFloatLayout.setVisibility(View.GONE);
			isAddFloatView = false;
		} catch (Exception e) {

		}
	}
	/**
	 * Snaps the icon to the nearer side after a drag with a looser spring (tension 10, friction
	 * 7). The measured height is used as the icon size.
	 */
	public void free() {
		springSystem = SpringSystem.create();
		spring = springSystem.createSpring();
		SpringConfig config = SpringConfig.fromOrigamiTensionAndFriction(
				10,7);
		spring.setSpringConfig(config);
		spring.addListener(springListener);

		int x = wmParams.x;
		int width = mWindowManager.getDefaultDisplay().getWidth();
				// Example: width 1080, icon 120, x 300 gives 1080-300-60 = 720 > 300, so the end
				// value is 0. With x 700 the result is 320 < 700, so the end value is 1080-120 =
				// 960.
				if (width - x - mFloatView.getMeasuredHeight() / 2 > x) { // 靠近左边则吸附到左边
					spring.setCurrentValue(x);
					spring.setEndValue(0);
				} else {
					spring.setCurrentValue(x);
					spring.setEndValue((mWindowManager.getDefaultDisplay()
							.getWidth() - mFloatView.getMeasuredHeight())
					);

				}

	}

	/**
	 * INIT while the icon is touched, START when it rests at an edge and may tuck, ING while
	 * animating or parked, END once tucked.
	 */
	private final int SCALE_INIT = 0, SCALE_START = 1, SCALE_ING = 2,
			SCALE_END = 3;

	private int FLOAT_SCALE_STATE = SCALE_INIT;

	SimpleSpringListener springListener = new SimpleSpringListener() {

		// Every spring frame comes here. The exact integer comparisons below only match on updates
		// that report exactly a resting value.
		@Override
		public void onSpringUpdate(Spring spring) {
			// 开始执行动画
			double dScale = spring.getCurrentValue();

			// Resting at the left edge makes the icon eligible to tuck; message 5 calls floatScale
			// after 3 s, and it only acts if the state is still START then.
			if (dScale == 0) {
				FLOAT_SCALE_STATE = SCALE_START;
				Message message = new Message();
				message.what = 5;
				hendler.sendMessageDelayed(message, 3000);
			} else {
				int distance = (int) dScale;
				// The right-edge rest position works the same way as 0 on the left.
				if (distance == mWindowManager.getDefaultDisplay().getWidth() - mFloatView.getMeasuredWidth()) {
					FLOAT_SCALE_STATE = SCALE_START;
					Message message = new Message();
					message.what = 5;
					hendler.sendMessageDelayed(message, 3000);
				} else if (distance == (-mFloatView.getMeasuredWidth() / 2) || distance == mWindowManager.getDefaultDisplay().getWidth() - mFloatView.getMeasuredWidth() / 2) {
					// A half-hidden position on either side counts as fully tucked; the alpha step
					// runs 1.5 s later.
					FLOAT_SCALE_STATE = SCALE_END;
					Message message = new Message();
					message.what = 4;
					handleAlpha.sendMessageDelayed(message, 1500);
				} else if (distance < 0) {
					FLOAT_SCALE_STATE = SCALE_ING;
				} else if (distance > mWindowManager.getDefaultDisplay().getWidth() - mFloatView.getMeasuredWidth()) {
					FLOAT_SCALE_STATE = SCALE_ING;
				}
			}

			// The window follows every spring value, even when no state branch matched.
			// updateViewLayout is attempted only while the layout is attached.
			wmParams.x = (int) dScale;
			if (isAddFloatView)	try{
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);}catch (Exception e){}
		}
	};

	/**
	 * Acts only if the state is still END when the delayed message arrives, so a touch in the
	 * meantime (which sets INIT) cancels the alpha change.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handleAlpha = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==4){
				if(FLOAT_SCALE_STATE == SCALE_END) {
					mFloatView.setAlpha(100);
				}
			}
		}

	};
	/**
	 * Messages 2 and 3 force START, tuck, then queue an alpha check after 3 s. Message 5 tucks
	 * only if the state is already START.
	 */
	@SuppressLint("HandlerLeak")
	private Handler hendler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 2:
					FLOAT_SCALE_STATE = SCALE_START;
					floatScale();
					Message message = new Message();
					message.what = 4;
					handleAlpha.sendMessageDelayed(message, 3000);
					break;
				case 3:
					FLOAT_SCALE_STATE = SCALE_START;
					floatScale();
					Message message1 = new Message();
					message1.what = 4;
					handleAlpha.sendMessageDelayed(message1, 3000);
					break;
				case 5:
					floatScale();
					break;
				default:
					break;
			}
		}

	};

	/**
	 * 收缩隐藏
	 */

	private void floatScale() {
		// Only START proceeds. Setting ING right away means repeated delayed messages do not
		// restart the animation.
		if (FLOAT_SCALE_STATE == SCALE_START) {
			if (spring != null) {
				spring.destroy();
			}
			FLOAT_SCALE_STATE = SCALE_ING;
			springSystem = SpringSystem.create();
			spring = springSystem.createSpring();
			SpringConfig config = SpringConfig
					.fromOrigamiTensionAndFriction(20, 10);
			spring.setSpringConfig(config);
			spring.addListener(springListener);
			int x = wmParams.x;
			// FLAG_LAYOUT_NO_LIMITS lets the window be placed partly outside the screen bounds,
			// which tucking needs.
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			int width = mWindowManager.getDefaultDisplay().getWidth();
			if (x == 0) {
				// The spring starts at -1, not 0, so the listener does not see exactly 0 and
				// schedule another tuck. Portrait example: icon height 120 gives an end value of
				// -60.
				spring.setCurrentValue(x - 1);
				if (Util.isScreenPORTRAIT(mContext)) {
					spring.setEndValue((-(mFloatView.getMeasuredHeight()) / 2));
				} else {
					if (Util.hasNotchInScreen((Activity) mContext)) {
						// In landscape getStatusBarHeight returns 0, so with height 120 this is
						// -(120-0-20)/6 = -16.
						spring.setEndValue(-(((mFloatView
								.getMeasuredHeight()) - getStatusBarHeight()-20 ) / 6));

					} else {
						spring.setEndValue((-(mFloatView.getMeasuredHeight()) / 2));
					}
				}
			} else if (x == width - mFloatView.getMeasuredHeight()) {
				// Example: width 1080, icon 120 starts at 961 and ends at 1020. An icon resting
				// anywhere else does not move and stays in ING.
				spring.setCurrentValue(x + 1);
						spring.setEndValue(width
								- mFloatView.getMeasuredHeight() / 2);
					}
				}


	}

	protected void init(Context mContext) {
		this.mContext = mContext;
		createSdkFloatView();

		// Touch slop is capped at 15 px, so drags register even on devices with a large system
		// slop.
		mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
		if (mTouchSlop > 15) {
			mTouchSlop = 15;
		}
		final View deleView=new View(mContext);
		 // Calls floatScale after 3 s, which does nothing unless the state is START at that
		 // moment.
		 deleView.postDelayed(new Runnable() {
			@Override
			public void run() {
				floatScale();
			}
		}, 3000);

	}

	/**
	 * Builds the params, replaces any earlier layout and adds the new one. An addView failure here
	 * is not caught and propagates out of the constructor.
	 */
	private void createSdkFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		// Lets the window draw into the display cutout, with the ALWAYS mode on API 30+ and short
		// edges on API 28–29.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // 28
			wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL; // 设置window type
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 以屏幕左上角为原点
		// 设置x、y初始值
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int resourceId = this.mContext.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		// This local hides the static field, so the static cache is not filled here.
		int statusBarHeight = 0;
		if (resourceId > 0) {
			statusBarHeight = this.mContext.getResources()
					.getDimensionPixelSize(resourceId);
		}
		wmParams.x = 0;
			// Example: heightPixels 2340 and status bar 80 give (2340+80-150)/2 = 1135.
			wmParams.y = (dm.heightPixels + statusBarHeight-150) / 2;


		// 设置悬浮窗口长宽数据
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 移除上一个悬浮窗
		try {
			// Removes the layout left by an earlier instance; it fails when there is none, and the
			// exception is ignored.
			mWindowManager.removeViewImmediate(mFloatLayout);

		} catch (Exception e) {

		}
		LayoutInflater inflater = LayoutInflater.from(mContext); // 获取LayoutInflater
		mFloatLayout = (LinearLayout) inflater.inflate(
				MResource.getIdByName(mContext, "layout", "float_layout"), null);
		// 添加mFloatLayout
		mWindowManager.addView(mFloatLayout, wmParams);
		isAddFloatView = true;
		initWidget(); // 初始化浮动窗口中的控件

	}

	/**
	 * Not guarded, so this throws if the layout is not attached. The position in the shared params
	 * is reset to the top-left corner.
	 */
	public void removeSdkFloatView() {
		// 移除浮动窗口
		mWindowManager.removeView(mFloatLayout);
		isAddFloatView = false;
		wmParams.x = 0;
		wmParams.y = 0;

	}

	private int mTouchSlop;

	/**
	 * Picks the icon by the channel checks. The layout and icon are measured with UNSPECIFIED
	 * specs so their natural size is known before the window lays them out.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initWidget() {
		mFloatView = (ImageView) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "iv_float"));
		if (Util.isSwChannel()) {
			mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable", "shanwanlogo"));
		} else {
			if (Util.isCommonChannel()) {
				mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable", "commonlogo"));
			} else {
				mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable", "bazhanglogo"));
			}
		}
		if("1".equals(TTWAppService.isMoreMsg)){
		}

		mFloatLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		mFloatView.measure(widthMeasureSpec, heightMeasureSpec);
		final int height = mFloatView.getMeasuredHeight();
		final int width = mFloatView.getMeasuredWidth();
		floatLayoutWidth = width;
		floatLayoutHeight = height;

		mFloatView.setOnTouchListener(new View.OnTouchListener() { // 浮动按钮onTouch事件
					// 用于判断浮动按钮是否被移动了
					boolean ismove;

					float mLastX;
					float mLastY;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						switch (action) {

							// Pulls a tucked icon fully back inside [0, width - iconWidth],
							// restores alpha and sets INIT, which cancels pending tucks and alpha
							// changes.
							case MotionEvent.ACTION_DOWN:
								mLastX = event.getRawX();
								mLastY = event.getRawY();
								if (wmParams.x < 0) {
									wmParams.x = 0;
								}
								if (wmParams.x > mWindowManager.getDefaultDisplay().getWidth() - mFloatView.getMeasuredWidth()) {
									wmParams.x = mWindowManager.getDefaultDisplay().getWidth() - mFloatView.getMeasuredWidth();
								}

								mFloatView.setAlpha(255);
								ismove = false;
								isFloatViewMove = false;
								wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 设置的是FLAG_NOT_FOCUSABLE
								if (isAddFloatView)	try{
									mWindowManager.updateViewLayout(mFloatLayout, wmParams);
								}catch (Exception e){}
								FLOAT_SCALE_STATE = SCALE_INIT;

								break;
							case MotionEvent.ACTION_MOVE:
								mFloatView.setAlpha(255);
								wmParams.alpha = 10;
								// The delta is measured per event. A drag slow enough that every
								// step stays within the slop never counts as a move.
								int dx = (int) (event.getRawX() - mLastX);
								int dy = (int) (event.getRawY() - mLastY);
								mLastX = event.getRawX();
								mLastY = event.getRawY();
								if (mTouchSlop < Math.abs(dx)
										|| mTouchSlop < Math.abs(dy)) {
									if (spring != null) {
										spring.destroy();
									}
									ismove = true;
									isFloatViewMove = true;
								}

								if (ismove) {
									// Centers the icon under the finger. Example: rawX 500 with
									// width 120 gives x 440.
									int x = (int) event.getRawX()
											- width / 2;

									wmParams.x = x;
									// y is offset by the status bar and by half the icon height in
									// portrait or the full height in landscape. It snaps to 0 when
									// it would sit at or above the status bar height.
									if ((int) event.getRawY() - getStatusBarHeight() > 0) {
										wmParams.y = (int) event.getRawY() - getStatusBarHeight()
												- (isScreenOriatationPortrait(mContext) ?height / 2: height);
										if (wmParams.y <= getStatusBarHeight()) {
											wmParams.y = 0;
										}
									} else if (wmParams.y <= getStatusBarHeight()) {
										wmParams.y = 0;
									} else {
										wmParams.y = (int) event.getRawY();
									}
									wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
									if (isAddFloatView)	try{
										mWindowManager.updateViewLayout(mFloatLayout, wmParams);
									}catch (Exception e){}
								}
								FLOAT_SCALE_STATE = SCALE_INIT;

								break;
							case MotionEvent.ACTION_UP:
								// 如果移动了，吸附到屏幕边缘
								if (ismove) {
									free();
								}

								break;


						}
						// Returning true after a drag consumes the event, so onClick does not
						// fire. A plain tap returns false and the click goes through.
						return ismove;
					}
				});


		// 设置浮动窗口的点击监听
		mFloatView.setOnClickListener(onclick);
		// Starts the first tuck 3 s after creation.
		Message message = new Message();
		message.what = 3;
		hendler.sendMessageDelayed(message, 3000);
	}

	private OnClickListener onclick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == mFloatView.getId()) {


				// Clears the unread flag, calls postGameHws, schedules a tuck and opens the web
				// activity in a new task, with custom transition animations in portrait.
				FLOAT_SCALE_STATE = SCALE_START;
				TTWAppService.isMoreMsg="0";  //已经读了消息
					Util.postGameHws(mContext,1);

				contentViewShow();

				Intent intent = new Intent(mContext, SdkFloatWebActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				if (Util.isScreenPORTRAIT(mContext)) {
					((Activity) mContext)
							.overridePendingTransition(MResource
											.getIdByName(mContext, "anim",
													"bzsdk_popup_down"),
									MResource.getIdByName(mContext, "anim",
											"bzsdk_popup_out"));

				}

			}
		}

	};

	/**
	 * 点击后延迟收缩隐藏
	 */
	private void contentViewShow() {
		// Within 3 px of the left rest position, message 3 tucks the icon 5 s later; near the
		// right rest position, message 2 does the same. The icon does not tuck from anywhere else.
		int x = wmParams.x;
		if (x > -3 && x < 3) {

			Message message = new Message();
			message.what = 3;
			hendler.sendMessageDelayed(message, 5000);
		} else if (x > mWindowManager.getDefaultDisplay().getWidth()
				- mFloatView.getMeasuredWidth() - 3
				&& x < mWindowManager.getDefaultDisplay().getWidth()
				- mFloatView.getMeasuredWidth() + 3) {

			Message message = new Message();
			message.what = 2;
			hendler.sendMessageDelayed(message, 5000);
		}
		mFloatView.setAlpha(255);
	}


	/**
	 * 用于获取状态栏的高度。
	 *
	 * @return 返回状态栏高度的像素值，横屏时返回0。
	 */
	private int getStatusBarHeight() {
		// Reads the internal dimen through reflection once. If that fails the cache stays 0 and
		// the next call tries again.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = mContext.getResources().getDimensionPixelSize(
						x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Landscape always yields 0, so drag offsets and notch math ignore the status bar there.
		return isScreenOriatationPortrait(mContext) ? statusBarHeight : 0;
	}

	/**
	 * 此处是判断竖屏与横屏
	 *
	 * @param context
	 * @return true表示竖屏
	 */
	public boolean isScreenOriatationPortrait(Context context) {
		// Any orientation other than portrait, including undefined, returns false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

}
