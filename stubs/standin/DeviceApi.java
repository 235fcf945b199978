/*
 * Stand-in for the device-info module's server (the real one can't be had). sys_cid registers a device:
 * its bz id is derived from the device fields it posts (the same device gets the same id), handed out with
 * an expiry time; sys_ec records an event under a registered id. Answers are {"code","msg","data"}.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceApi {
    public static final String PREFIX = "bzdevice/";
    /** How long a device keeps its id, in seconds. */
    public static final long LIFETIME = 24 * 3600;
    private static final List<String> DEVICE_FIELDS = Arrays.asList("uuid", "did", "phone_androidid",
            "phone_brand", "manufacturer", "phone_model", "phone_serial", "phone_mac_addr");

    private final List<Map<String, String>> registrations = new ArrayList<Map<String, String>>();
    private final Map<String, List<Map<String, String>>> events = new HashMap<String, List<Map<String, String>>>();

    /** Every sys_cid request's fields, in order. */
    public synchronized List<Map<String, String>> registrations() {
        return new ArrayList<Map<String, String>>(registrations);
    }

    /** The events recorded under this id. */
    public synchronized List<Map<String, String>> events(String bzDid) {
        return new ArrayList<Map<String, String>>(events.getOrDefault(bzDid, new ArrayList<Map<String, String>>()));
    }

    synchronized JsonObject call(String name, Map<String, String> p) {
        switch (name) {
            case "sys_cid": {
                if (p.getOrDefault("appid", "").isEmpty() || p.getOrDefault("did", "").isEmpty()) {
                    return answer(40001, "缺少appid或设备标识", JsonNull.INSTANCE);
                }
                registrations.add(p);
                StringBuilder fields = new StringBuilder();
                for (String field : DEVICE_FIELDS) {
                    fields.append(p.getOrDefault(field, "")).append('|');
                }
                String bzDid = StandInServer.md5(fields.toString());
                events.putIfAbsent(bzDid, new ArrayList<Map<String, String>>());
                return answer(20000, "success", Sdk7723Api.object("bz_did", bzDid,
                        "expire_time", System.currentTimeMillis() / 1000 + LIFETIME));
            }
            case "sys_ec": {
                List<Map<String, String>> recorded = events.get(p.getOrDefault("bz_did", ""));
                if (recorded == null) {
                    return answer(40004, "设备未登记", JsonNull.INSTANCE);
                }
                recorded.add(p);
                return answer(20000, "success", Sdk7723Api.object("bz_did", p.get("bz_did")));
            }
            default:
                throw new IllegalArgumentException("no such call: " + name);
        }
    }

    private static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject answer = Sdk7723Api.object("code", code, "msg", msg);
        answer.add("data", data);
        return answer;
    }
}
