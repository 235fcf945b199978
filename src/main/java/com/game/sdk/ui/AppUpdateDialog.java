/*
 * Shows an update dialog that downloads a new APK into the app's internal files directory, resumes
 * it with HTTP range requests, shows progress and starts the package installer. Call
 * setAppUpdateData after construction to supply the URL, version and notes; it also restores any
 * saved download state from SharedPreferences. The button's label acts as the state: onClick and
 * toClike read it to start, pause, resume or install. A background thread runs the download
 * runnable, writes progress into shared fields, posts to handler for UI updates and saves state
 * after each chunk through saveData. A connectivity receiver resumes a paused download when Wi-Fi
 * comes back.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app更新弹窗
 */
@SuppressLint("NewApi")
public class AppUpdateDialog extends Dialog implements View.OnClickListener{

	/**
	 * Written into the saved state by getMemoryCacheSize when getData has restored no size.
	 */
	private static final int DEFAULT_MEMORY_CACHE_SIZE = 100;
	private static final String FOLDER_PATH = "/7723game/";

	private Context mContext;
	private TextView tvTitle;
	private View appIcon;
	private View currentProcessLayout;
	private TextView versionNameTxt;
	private TextView gameNameTxt;
	private TextView processTxt;
	private SeekBar downloadProcess;
	private Button updateBtn;
	private ListView updateListView;
	private ImageView ivLogo;

	private String appVersionName="";
	private String appName="";

	private String mFilePath;
	private String mFileName;
	private int mMemoryCacheSize;
	private long mTotalByteLength; //下载文件总大小
	private long mLoadedByteLength; //已下载大小
	private String downloadUrl="";
	private volatile boolean mIsDownloading = false; //是否正在下载标志
	private volatile Thread mDownloadThread; //正在下载的线程，继续下载时换成新的，旧的随即停下
	/**
	 * Lets toClike register connectionReceiver once and lets onStop unregister it only when
	 * registered, since unregistering a receiver that isn't registered throws
	 * IllegalArgumentException.
	 */
	private boolean mIsReceiverRegistered = false;
	/**
	 * One-shot guard: handler opens the installer by itself only the first time progress reaches
	 * 100. Later updates at 100 only set the button label.
	 */
	private boolean mIsInstall=true;

	public AppUpdateDialog(Context context, int themeResId) {
		super(context, themeResId);
		init(context);
	}

	/**
	 * The layout is found by name through getIdentifier, so the SDK needs no compile-time R class.
	 * The window flags are set before setContentView, and initWidget must run after it because
	 * findViewById needs the content view.
	 */
	private void init(Context context) {
		mContext=context;
		int updateDialogId = context.getResources().getIdentifier("dialog_game_update", "layout", context.getPackageName());

		// On API 21 and above the next block clears this flag again and draws transparent system
		// bars instead, so translucency from this flag stays only on API 19 and 20.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		//下面代码将状态栏设置为沉浸式状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			//设置状态栏寝色和baview的背景色一致
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			//设置SYSTEM_UI_FLAG_LAYOUT_STABLE和SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			//SYSTEM_UI_FLAG_LAYOUT_STABLE效果与fitSystemWindows效果类似
			//SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN效果类似顶格和全屏、切底tab会随着fitSystemWindows对应改变
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			//状态栏覆盖实现透明状态栏
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}

		setContentView(updateDialogId);
		setCanceledOnTouchOutside(false);
		// Neither the back key nor a tap outside closes the dialog, so the user must act through
		// the button.
		setCancelable(false);

		initWidget();

