/*
 * Parses network responses for the SDK's OkHttp callbacks: the body is either plain JSON holding a
 * data key, public_response and sign, or a hex string that AES_Decrypt turns into such JSON.
 * parseNetworkResponse splits out the three parts, reads the status from public_response as a
 * ResultBean, checks the RSA signature when sdkVersion allows, and deserializes the data part into
 * the constructor's Type. Failures return null and post onFaild to the UI thread, so onResponse
 * passes only non-null results to onSuccess. The two ResultBean fields are shared between parsing
 * and those posted Runnables.
 */
package com.game.sdk.util.okhttputils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.game.sdk.TTWAppService;
import com.game.sdk.util.DevLog;

import java.lang.reflect.Type;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

public abstract class TCallback<T> extends BaseCallback<T> {
    /**
     * Target type for the data part; a null Gson result with this type is treated as a failure.
     */
    private Type type;
    /**
     * Used to post failure callbacks; when non-null it must be an Activity because it is cast to
     * one, and when null, parse failures report nothing.
     */
    private Context mContext;
    protected static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDwzA8GyR4da9qUt/w2paC3Ys80KCp7FafMqHYCpZ7DlzyDJvTPeDdfHxijM9i9skHudUy+s4ML4733dbJcJnkd1prm3HaufMPQtXp7n6/adfd62HY1K+ljGsktngOiT59cq9uX2gY3DwV4+ie4tXrd9mJzBOpkE1VZ/zFKWuvuHQIDAQAB";
    //秘钥参数
    protected static final String KEY = "AES_KEY_16_BYTES";
    protected static final String VI = "AES_IV_16_BYTES_";
    protected static final String CipherMethod = "AES/CBC/PKCS7PADDING";

