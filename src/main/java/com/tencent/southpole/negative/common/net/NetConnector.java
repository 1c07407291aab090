/*
 * Holds one shared Retrofit instance, created on the first getIns call through the holder class,
 * and hands out service proxies from it. The constructor picks the server from an environment
 * code. The debug flag forces "2", and otherwise the debug.negative.env property is read with
 * default "1". Code "3" selects dev, "2" selects test, and any other value leaves release. Dev and
 * test also log full request and response bodies. Every service uses SDKDataConverterFactory, so
 * its bodies are wrapped into and unwrapped from the common envelopes.
 */
package com.tencent.southpole.negative.common.net;

import android.util.Log;

import com.google.gson.Gson;
import com.tencent.southpole.negative.common.CommonPara;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class NetConnector {

    private static final String VERSION = "1.0.1";
    private static final String TAG = "NetConnector";
    private Retrofit retrofit;
    private static final String SERVER_DEV = "https://dev.southpole.example/";
    private static final String SERVER_TEST = "https://test.southpole.example/";
    private static final String SERVER_RELEASE = "https://release.southpole.example/";

    private NetConnector() {

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        String serverUrl = SERVER_RELEASE;
        String env;
        if (CommonPara.getDebug()) {
            Log.i(TAG, "force user debug env, ignore debug.negative.env ");
            env = "2";
        } else {
            env = CommonPara.getProperty("debug.negative.env", "1");
        }
        Log.i(TAG, "version:1.4.3.080.0604 env:" + env);
        if ("3".equals(env)) {
            serverUrl = SERVER_DEV;
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            // set your desired log level
            okHttpBuilder.addInterceptor(logging);
        } else if ("2".equals(env)) {
            serverUrl = SERVER_TEST;
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            // set your desired log level
            okHttpBuilder.addInterceptor(logging);
        } else if ("1".equals(env)) {
            serverUrl = SERVER_RELEASE;
        }
        // Checked after the environment choice, so a non-empty value replaces the dev, test or
        // release URL alike. Retrofit rejects a base URL whose path does not end in '/'.
        String serverOverride = CommonPara.getProperty("debug.mivarex.server", "");
        if (!serverOverride.isEmpty()) {
            serverUrl = serverOverride;
        }
        OkHttpClient client = okHttpBuilder
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .addConverterFactory(SDKDataConverterFactory.create(new Gson()))
                .client(client)
                .build();
    }

    /**
     * Holder idiom: the JVM initializes INS on the first access to Instance, so the constructor
     * runs once and thread-safely.
     */
    static class Instance {
        private static NetConnector INS = new NetConnector();
    }

    public static NetConnector getIns() {
        return Instance.INS;
    }

    /**
     * Each proxy shares the same Retrofit, OkHttp client and converter factory.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }


}
