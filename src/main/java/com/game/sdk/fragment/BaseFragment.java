/*
 * Base for SDK fragments. It looks up resources by name in the host package, shows toasts through
 * the activity's UI thread, and can report a privacy agreement to the server.
 */
package com.game.sdk.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment {
	private Toast toast;
	/**
	 * The int overloads show the number itself as text, not a string resource. Any failure, such
	 * as a null activity once the fragment is detached, is swallowed.
	 */
	protected void makeToastLong(final int content) {
		try {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Util.toastText(getActivity(), "" + content);
				}
			});
		}catch (Exception e){}

	}

	protected void makeToastShort(final int content) {
		try {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Util.toastText(getActivity(), "" + content);
				}
			});
		}catch (Exception e){}
	}

	/**
	 * The String overloads skip null or empty text, so no blank toast appears. Long and short both
	 * go through Util.toastText, which is given no duration.
	 */
	protected void makeToastLong(final String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		try {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Util.toastText(getActivity(), "" + content);
				}
			});
		}catch (Exception e){}
	}

	protected void makeToastShort(final String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		try {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Util.toastText(getActivity(), "" + content);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves an id by name in the activity's own package. getIdentifier returns 0 when no such
	 * resource exists, and the call needs an attached activity.
	 */
	public int getViewId(String name) {
		return getActivity().getResources().getIdentifier(name, "id",
				getActivity().getPackageName());
	}

	public int getLayoutId(String name) {
		return getActivity().getResources().getIdentifier(name, "layout",
				getActivity().getPackageName());
	}

	public int getStringId(String name) {
		return getActivity().getResources().getIdentifier(name, "string",
				getActivity().getPackageName());
	}

	public int getColorId(String name) {
		return getActivity().getResources().getIdentifier(name, "color",
				getActivity().getPackageName());
	}

	public int getDrawableId(String name) {
		return getActivity().getResources().getIdentifier(name, "drawable",
				getActivity().getPackageName());
	}

	/**
	 * Posts the game id, the user's sdk uid, token and username to the postMemberA endpoint.
	 * Success is ignored, and a failure message is shown as a toast.
	 */
	public void AgreePrivacy() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("gameid",TTWAppService.getGameId(TTWSDKManager.mContext));
		params.put("sdk_uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
		params.put("token",UserManager.getInstance(getActivity()).getUserInfo().loginToken);
		params.put("username",UserManager.getInstance(getActivity()).getUserInfo().username);
		OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberA, params,
				new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

					@Override
					public void onSuccess(GameUserResult response, int id) {

					}

					@Override
					public void onFaild(int errCode, String errMsg) {
						makeToastShort(errMsg);
					}
				});
	}
}
