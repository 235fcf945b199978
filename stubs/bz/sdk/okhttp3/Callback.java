/*
 * Stand-in for the device module's repackaged OkHttp 3 (not served): answered on okhttp3's worker thread.
 */
package bz.sdk.okhttp3;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
