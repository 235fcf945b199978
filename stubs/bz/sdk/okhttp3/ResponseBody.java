/*
 * Stand-in for the device module's repackaged OkHttp 3 (not served): a response body, read from okhttp3's.
 */
package bz.sdk.okhttp3;

import java.io.IOException;

public final class ResponseBody {
    private final okhttp3.ResponseBody delegate;

    ResponseBody(okhttp3.ResponseBody delegate) {
        this.delegate = delegate;
    }

    public String string() throws IOException {
        return delegate.string();
    }
}
