/*
 * Stand-in for the device module's repackaged OkHttp 3 (not served): a content type, handed to okhttp3's.
 */
package bz.sdk.okhttp3;

public final class MediaType {
    final okhttp3.MediaType delegate;

    MediaType(okhttp3.MediaType delegate) {
        this.delegate = delegate;
    }
}
