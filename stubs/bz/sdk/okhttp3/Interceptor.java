/*
 * Stand-in for the device module's repackaged OkHttp 3 (not served): OkHttpClient.Builder hands it to okhttp3.
 */
package bz.sdk.okhttp3;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
