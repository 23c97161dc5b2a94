/*
 * Holds one process-wide pair of Retrofit instances, one for the loan base URL and one for the
 * mall base URL. Both use Gson conversion, RxJava call adapters and an OkHttpClient built the same
 * way. The singleton is created on the first getInstance call through the holder class, and its
 * constructor builds both instances from the NrConstant URLs at that moment. Setters let callers
 * swap an instance, and createRetrofit(String) replaces the loan slot with one built on a default
 * client.
 */
package com.dortero.netrequest;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.net.Proxy;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NrRetrofitFactory {

    private Retrofit mRetrofit = null;
    private Retrofit mMallRetrofit = null;

    private NrRetrofitFactory() {
        // In a fresh object both fields are null, so both builds run here every time.
        if (mRetrofit == null) {
            createRetrofit();
        }
        if (mMallRetrofit == null) {
            createMallRetrofit();
        }
    }


    public Retrofit getmRetrofit() {

        return mRetrofit;
    }

    public void setmRetrofit(Retrofit mRetrofit) {

        this.mRetrofit = mRetrofit;
        // Passing null rebuilds from the current NrConstant.BASE_LOAN_URL, so getmRetrofit does
        // not return null after this setter.
        if (mRetrofit == null) {
            createRetrofit();
        }

    }

    public Retrofit getmMallRetrofit() {

        // A null mall instance, such as one set through setmMallRetrofit, is rebuilt here on
        // demand from the current mall URL.
        if (mMallRetrofit == null) {
            createMallRetrofit();
        }

        return mMallRetrofit;
    }

    public void setmMallRetrofit(Retrofit mMallRetrofit) {
        this.mMallRetrofit = mMallRetrofit;
    }

    public static NrRetrofitFactory getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Holder idiom: the JVM initialises this class on first access, so the instance is created
     * lazily and only once, even with concurrent callers.
     */
    private static class SingleHolder {

        static final NrRetrofitFactory instance = new NrRetrofitFactory();
    }

    /**
     * 创建默认的 Retrofit
     */
    private void createRetrofit() {

        // The loan URL is read at build time; later changes to NrConstant do not affect this
        // instance until it is rebuilt.
        mRetrofit = new Retrofit.Builder()
                .client(constructClient())
                .baseUrl(getLoanBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    private void createMallRetrofit() {
        mMallRetrofit = new Retrofit.Builder()
                .client(constructClient())
                .baseUrl(getMallBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public Retrofit createRetrofit(String basUrl) {
        // No client is given, so Retrofit builds a plain OkHttpClient without the interceptors and
        // proxy setting below. This also replaces the loan instance that getmRetrofit returns.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(basUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return mRetrofit;
    }

    String getLoanBaseUrl() {
        // Logs the URL each time an instance is built.
        Log.d("sss", "loan host url:"+NrConstant.BASE_LOAN_URL);
        return NrConstant.BASE_LOAN_URL;
    }

    String getMallBaseUrl() {
        Log.d("sss", "mall host url:"+NrConstant.BASE_MALL_URL);
        return NrConstant.BASE_MALL_URL;
    }


    /**
     * 创建 OkHttpClient
     *
     * @return OkHttpClient
     */
    private OkHttpClient constructClient() {
        /**
         * 构造 OkHttpClient
         */
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .addNetworkInterceptor(getNetworkInterceptor())
                .addInterceptor(getInterceptor())
                .retryOnConnectionFailure(true);
        //代理
        try {
            String host = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // parseInt throws when the property is unset (null) or not numeric. That jumps to the
            // empty catch and leaves the builder's default proxy behaviour.
            int port = Integer.parseInt(portStr);
            Uri uriProxy = Uri.parse("http://" + host + ":" + port);
            String proxyHost = uriProxy.getHost();
            int proxyPort = uriProxy.getPort();
            // Reached only when a numeric proxy port property exists, and then the client is told
            // to connect directly rather than through a proxy.
            builder.proxy(Proxy.NO_PROXY);

        } catch (Exception error) {
        }
        return builder.build();
    }

    private Interceptor getNetworkInterceptor() {
        return new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                // Removes Content-Type from each network response before the application
                // interceptors and the Gson converter see it.
                return originalResponse.newBuilder().removeHeader("Content-Type").build();
            }

        };
    }

    private Interceptor getInterceptor() {
        return new Interceptor() {

            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // Passes each request through unchanged.
                return chain.proceed(chain.request());
            }
        };
    }

}
