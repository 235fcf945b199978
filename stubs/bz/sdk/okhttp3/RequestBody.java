/*
 * Stand-in for the device module's repackaged OkHttp 3 (not served): a request body, handed to okhttp3's.
 */
package bz.sdk.okhttp3;

import java.io.File;

public class RequestBody {
    final okhttp3.RequestBody delegate;

    RequestBody(okhttp3.RequestBody delegate) {
        this.delegate = delegate;
    }

    public static RequestBody create(MediaType contentType, File file) {
        return new RequestBody(okhttp3.RequestBody.create(contentType == null ? null : contentType.delegate, file));
    }
}
