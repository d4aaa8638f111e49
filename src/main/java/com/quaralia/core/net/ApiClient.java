package com.quaralia.core.net;

import com.quaralia.core.util.security.SecurityParam;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds Retrofit services that return raw Call&lt;ResponseBody&gt;. Callbacks stay on the
 * network thread: SimpleRequest parses there and posts to the main thread itself.
 */
public class ApiClient {
    private static OkHttpClient client;

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Returns null when the client cannot be built, e.g. for an unusable base URL.
     */
    public static <T> T create(String baseUrl, Class<T> service, SecurityParam param) {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            command.run();
                        }
                    })
                    .build();
            return retrofit.create(service);
        } catch (Exception e) {
            return null;
        }
    }
}
