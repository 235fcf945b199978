package com.game.sdk.util.okhttputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.dralato.release.Start;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameMsgHint;
import com.game.sdk.domain.GameUserResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TCallbackTest {
    private StandInServer server;
    private Activity activity;
    private final Map<String, Object> results = new HashMap<String, Object>();

    @Before
    public void setUp() {
        server = Start.standIn();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TTWSDKManager.getInstance(activity);
    }

    @Test
    public void signedEnvelopeGivesItsDataAndATamperedOneFailsTheSignCheck() throws Exception {
        String body = Start.get(server.baseUrl() + "getIndexCal");
        TCallback<GameMsgHint> callback = callback(GameMsgHint.class);
        callback.dataKey = "getIndexCal_response";
        assertEquals("1", callback.parseNetworkResponse(response(body), 0).getIs_open());

        assertNull(callback.parseNetworkResponse(response(body.replace("\"is_open\":\"1\"", "\"is_open\":\"0\"")), 0));
        assertEquals("sign校验不一致！", results.get("error"));
    }

    @Test
    public void failureCodeGivesTheServersMessage() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", "nobody");
        params.put("password", "secret123");
        OkhttpRequestUtil.post(activity, ServiceInterface.postGameUserLogin, params, callback(GameUserResult.class));
        Start.await(() -> results.containsKey("error"));
        assertEquals(40002, results.get("code"));
        assertEquals("用户不存在", results.get("error"));
        assertNull(results.get("data"));
    }

    private <T> TCallback<T> callback(Class<T> type) {
        return new TCallback<T>(activity, type) {
            @Override
            public void onSuccess(T t, int id) {
                results.put("data", t);
            }

            @Override
            public void onFaild(int code, String error) {
                results.put("code", code);
                results.put("error", error);
            }
        };
    }

    private static Response response(String body) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }
}
