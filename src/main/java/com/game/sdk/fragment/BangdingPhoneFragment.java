/*
 * Lets a logged-in user bind a phone number to their account. The user enters a number, can pick a
 * country code on a selector screen, asks the server for an SMS code, then submits the number and
 * code; the form is then replaced by a success or failure panel. A java.util.Timer runs
 * MyTimerTask once a second: it lowers recLen on the timer thread and sends a message to handler,
 * which redraws the countdown on the thread that built the fragment. timer, task and recLen are
 * shared state, and every reset path replaces all three together, because a cancelled Timer or an
 * already scheduled TimerTask cannot be scheduled again.
 */
package com.game.sdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BangdingPhoneFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivCleanText;
    private EditText bindPhonenumberET;
    private EditText bindIdentificationET;
    private TextView bindPhoneBdentificationTxt;
    private Button bindPhoneBtn;
    private LinearLayout bindPhone, bindStateLayout;
    private ImageView bindStateIcon;
    private TextView bindStateTxt;
    private ImageView bindBackBtn;
    /**
     * Dialling code sent with both requests. The value 86 turns on the 11-character length check
     * and is also the fallback when the selector returns no code.
     */
    private int mCountry_code = 86;
    /**
     * Request code that onActivityResult matches to recognise the country selector's reply.
     */
    private int REQUEST_CODE = 4;
    private TextView tvArerCode;
    private View relArerCode;
    private int defaultGetIdentificationTime = 120;//获取验证码需要倒计时的时间，单位：s 秒
    /**
     * Seconds left in the countdown. MyTimerTask writes it on the timer thread, and it is read and
     * reset on the handler's thread.
     */
    private int recLen = defaultGetIdentificationTime;
    /**
     * Single-use pair: Timer.schedule rejects a task that was scheduled before and rejects a
     * cancelled Timer, so each reset creates both anew.
     */
    Timer timer = new Timer();
    MyTimerTask task = new MyTimerTask();
    /**
     * Shared user record from UserManager. onClick writes the typed phone and code into it, and
     * both requests read them back from here.
     */
    private UserInfo userInfo;

    public static final BangdingPhoneFragment newInstance() {
        BangdingPhoneFragment fragment = new BangdingPhoneFragment();
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is looked up by resource name, so that name must exist in the host app's
        // resources.
        View view = inflater.inflate(getLayoutId("bangding_phone_view_layout"), null);
        initView(view);
        JSONObject json = new JSONObject();
        try {
            json.put("onSdkBangdingPhoneFragment","onSdkBangdingPhoneFragment");
        }catch (JSONException e){}
        // Reports the page view to AppLog with a marker property naming this screen.
        AppLog.trackPage(this,json);
        return view;
    }

    private void initView(View view) {
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        relArerCode = view.findViewById(getViewId("rel_bangding_phone_arer_code_layout"));
        tvArerCode = (TextView) view.findViewById(getViewId("tv_bangding_phone_arer_code"));

        bindPhone = (LinearLayout) view.findViewById(getViewId("bindPhone"));
        bindStateLayout = (LinearLayout) view.findViewById(getViewId("bindStateLayout"));
        ivCleanText = (ImageView) view.findViewById(getViewId("iv_bangding_phone_clean_text"));
        bindPhonenumberET = (EditText) view.findViewById(getViewId("bindPhonenumberET"));
        bindIdentificationET = (EditText) view.findViewById(getViewId("bindIdentificationET"));
        bindPhoneBdentificationTxt = (TextView) view.findViewById(getViewId("bindPhoneBdentificationTxt"));
        bindPhoneBtn = (Button) view.findViewById(getViewId("bindPhoneBtn"));
        bindStateIcon = (ImageView) view.findViewById(getViewId("bindStateIcon"));
        bindStateTxt = (TextView) view.findViewById(getViewId("bindStateTxt"));
        bindBackBtn = (ImageView) view.findViewById(getViewId("bindBackBtn"));
        // The channel flag picks one of two colour schemes. Both text watchers repeat the same
        // choice so the colours stay consistent as the text changes.
        if(Util.isSwChannel()) {
            bindPhoneBdentificationTxt.setTextColor(Color.parseColor("#999999"));
            bindPhoneBtn.setTextColor(Color.parseColor("#333333"));
        }else {
            bindPhoneBdentificationTxt.setTextColor(Color.parseColor("#7ECAA5"));
            bindPhoneBtn.setTextColor(Color.parseColor("#FFFFFF"));
        }
        bindPhoneBdentificationTxt.setOnClickListener(this);
        ivCleanText.setOnClickListener(this);
        bindPhoneBtn.setOnClickListener(this);
        // Bind stays disabled until the phone field has text; the phone watcher below turns it on
        // and off.
        bindPhoneBtn.setEnabled(false);
        bindBackBtn.setOnClickListener(this);
        relArerCode.setOnClickListener(this);
        bindPhonenumberET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only emptiness is checked here; the length and country rules are applied on
                // click.
                if (s.length() == 0) {
                    ivCleanText.setVisibility(View.GONE);
                    bindPhoneBtn.setBackgroundResource(getDrawableId("shape_corner_gray_sel"));
                    bindPhoneBtn.setEnabled(false);
                } else {
                    ivCleanText.setVisibility(View.VISIBLE);
                    if (Util.isSwChannel()) {
                        bindPhoneBtn.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
                    } else {
                        bindPhoneBtn.setBackgroundResource(getDrawableId("shape_corner_20dp_green_sel"));
                    }
                    bindPhoneBtn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bindIdentificationET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The code field's content changes only the tint of the get-code link, not whether
                // it can be clicked.
                if (s.length() == 0) {
                    if(Util.isSwChannel()) {
                        bindPhoneBdentificationTxt.setTextColor( Color.parseColor("#999999"));
                    }else {
                        bindPhoneBdentificationTxt.setTextColor(Color. parseColor("#7ECAA5"));
                    }
                } else {
                    if(Util.isSwChannel()) {
                        bindPhoneBdentificationTxt.setTextColor( Color.parseColor("#333333"));
                    }else {
                        bindPhoneBdentificationTxt.setTextColor(Color. parseColor("#0F9D58"));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // The selector reports a pick with result code 1; any other result keeps the current
            // code. Example: a reply carrying code 44 shows "+ 44", and 44 is sent with later
            // requests.
            if (resultCode == 1) {
                String tip = data.getExtras().getString("name");
                String en = data.getExtras().getString("en");
                mCountry_code = data.getExtras().getInt("code", 86);
                tvArerCode.setText("+ " + mCountry_code);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Clearing the field fires the phone watcher, which hides this icon and disables bind.
        // These first two checks are separate ifs, so they run before the if/else chain below.
        if (ivCleanText != null && v.getId() == ivCleanText.getId()) {
            bindPhonenumberET.setText("");
        }
        if (relArerCode != null && v.getId() == relArerCode.getId()) {
            Intent intent = new Intent(getActivity(), CountrySelecterActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
        if (bindPhoneBdentificationTxt != null && v.getId() == bindPhoneBdentificationTxt.getId()) {
            String phoneStr = bindPhonenumberET.getText().toString().trim();
            // Only code 86 enforces a length: "1380000" (7 chars) is rejected, while for other
            // codes any text passes.
            if(mCountry_code == 86) {
                if (phoneStr.length() != 11) {
                    makeToastShort("输入的手机号位数不对");
                    return;
                }
            }
            InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
            if (manager != null)
                manager.hideSoftInputFromWindow(bindPhonenumberET.getWindowToken(), 0);
            // Stored first because getGameVerificationCode reads the number from userInfo.
            userInfo.phone = phoneStr;
            // The first tick comes after 1 s, then one every second. Starting from 120, the label
            // first reads 119秒 and reaches 0 after 120 ticks. The link is made unclickable so this
            // same task is not scheduled again before a reset replaces it.
            timer.schedule(task, 1000, 1000);
            bindPhoneBdentificationTxt.setClickable(false);
            getGameVerificationCode();
        } else if (bindPhoneBtn != null && v.getId() == bindPhoneBtn.getId()) {
            // On failure the validation shows its own toast, so nothing more happens here.
            if (phoneBangdingSubmit()) {
                String identifyStr = bindIdentificationET.getText().toString().trim();
                userInfo.identification = identifyStr;
                // Blocks repeat taps for 1 s while the bind request goes out; the delay does not
                // wait for the request's result.
                bindPhoneBtn.setClickable(false);
                bindMobile();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        bindPhoneBtn.setClickable(true);
                    }
                }, 1000);
            }
        } else if (bindBackBtn != null && v.getId() == bindBackBtn.getId()) {
            // Back closes the whole hosting activity, not just this fragment.
            getActivity().finish();
        }
    }

    /**
     * Returns true when the number and code are ready to submit; otherwise it toasts the first
     * problem. For code 86 the length check runs first, so an empty number gets the digit-count
     * message, and the empty check only fires for other codes.
     */
    private boolean phoneBangdingSubmit() {
        String phoneStr = bindPhonenumberET.getText().toString().trim();
        if(mCountry_code == 86) {
         if (phoneStr.length() != 11) {
                makeToastShort("输入的手机号位数不对");
                return false;
            }
        }

        if (TextUtils.isEmpty(phoneStr)) {
            makeToastShort("请输入注册手机号");
            return false;
        }
        String identifyStr = bindIdentificationET.getText().toString().trim();
        if (TextUtils.isEmpty(identifyStr)) {
            makeToastShort("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * 获取验证码
     */
    private void getGameVerificationCode() {
        // type is sent as the string "1", while country_code and uid keep their own types. The
        // phone and uid come from userInfo.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", userInfo.phone);
        params.put("type","1");
        params.put("country_code",mCountry_code);
        params.put("uid",userInfo.uid);

        OkhttpRequestUtil.get(getActivity(),
                ServiceInterface.getGameVerificationCode, params,
                new TCallback<GameUserResult>(getActivity(),
                        GameUserResult.class) {

                    @Override
                    public void onSuccess(GameUserResult response, int id) {
                        // Captures the timer in use now, so the delayed reset can tell whether a
                        // later reset has already replaced it.
                        final Timer started = timer;
                        // Fallback reset after 120000 ms, which matches the 120 s countdown.
                        // Normally handler resets first when recLen reaches 0 and swaps timer, so
                        // this returns early; onDestroy also swaps timer, which makes it skip as
                        // well.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (timer != started) {//已重新开始倒计时
                                    return;
                                }
                                try {
                                    timer.cancel();
                                    timer.purge();
                                    task = new MyTimerTask();
                                    timer = new Timer();
                                    recLen = defaultGetIdentificationTime;
                                    bindPhoneBdentificationTxt.setText(getStringId("bzsdk_get_identification"));
                                    bindPhoneBdentificationTxt.setClickable(true);
                                }catch (Exception e){}
                            }
                        }, 2 * 60 * 1000);

                        makeToastShort(response.getMsg());
                    }

                    @Override
                    public void onFaild(int errCode, String errMsg) {
                        // On failure the countdown is torn down after 100 ms and the link is
                        // re-enabled, so the user can retry at once. Exceptions are swallowed, for
                        // example when the view is already gone.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    timer.cancel();
                                    timer.purge();
                                    task = new MyTimerTask();
                                    timer = new Timer();
                                    recLen = defaultGetIdentificationTime;
                                    bindPhoneBdentificationTxt.setText(getStringId("bzsdk_get_identification"));
                                    bindPhoneBdentificationTxt.setClickable(true);
                                }catch (Exception e){}
                            }
                        }, 100);
                        makeToastShort(errMsg);
                    }
                });

    }

    /**
     * Submits the phone, code and login credentials to bind the number. Both outcomes hide the
     * form and show the state panel, with an icon and text for the result.
     */
    private void bindMobile() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", userInfo.phone);
        params.put("code", userInfo.identification);
        params.put("uid", userInfo.uid);
        params.put("country_code", mCountry_code);

        params.put("sdk_uid", userInfo.appuid);
        params.put("token", userInfo.loginToken);
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));

        OkhttpRequestUtil.post(getActivity(), ServiceInterface.isGameBangdingPhone, params,
                new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

                    @Override
                    public void onSuccess(GameUserResult response, int id) {
                        bindPhone.setVisibility(View.GONE);
                        bindStateLayout.setVisibility(View.VISIBLE);
                        bindStateIcon.setImageResource(getDrawableId("bind_state_true"));
                        bindStateTxt.setText("手机号绑定成功！");

                        JSONObject json =new JSONObject();
                        try {
                            // gameId is added, parsed as an int, only when the id string is
                            // non-empty.
                            if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
                                json.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
                            }
                            json.put("gameName",Util.getCurrentApplicationName(getActivity()));
                            // userName, mobile and loginTime are read from the UserManager record;
                            // onClick set the phone in that same record.
                            json.put("userName",UserManager.getInstance(getActivity()).getUserInfo().username);
                            json.put("mobile",UserManager.getInstance(getActivity()).getUserInfo().phone);
                            json.put("loginTime",UserManager.getInstance(getActivity()).getUserInfo().loginTime);

                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        AppLog.onEventV3("onEventBindingSuccess",json);
                    }

                    @Override
                    public void onFaild(int errCode, String errMsg) {
                        bindPhone.setVisibility(View.GONE);
                        bindStateLayout.setVisibility(View.VISIBLE);
                        bindStateIcon.setImageResource(getDrawableId("bind_state_false"));
                        bindStateTxt.setText("手机号绑定失败！");
                        try {
                            makeToastShort("" + errMsg);
                        }catch (Exception e){
                        }
                    }
                });

    }


    /**
     * Cancels the countdown and installs a fresh Timer, task and recLen. Any delayed reset still
     * pending from getGameVerificationCode then sees a different timer and exits.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //停止倒计时，再次打开时重新开始
        timer.cancel();
        task = new MyTimerTask();
        timer = new Timer();
        recLen = defaultGetIdentificationTime;
    }

    /**
     * Runs on the Timer's background thread, so it only lowers recLen and hands the UI work to
     * handler with a what=1 message.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            recLen--;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);

        }
    }

    /**
     * Created when the fragment is constructed, so it is bound to that thread's Looper, and
     * handleMessage redraws the label there.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                bindPhoneBdentificationTxt.setText(Html.fromHtml("<u>" + recLen + "秒" +"</u>"));
                // At zero this runs the same reset as the request callbacks: cancel and purge, a
                // fresh Timer and task, recLen back to 120, and the get-code text and click
                // restored.
                if (recLen <= 0) {
                    try {
                        timer.cancel();
                        timer.purge();
                        task = new MyTimerTask();
                        timer = new Timer();
                        recLen = defaultGetIdentificationTime;
                        bindPhoneBdentificationTxt.setText(getStringId("bzsdk_get_identification"));
                        bindPhoneBdentificationTxt.setClickable(true);
                    }catch (Exception e){}
                }
            }
        }

    };
}
