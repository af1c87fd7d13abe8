/*
 * Builds Retrofit service proxies lazily, each on its first request, and caches them in instance
 * fields for reuse by the same RestManager. Every base URL passes through url(), so the server.url
 * system property can redirect all of them. Each proxy gets a Gson converter for JSON bodies.
 * getClient supplies long timeouts for normal calls and getTestClient short ones for a connection
 * check. testConnectionInterface and getApiInterface share one cached field, so whichever runs
 * first fixes the client for both.
 */
package com.pelvanix.zimmedaarnagrik.network;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestManager {
    /**
     * Cached proxies, each null until its getter first runs and reused after that.
     */
    private Service service;
    private ApiInterface apiInterface;
    private OdishaApiInterface odishaApiInterface;
    private ApiInterfaceD2D d2dApiInterface;

    /**
     * The system property server.url (e.g. "http://127.0.0.1:8080/") replaces a written URL's
     * scheme and host; without it the written URL is used.
     */
    public static String url(String written) {
        String server = System.getProperty("server.url");
        return server == null ? written : written.replaceFirst("^https?://[^/]+/", server.replaceFirst("/*$", "/"));
    }

    public Service getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(url("https://service-host.example/"))
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return service;
    }

    private OkHttpClient getClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // NONE level keeps request and response bodies out of the device log.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // Registered as a network interceptor, so it would see each request as actually sent,
        // including redirects; at level NONE it logs nothing.
        builder.networkInterceptors().add(interceptor);

        // Tries modern TLS, then compatible TLS, and also allows plain HTTP, which the d2d base
        // URL needs because it uses http.
        builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS,
                ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));

        builder.connectTimeout(5, TimeUnit.MINUTES); // connect timeout
        builder.readTimeout(2, TimeUnit.MINUTES);    // socket timeout
        builder.writeTimeout(2, TimeUnit.MINUTES);
        return builder.build();
    }

    private OkHttpClient getTestClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.networkInterceptors().add(interceptor);

        builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS,
                ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));

        // Fifteen-second connect and read limits make a failed connection check return quickly;
        // the write timeout keeps OkHttp's default.
        builder.connectTimeout(15, TimeUnit.SECONDS); // connect timeout
        builder.readTimeout(15, TimeUnit.SECONDS);    // socket timeout
        return builder.build();
    }

    public ApiInterface getApiInterface() {
        new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(600, TimeUnit.SECONDS)
                .build();
        if (apiInterface == null) {
            apiInterface = new Retrofit.Builder()
                    .baseUrl(url("https://service-host.example/"))
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterface;
    }

    public ApiInterface testConnectionInterface() {
        // Shares the apiInterface field with getApiInterface: if that ran first, this returns the
        // long-timeout proxy, and if this runs first, getApiInterface later returns the
        // short-timeout one.
        if (apiInterface == null) {
            apiInterface = new Retrofit.Builder()
                    .baseUrl(url("https://service-host.example/"))
                    .client(getTestClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterface;
    }

    public OdishaApiInterface getOdishaApi() {
        new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(600, TimeUnit.SECONDS)
                .build();
        if (odishaApiInterface == null) {
            odishaApiInterface = new Retrofit.Builder()
                    .baseUrl(url("https://service-host.example/"))
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(OdishaApiInterface.class);
        }
        return odishaApiInterface;
    }

    public ApiInterfaceD2D getD2DApi() {
        new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(600, TimeUnit.SECONDS)
                .build();
        if (d2dApiInterface == null) {
            d2dApiInterface = new Retrofit.Builder()
                    .baseUrl(url("http://203.0.113.10:3000/"))
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiInterfaceD2D.class);
        }
        return d2dApiInterface;
    }
}