    public TCallback(Context context, Type type) {
        mContext = context;
        this.type = type;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        final String responseS = response.body().string();
        if (!TextUtils.isEmpty(responseS)) {
            // keys[0] is the data key from the base class; the substring fallbacks below assume
            // the JSON text orders the parts data, public_response, sign.
            final String keys[] = {dataKey, "public_response", "sign"};
            String responseJson = responseS;
            // plain JSON carries the expected keys; otherwise the body is AES-encrypted hex
            if (GsonUtil.getJsonListFromKeys(responseS, keys).size() == 0) {
                // AES_Decrypt returns null on any failure, which sends control to the parse-error
                // branch at the end.
                responseJson = AES_Decrypt(responseS, KEY, VI);
            }
            DevLog.logE("TAG_JSON_" + dataKeyDesc, responseJson + "");
            String data = null;
            if (!TextUtils.isEmpty(responseJson)) {
                String public_response = (String) GsonUtil.getJsonListFromKeys(responseJson, keys).get("public_response");
                if (TextUtils.isEmpty(public_response)) {
                    // Fallback slicing: +2 skips the closing quote and colon after the key, -2
                    // drops the comma and quote before sign, so
                    // "public_response":{"code":1},"sign" yields {"code":1}.
                    public_response = responseJson.substring(responseJson.lastIndexOf(keys[1]) + keys[1].length() + 2, responseJson.lastIndexOf(keys[2]) - 2);
                }
                // The data text is always sliced from the raw JSON, never taken from Gson, and
                // runs from after the data key to just before public_response.
                data = responseJson.substring(responseJson.indexOf(keys[0]) + keys[0].length() + 2, responseJson.lastIndexOf(keys[1]) - 2);
                String sign = (String) GsonUtil.getJsonListFromKeys(responseJson, new String[]{"sign"}).get("sign");
                if (TextUtils.isEmpty(sign)) {
                    // +3 skips the quote, colon and opening quote, and lastIndexOf("}") - 1 drops
                    // the closing quote: "sign":"abc"} gives abc.
                    sign = responseJson.substring(responseJson.lastIndexOf(keys[2]) + keys[2].length() + 3, responseJson.lastIndexOf("}") - 1);
                }
                resultBean = (ResultBean) GsonUtil.getObjectOrListFromGson(public_response, ResultBean.class);
                // Verification runs only when sdkVersion is at least 440; the signed content is
                // ParamUtil.getSign applied to the data text followed by the public_response text.
                if (TTWAppService.sdkVersion >= 440&&!RSA_verify(ParamUtil.getSign(data + public_response), sign)) {
                    // Falls back to -1 when public_response did not parse.
                    final int code = resultBean != null ? resultBean.getCode() : -1;
                    if (mContext != null) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onFaild(code, "sign校验不一致！");
                            }
                        });
                    }
                    // Returning null keeps onResponse from calling onSuccess.
                    return null;
                }
                // If public_response did not parse and the signature check passed or was skipped,
                // no callback fires and null is returned.
                if (resultBean != null) {
                    // Only code 20000 counts as success; any other code is reported with the
                    // sub_msg read from the data part.
                    if (resultBean.getCode() == 20000) {
                        T t = (T) GsonUtil.getObjectOrListFromGson(data, type);
                        if (t != null) {
                            return t;
                        } else {
                            // Data that doesn't deserialize into type is reread as a ResultBean
                            // for its sub_msg, with a fixed message when that also fails.
                            resultResponse = (ResultBean) GsonUtil.getObjectOrListFromGson(data, ResultBean.class);
                            final String msg = resultResponse != null ? resultResponse.getSub_msg() : "暂无数据";
                            if (mContext != null) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onFaild(resultBean.getCode(), msg);
                                    }
                                });
                            }
                        }
                    } else {
                        resultResponse = (ResultBean) GsonUtil.getObjectOrListFromGson(data, ResultBean.class);
                        final String msg = resultResponse != null ? resultResponse.getSub_msg() : "暂无数据";
                        if (mContext != null) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onFaild(resultBean.getCode(), msg);
                                }

                            });


                        }
                    }
                }
            } else {
                if (mContext != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onFaild(-1, "解析错误");
                        }

                    });

                }
            }
            return null;
        }
        return null;

    }

    @Override
    public void onResponse(T response, int id) {
        // Null marks a failure already reported through onFaild, so it is dropped here.
        if (response != null) {
            onSuccess(response, id);
        }

    }

    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
        Log.e("TAG_CODE", e.toString() + "");
        // Unlike parse failures, transport errors call onFaild directly on the thread delivering
        // onError, always with code -1.
        onFaild(-1, "网络异常");
    }

    private ResultBean resultResponse;
    private ResultBean resultBean;

    public abstract void onSuccess(T t, int id);

    public abstract void onFaild(int code, String error);

    /**
     * No-op by default.
     */
    public void needLogin(String msg) {

    }

    /**
     * Decrypts hex with AES-CBC under the UTF-8 bytes of keyStr and viStr, which must give a
     * 16-byte IV and a valid AES key length; bad hex, padding or key sizes all return null. The
     * plaintext is decoded with the platform default charset.
     */
    public static String AES_Decrypt(String texthex, String keyStr, String viStr) {
        try {
            IvParameterSpec iv = new IvParameterSpec(viStr.getBytes("utf-8"));
            SecretKeySpec key = new SecretKeySpec(keyStr.getBytes("utf-8"), "AES");
            Cipher cipher = Cipher.getInstance(CipherMethod);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] decryptedData = cipher.doFinal(hexStr2Bytes(texthex));
            return new String(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static byte[] hexStr2Bytes(String src) {
        // Outer whitespace and spaces are removed; an odd trailing digit is dropped by the
        // halving, and a non-hex character throws NumberFormatException.
        String tmp = src.trim().replace(" ", "").toUpperCase(Locale.US);

        byte[] ret = new byte[tmp.length() / 2];

        for (int i = 0; i < tmp.length() / 2; i++) {
            String h1 = tmp.substring(i * 2, i * 2 + 1);
            String h2 = tmp.substring(i * 2 + 1, i * 2 + 2);

            int iH1 = Integer.decode("0x" + h1);

            iH1 = iH1 << 4;

            int iH2 = Integer.decode("0x" + h2);

            // Example: "1a" gives 0x10 | 0x0A = 0x1A, byte 26.
            ret[i] = (byte) ((iH1 & 0xF0) | (iH2 & 0x0F));
        }

        return ret;
    }
    /**
     * @param content 汇总签名串
     * @param sign    签名Base64
     */
    private boolean RSA_verify(String content, String sign) {
        // Any exception, including a null key from getKey or malformed Base64, yields false, so an
        // invalid signature and an unverifiable one look the same.
        boolean flag = false;
        try {
            byte[] signByte = Base64.decode(sign, Base64.DEFAULT);
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(getKey());
            signature.update(content.getBytes());
            if (signature.verify(signByte)) {
                flag = true;
            }

        } catch (Throwable e) {
        }
        return flag;
    }

    /**
     * Decodes publicKey from Base64 as an X.509 RSA public key; returns null on failure.
     */
    private PublicKey getKey() {
        try {
            PublicKey key = null;
            try {
                byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                key = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return key;
        } finally {
        }
    }

}
