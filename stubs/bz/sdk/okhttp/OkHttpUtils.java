/*
 * Stand-in for the device module's repackaged okhttputils (not served): keeps the client that the
 * module registers; its requests go through that client (see bz.sdk.okhttp3, handed to okhttp3).
 */
package bz.sdk.okhttp;

import bz.sdk.okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client;

    private OkHttpUtils(OkHttpClient client) {
        this.client = client;
    }

    public static synchronized OkHttpUtils initClient(OkHttpClient client) {
        instance = new OkHttpUtils(client == null ? new OkHttpClient() : client);
        return instance;
    }

    public static synchronized OkHttpUtils getInstance() {
        return instance == null ? initClient(null) : instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
