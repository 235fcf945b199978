/*
 * Stand-in for the release framework's server (the real one can't be had): it checks a 7723 small-account
 * login and hands the game its session token. The check passes only when the sign and login time are the
 * ones the 7723 stand-in issued at that small account's last login.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

class ReleaseApi {
    private final Sdk7723Api sdk;

    ReleaseApi(Sdk7723Api sdk) {
        this.sdk = sdk;
    }

    JsonObject token(Map<String, String> p) {
        if (!sdk.checkIssued(p.getOrDefault("username", ""), p.getOrDefault("sign", ""),
                p.getOrDefault("logintime", ""))) {
            return Sdk7723Api.object("code", "0", "msg", "7723登录校验失败");
        }
        return Sdk7723Api.object("code", "1", "msg", "success", "token", "yxj-" + UUID.randomUUID());
    }
}
