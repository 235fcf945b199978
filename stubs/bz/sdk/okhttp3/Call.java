/*
 * Stand-in for the device module's repackaged OkHttp 3 (not served): a call that okhttp3 sends.
 */
package bz.sdk.okhttp3;

public interface Call {
    void enqueue(Callback responseCallback);
}
