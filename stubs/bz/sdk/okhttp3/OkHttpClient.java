/*
 * Stand-in for the device module's repackaged OkHttp 3 (not served): the client and its builder hand
 * the work to okhttp3's, which is served; interceptors and callbacks see this package's types.
 * Its calls share one dispatcher with the SDK's okhttputils stand-in, so a run can wait for all requests at once.
 */
package bz.sdk.okhttp3;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class OkHttpClient {
    private final okhttp3.OkHttpClient delegate;

    public OkHttpClient() {
        this(com.zhy.http.okhttp.OkHttpUtils.getClient());
    }

    OkHttpClient(okhttp3.OkHttpClient delegate) {
        this.delegate = delegate;
    }

    public Call newCall(Request request) {
        final okhttp3.Call call = delegate.newCall(request.delegate);
        return new Call() {
            @Override
            public void enqueue(final Callback responseCallback) {
                final Call self = this;
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        responseCallback.onFailure(self, e);
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                        try {
                            responseCallback.onResponse(self, new Response(response));
                        } finally {
                            response.close();
                        }
                    }
                });
            }
        };
    }

    public static final class Builder {
        private final okhttp3.OkHttpClient.Builder delegate = com.zhy.http.okhttp.OkHttpUtils.getClient().newBuilder();

        public Builder addInterceptor(final Interceptor interceptor) {
            delegate.addInterceptor(new okhttp3.Interceptor() {
                @Override
                public okhttp3.Response intercept(final okhttp3.Interceptor.Chain chain) throws IOException {
                    return interceptor.intercept(new Interceptor.Chain() {
                        @Override
                        public Request request() {
                            return new Request(chain.request());
                        }

                        @Override
                        public Response proceed(Request request) throws IOException {
                            return new Response(chain.proceed(request.delegate));
                        }
                    }).delegate;
                }
            });
            return this;
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            delegate.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            delegate.readTimeout(timeout, unit);
            return this;
        }

        public Builder proxy(Proxy proxy) {
            delegate.proxy(proxy);
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(delegate.build());
        }
    }
}