		// Keeps the label in appName; getFileName loads the label again on its own for the file
		// name.
		PackageManager packageManager = mContext.getPackageManager();
		appName = mContext.getApplicationInfo().loadLabel(packageManager).toString();
		gameNameTxt.setText(appName);
	}

	private void initWidget() {
		// Each view is found by its resource name. An unknown name gives id 0, findViewById then
		// returns null, and the setters below throw NullPointerException.
		tvTitle = (TextView) findViewById(getContext().getResources().getIdentifier("dialog_type", "id", getContext().getPackageName()));
		ivLogo=(ImageView) findViewById(getContext().getResources().getIdentifier("iv_logo", "id", getContext().getPackageName()));
		updateBtn=(Button) findViewById(getContext().getResources().getIdentifier("updateBtn", "id", getContext().getPackageName()));
		appIcon=findViewById(getContext().getResources().getIdentifier("appIcon", "id", getContext().getPackageName()));
		currentProcessLayout=findViewById(getContext().getResources().getIdentifier("currentProcessLayout", "id", getContext().getPackageName()));
		versionNameTxt=(TextView) findViewById(getContext().getResources().getIdentifier("versionNameTxt", "id", getContext().getPackageName()));
		gameNameTxt=(TextView) findViewById(getContext().getResources().getIdentifier("gameNameTxt", "id", getContext().getPackageName()));
		processTxt=(TextView) findViewById(getContext().getResources().getIdentifier("processTxt", "id", getContext().getPackageName()));
		downloadProcess=(SeekBar) findViewById(getContext().getResources().getIdentifier("downloadProcess", "id", getContext().getPackageName()));
		updateListView=(ListView) findViewById(getContext().getResources().getIdentifier("update_listview_msg", "id", getContext().getPackageName()));

		// The colors come from TTWAppService string fields. Color.parseColor throws
		// IllegalArgumentException if a string isn't a valid color.
		if (Util.isSwChannel()) {
			tvTitle.setTextColor(Color.parseColor(TTWAppService.swTextColor));
			updateBtn.setTextColor(Color.parseColor(TTWAppService.swTextColor));
			ivLogo.setImageResource(getContext().getResources().getIdentifier("shanwanlogin", "drawable", getContext().getPackageName()));
		} else {
			if (Util.isCommonChannel()) {
				ivLogo.setVisibility(View.GONE);
			} else {
				ivLogo.setVisibility(View.VISIBLE);
				ivLogo.setImageResource(getContext().getResources().getIdentifier("bazhanglogin", "drawable", getContext().getPackageName()));
			}
			tvTitle.setTextColor(Color.parseColor(TTWAppService.bzColor));
			updateBtn.setTextColor(Color.parseColor(TTWAppService.bzColor));
		}

		updateBtn.setOnClickListener(this);
		// Disabled so the seek bar only shows progress and the user can't drag it.
		downloadProcess.setEnabled(false);

		PackageManager packageManager = mContext.getPackageManager();
		String appLabel = mContext.getApplicationInfo().loadLabel(packageManager).toString();
		gameNameTxt.setText(appLabel);

		// setBackground needs API 16, which the class-level NewApi suppression allows.
		Drawable appIconDrawable =mContext.getApplicationInfo().loadIcon(mContext.getPackageManager());
		appIcon.setBackground(appIconDrawable);
	}

	/**
	 * Call this before the button is used. The runnable reads downloadUrl, and getFileName caches
	 * a name built from appVersionName on its first call, so the version must already be set.
	 */
	public void setAppUpdateData(String url, String name,String versionName,String[] msg) {
		downloadUrl = url;
		appVersionName=versionName;
		versionNameTxt.setText("V"+appVersionName);//新版本
		//更新信息
		String str = Arrays.toString(msg);
		String result = str.substring(1, str.length() - 1);
		if (!TextUtils.isEmpty(result)) {
			descriptions = result.split(",");
			updateListView.setAdapter(new UpdateMsgAdapter());
		} else {
			updateListView.setVisibility(View.GONE);
		}
		// With no saved state, any leftover APK at the target path is deleted. The runnable
		// resumes from the file's length, so this makes the download start at byte 0.
		SharedPreferences sharedPreferences =mContext.getSharedPreferences("downloadTool", Context.MODE_PRIVATE);
		String downloadString=sharedPreferences.getString("downloadTool",null);
		if (TextUtils.isEmpty(downloadString)) {
			File file = new File(getFilePath());
			if (file.exists()&&file.isFile()) {
				file.delete();
				System.gc();
			}
		} else {
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		// The label is read at tap time, so the confirmation callback later acts on the state
		// shown when the user tapped.
		final String buttonText= updateBtn.getText().toString();

		if (v.getId()==updateBtn.getId()) {

			if (!Util.isNetWorkConneted(mContext)) {
				Util.toastText(mContext, "当前网络不可用，请检查网络");
				return;
			}
			// On mobile data a confirmation appears until the user picks yes once. That stores
			// isDownload=true for good, and later taps skip the prompt. The no button only closes
			// the prompt.
			if (Util.is4G(mContext)) {
				SharedPreferences sharedPreferences = mContext.getSharedPreferences("isDownload", Context.MODE_PRIVATE);
				boolean isDownload = sharedPreferences.getBoolean("isDownload", false);
				if (!isDownload) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
					dialog.setTitle("温馨提示");
					dialog.setMessage("当前为流量状态，是否继续下载？");
					dialog.setCancelable(false);
					dialog.setPositiveButton("     是          ", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences.Editor editor = mContext.getSharedPreferences("isDownload", Context.MODE_PRIVATE).edit();
							editor.putBoolean("isDownload", true);
							editor.commit();
							toClike(buttonText);

						}
					});
					dialog.setNeutralButton("     否          ", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {

						}
					});
					dialog.show();
				} else {
					toClike(buttonText);

				}
			} else {
				toClike(buttonText);

			}
		}
	}

	/**
	 * Compares the exact label strings that this class sets. A first tap starts a download only if
	 * the button shows "立即更新".
	 */
	private void toClike(String buttonText) {
		if (buttonText.equals("立即更新")) {
			//注册广播，监听网络改变的状态
			IntentFilter filter = new IntentFilter();
			filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
			if (!mIsReceiverRegistered) {
				mContext.registerReceiver(connectionReceiver, filter);
				mIsReceiverRegistered = true;
			}

			currentProcessLayout.setVisibility(View.VISIBLE);
			updateBtn.setText("暂停");
			// The flag is set before the thread starts so the loop condition passes. Replacing
			// mDownloadThread makes any older thread leave its loop at its next check.
			mIsDownloading = true;
			mDownloadThread = new Thread(runnable);
			mDownloadThread.start();
		} else if (buttonText.equals("暂停")) {
			// Pausing only clears the flag. The running thread stops after its next read, and the
			// partial file stays in place for resuming.
			mIsDownloading = false;
			updateBtn.setText("继续下载");
		} else if (buttonText.equals("继续下载")) {
			//注册广播，监听网络改变的状态
			IntentFilter filter = new IntentFilter();
			filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
			if (!mIsReceiverRegistered) {
				mContext.registerReceiver(connectionReceiver, filter);
				mIsReceiverRegistered = true;
			}

			updateBtn.setText("暂停");
			mIsDownloading = true;
			mDownloadThread = new Thread(runnable);
			mDownloadThread.start();
		} else if (buttonText.equals("立即安装")) {
			installAPK();
		}
	}

	private void installAPK() {
		System.gc();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri data;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0及以上使用此方法
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			data = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".bzsdk.fileprovider", new File(mFilePath));

		} else {//小于7.0就简单了
			data = Uri.fromFile(new File(mFilePath));
		}
		intent.setDataAndType(data, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	// 监听网络的状态更新
	private android.content.BroadcastReceiver connectionReceiver = new android.content.BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 如果相等的话就说明网络状态发生了变化
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				boolean net = Util.isNetWorkConneted(mContext);
				//只有wifi状态时自动恢复下载
				if (Util.isWifi(mContext)) {//如果wifi
					if (net && updateBtn.getText().toString().equals("继续下载")) {
						mIsDownloading = true;
						updateBtn.setText("暂停");
						mDownloadThread = new Thread(runnable);
						mDownloadThread.start();
					}
				}

			}
		}
	};

	@Override
	protected void onStop() {
		// Only the receiver is released here; a running download thread is not stopped.
		super.onStop();
		if (mIsReceiverRegistered) {
			mContext.unregisterReceiver(connectionReceiver);
			mIsReceiverRegistered = false;
		}
	}

	private int getMemoryCacheSize() {
		if (mMemoryCacheSize == 0) {
			return DEFAULT_MEMORY_CACHE_SIZE;
		}

		return mMemoryCacheSize;
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {

			InputStream inputStream = null;
			RandomAccessFile out = null;
			try {
				// The resume offset is the local file's length, not the saved mLoadedByteLength.
				// The total size comes from a separate request made by getContentLength.
				String filePath = getFilePath();
				File file = new File(filePath);

				if (!file.exists()) {
					File parentFile = file.getParentFile();
					if (parentFile.exists() || parentFile.mkdirs()) {
						file.createNewFile();
					}
				}
				long loadedByteLength = file.length();
				mTotalByteLength = getContentLength(downloadUrl);

				// Asks for the rest of the file. Example: a file already holding 1048576 bytes
				// sends "bytes=1048576-".
				Request request = new Request.Builder()
						.addHeader("RANGE", "bytes=" + loadedByteLength + "-")
						.url(downloadUrl)
						.build();

				Response response = new OkHttpClient().newCall(request)
						.execute();

				if (response != null) {
					if (!response.isSuccessful()) { // 出错的回应不写进安装包
						response.close();
						throw new IOException("下载失败：" + response.code());
					}
					// A 200 answer holds the whole file, so writing restarts at offset 0 and
					// overwrites the existing bytes in place.
					if (response.code() != HttpURLConnection.HTTP_PARTIAL) { // 服务器没有续传，整个文件从头写
						loadedByteLength = 0;
					}
					inputStream = response.body().byteStream();
					out = new RandomAccessFile(file, "rw");
					if (loadedByteLength > 0) {//已存在文件，继续起始位置写入
						out.seek(loadedByteLength);
					}
					byte buffer[] = new byte[4096];
					int readLength = 0;
					int length = -1;
					// The loop ends at end of stream, on pause, or when another thread has become
					// current; the identity check stops a replaced thread from writing after a
					// resume. Because read runs first in the condition, the continue below reads
					// one more buffer, and that buffer is dropped unwritten when the cleared flag
					// ends the loop.
					while ((length = inputStream.read(buffer)) != -1 && mIsDownloading && mDownloadThread == Thread.currentThread()) {
						if (!Util.isNetWorkConneted(mContext)) {
							mIsDownloading = false;
							new Handler(Looper.getMainLooper()) {
								public void handleMessage(Message msg) {
									Util.toastText(mContext, "当前网络不可用，已暂停下载");
									updateBtn.setText("继续下载");
								}
							}.sendEmptyMessage(0);
							continue;
						}
						readLength += length;
						out.write(buffer, 0, length);
						// Total written = resume offset + bytes read in this run. Example: 1048576
						// + 4096 = 1052672.
						mLoadedByteLength = readLength + loadedByteLength;
						// handler reads the shared fields when it runs, so it may show a newer
						// value than the one present when the message was sent. saveData commits
						// to disk synchronously after every 4096-byte chunk.
						handler.sendEmptyMessage(0);
						saveData();
					}

					response.body().close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Only the current thread reports an error and sets the label. A thread that has
				// been replaced fails quietly.
				if (mDownloadThread == Thread.currentThread()) {
					mIsDownloading = false;
					new Handler(Looper.getMainLooper()) {
						public void handleMessage(Message msg) {
							Util.toastText(mContext, "下载出错，已暂停下载");
							updateBtn.setText("继续下载");
						}
					}.sendEmptyMessage(0);
				}
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The percentage is truncated. Example: 52428800 of 104857600 bytes gives 0.5, so 50.
			// It reaches 100 only when every byte has loaded; 99.99% shows 99.
			double mProcess = 1.0 * mLoadedByteLength / mTotalByteLength;
			int progress = (int) (mProcess * 100);

			float loadByte = mLoadedByteLength / 1024f / 1024f;
			DecimalFormat df = new DecimalFormat("0.00");
			double loadByteResult = Double.parseDouble(df.format(loadByte));
			float totalByte = mTotalByteLength / 1024f / 1024f;
			DecimalFormat df1 = new DecimalFormat("0.00");
			double totalByteResult = Double.parseDouble(df1.format(totalByte));
			String strResult = loadByteResult + "M/" + totalByteResult + "M(" + appVersionName + ")";

			processTxt.setText(strResult);

			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), getContext().getResources().getIdentifier("thumb", "drawable", getContext().getPackageName()));
			// width is half the thumb bitmap's pixel width, compared against percent values. For
			// width 20: progress 5 gives offset 10, 15 gives 15, 50 gives 20, and 85 gives
			// 100-85-2=13.
			int width = (bitmap.getWidth() / 2);

			// The first time 100 is reached the installer opens by itself. After that the "立即安装"
			// label lets a tap reopen it.
			if (progress == 100) {
				if (mIsInstall) {
					mIsInstall = false;
					installAPK();
				}
				updateBtn.setText("立即安装");
			} else if (progress >= 0 && progress <= width) {
				int thumbOffset;
				if (progress < width / 2) {
					thumbOffset = progress * 2;
				} else {
					thumbOffset = progress;
				}
				downloadProcess.setThumbOffset(thumbOffset);
				downloadProcess.invalidate();
			} else if (progress >= 100 - width) {
				downloadProcess.setThumbOffset(100 - progress - 2);
				downloadProcess.invalidate();
			} else {
				downloadProcess.setThumbOffset(width);
				downloadProcess.invalidate();
			}

			downloadProcess.setProgress(progress);
		}
	};

	/**
	 * Accept-Encoding identity keeps OkHttp from asking for gzip on its own. A gzip body would
	 * report an unknown or compressed length instead of the APK size. The method returns 0 for a
	 * failed response, and contentLength is -1 when the server sends no length.
	 */
	protected long getContentLength(String url) throws Exception {
		long length = 0;

		Request request = new Request.Builder()
				.header("Accept-Encoding", "identity")
				.url(url)
				.build();
		Response response = new OkHttpClient().newCall(request).execute();

		if (response != null && response.isSuccessful()) {
			length = response.body().contentLength();
		}
		response.close();

		return length;
	}

	/**
	 * Cached on first call as "<files dir>/<label>_V<version>.apk". Example: label "Demo" and
	 * version "2.1" give ".../files/Demo_V2.1.apk". A later version change doesn't alter a cached
	 * path.
	 */
	private String getFilePath() {
		if (mFilePath == null) {
			String folderPath = mContext.getFilesDir() + "";
			String fileName = getFileName();
			setFilePath(folderPath + "/" + fileName);
		}
		return mFilePath;
	}

	private String getFileName() {
		if (mFileName == null) {
			PackageManager packageManager = mContext.getPackageManager();
			String appName = mContext.getApplicationInfo().loadLabel(packageManager).toString();
			mFileName = appName + "_V" + appVersionName + ".apk";
		}
		return mFileName;
	}

	/**
	 * Uses a folder under external storage when it is mounted, otherwise the app cache directory.
	 * It creates the folder if needed and ensures a single slash before the file name.
	 */
	private String makePath(Context context, String path, String fileName) {
		File dir;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			dir = new File(Environment.getExternalStorageDirectory(), path);
		} else {
			dir = context.getApplicationContext().getCacheDir();
		}

		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}

		StringBuilder sb = new StringBuilder(dir.getAbsolutePath());
		if (!sb.toString().endsWith("/")) {
			sb.append("/");
		}
		return sb.append(fileName).toString();
	}

	private void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}

	/**
	 * Saved state is used only when both its URL and file name match the current update. Otherwise
	 * the method returns and the UI keeps its defaults.
	 */
	private void getData() {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"downloadTool", Context.MODE_PRIVATE);
		String savedState = preferences.getString("downloadTool", null);
		if (TextUtils.isEmpty(savedState)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(savedState);
			if (!downloadUrl.equals(jsonObject.optString("targetURL")) || !getFileName().equals(jsonObject.optString("fileName"))) {
				return; // 保存的是别的版本的下载，不续传
			}
			downloadUrl = jsonObject.optString("targetURL");
			mLoadedByteLength = jsonObject.optLong("loadedByteLength");
			mTotalByteLength = jsonObject.optLong("totalByteLength");
			mMemoryCacheSize = jsonObject.optInt("memoryCacheSize");
			mFilePath = jsonObject.optString("filePath");
			mFileName = jsonObject.optString("fileName");

			currentProcessLayout.setVisibility(View.VISIBLE);
			// Progress comes from the file's real length, because that is the offset the runnable
			// resumes from. A missing file gives length 0.
			File file = new File(getFilePath());
			if (file.exists() && file.isFile() && file.length() == mTotalByteLength) {
				mLoadedByteLength = mTotalByteLength;
			} else {
				mLoadedByteLength = file.length();
			}

			double mProcess = 1.0 * mLoadedByteLength / mTotalByteLength;
			int progress = (int) (mProcess * 100);

			float loadByte = mLoadedByteLength / 1024F / 1024F;
			DecimalFormat df = new DecimalFormat("0.00");
			double loadByteResult = Double.parseDouble(df.format(loadByte));
			float totalByte = mTotalByteLength / 1024F / 1024F;
			DecimalFormat df1 = new DecimalFormat("0.00");
			double totalByteLengthResult = Double.parseDouble(df1.format(totalByte));
			processTxt.setText(loadByteResult + "M/" + totalByteLengthResult + "M(" + appVersionName + ")");
			// 100 shows install, anything between 1 and 99 shows resume, and 0 hides the progress
			// row and offers a fresh start.
			if (progress == 100) {
				updateBtn.setText("立即安装");
			} else if (progress > 0) {
				updateBtn.setText("继续下载");
			} else if (progress == 0) {
				currentProcessLayout.setVisibility(View.GONE);
				updateBtn.setText("立即更新");
			}
			downloadProcess.setProgress(progress);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the snapshot that getData reads back with the same keys. Calling getFilePath and
	 * getFileName fills their caches if they are still empty.
	 */
	private JSONObject getJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("targetURL", downloadUrl);
			jsonObject.put("loadedByteLength", mLoadedByteLength);
			jsonObject.put("totalByteLength", mTotalByteLength);
			jsonObject.put("memoryCacheSize", getMemoryCacheSize());
			jsonObject.put("filePath", getFilePath());
			jsonObject.put("fileName", getFileName());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return jsonObject;
	}

	/**
	 * Runs on the download thread after every chunk. commit writes synchronously, and the key has
	 * the same name as the preferences file.
	 */
	private void saveData() {
		JSONObject jsonObject = getJsonObject();
		SharedPreferences preferences = mContext.getSharedPreferences("downloadTool", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("downloadTool", jsonObject.toString());
		editor.commit();
	}

	/**
	 * Starts empty so the adapter reports 0 rows until setAppUpdateData splits the notes.
	 */
	String[] descriptions = new String[]{};

	/**
	 * Shows one row per entry in descriptions. getItem returns null, so rows read the array
	 * directly.
	 */
	class UpdateMsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return descriptions.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the view tag, so the TextView lookup by name
			// runs only when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(mContext.getResources().getIdentifier("item_update_list_msg", "layout", mContext.getPackageName()), null);
				holder = new ViewHolder();
				holder.description = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("tv_item_update_msg", "id", mContext.getPackageName()));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.description.setText(descriptions[position]);
			return convertView;
		}

	}

	class ViewHolder {
		TextView description;
	}
}
