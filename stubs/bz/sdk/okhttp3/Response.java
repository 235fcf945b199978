/*
 * Stand-in for the device module's repackaged OkHttp 3 (not served): a response, read from okhttp3's.
 */
package bz.sdk.okhttp3;

public final class Response {
    final okhttp3.Response delegate;

    Response(okhttp3.Response delegate) {
        this.delegate = delegate;
    }

    public ResponseBody body() {
        return new ResponseBody(delegate.body());
    }
}
