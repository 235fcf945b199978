/*
 * Holds one account's login and registration data as public mutable fields and packs subsets of
 * them into JSON request bodies keyed by single letters. Each builder makes a fresh JSONObject,
 * fills its keys and returns it even if a put throws; the exception is printed and the partly
 * filled object comes back. The game id in these bodies is read through TTWAppService with
 * TTWSDKManager.mContext, not from the gameid field.
 */
package com.game.sdk.domain;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo{

	public String username; // 用户名
	public String password; // 密码
	public int isrpwd = 0; // 是否记住密码
	/**
	 * Defaults to 2 and is sent as key "c" in the login and registration bodies and as "b" in the
	 * logout body.
	 */
	public int device = 2; // 设备类型
	public String imeil; // imeil
	public String deviceinfo; // 设备型号
	public String agent; // 代理商id
	public String phone; // 手机号码
	public String identification; // 身份证号码
	public String identificationId;
	public String authkey;
	public String registerType; // 注册类型
	public String userType;
	public int uid;
	public String appuid;
	public String appid;
	public String gameid;
	public String sign="";
	public String loginToken;// 登录凭证
	public String birthday;// 用户生日
	public String gid;// 用户的游戏id
	public String nickname;// 用户昵称
	public String avatar;// 用户头像
	public long loginTime=0;// 登录上报时长
	public int country_code=0;
	/**
	 * 构建登陆请求json
	 */
	public JSONObject buildJson() {


		JSONObject json = new JSONObject();

		try {
			json = new JSONObject();
			// Keys "d" and "g" both carry the same game id lookup. String fields that are still
			// null are left out of the body, because org.json's put with a null value removes the
			// key.
			json.put("a", username);
			json.put("b", password);
			json.put("c", device);
			json.put("d", TTWAppService.getGameId(TTWSDKManager.mContext));
			json.put("e", imeil);
			json.put("f", agent);
			json.put("g",TTWAppService.getGameId(TTWSDKManager.mContext));
			json.put("h", deviceinfo);
			json.put("i", phone);
			json.put("j", identification);
			// uid is an int, so "k" is always present (0 when unset); the registration body reuses
			// "k" for identificationId instead.
			json.put("k", uid);
			json.put("l", authkey);
			json.put("m", registerType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}


	public JSONObject deviceInfoToJson() {
		JSONObject jsn = new JSONObject();

		try {
			jsn = new JSONObject();
			// Sends only key "a", taken from TTWAppService.appid rather than this object's appid
			// field.
			jsn.put("a", TTWAppService.appid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsn;
	}
	/**
	 * 登出反馈参数
	 */
	public JSONObject outInfoToJson() {
		JSONObject jsn = new JSONObject();

		try {
			jsn = new JSONObject();
			// Uses different letters than the login body for the same values: username "a", device
			// "b", game id "c" and "f", imeil "d", agent "e".
			jsn.put("a", username);
			jsn.put("b", device);
			jsn.put("c", TTWAppService.getGameId(TTWSDKManager.mContext));
			jsn.put("d", imeil);
			jsn.put("e", agent);
			jsn.put("f", TTWAppService.getGameId(TTWSDKManager.mContext));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsn;
	}

	/**
	 * 构建注册请求json
	 */
	public JSONObject buildRegisterJson() {
		JSONObject json = new JSONObject();

		try {
			json = new JSONObject();
			json.put("a", username);
			json.put("b", password);
			json.put("c", device);
			json.put("d",TTWAppService.getGameId(TTWSDKManager.mContext));
			json.put("e", imeil);
			json.put("f", agent);
			json.put("g",TTWAppService.getGameId(TTWSDKManager.mContext));
			json.put("h", deviceinfo);
			json.put("i", phone);
			json.put("j", identification);
			// Unlike buildJson, this body leaves out uid, authkey and registerType.
			json.put("k", identificationId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		// Lists every field except avatar and country_code.
		return "UserInfo [username=" + username + ", password=" + password
				+ ", isrpwd=" + isrpwd + ", device=" + device + ", imeil="
				+ imeil + ", deviceinfo=" + deviceinfo + ", agent=" + agent
				+ ", phone=" + phone + ", identification=" + identification
				+ ", identificationId=" + identificationId + ", authkey="
				+ authkey + ", registerType=" + registerType + ", userType="
				+ userType + ", uid=" + uid + ", appuid=" + appuid + ", appid="
				+ appid + ", gameid=" + gameid + ", sign=" + sign
				+ ", loginToken=" + loginToken + ", birthday=" + birthday
				+ ", gid=" + gid + ", nickname=" + nickname + ", loginTime="
				+ loginTime + "]";
	}
}
