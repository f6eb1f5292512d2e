/*
 * Builds OkHttp-backed Retrofit instances with four timeout setups, each cached in its own static
 * field. Every request passes through the SERVER_SETTING interceptor, which rewrites its URL
 * through AppController.serverUrl before it is sent; three factories also put a BASIC logger ahead
 * of it. ApiUtils turns three of these instances into RetroFitService proxies.
 */
package cyriNia.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cyriNia.volley.AppController;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each of the four factories keeps its own static Retrofit, with its own timeouts. Its first call
 * builds it; later calls to the same factory return it unchanged, whatever baseUrl they ask for.
 */
public class RetrofitClient {

    /**
     * Each stays null until the matching factory's first call and is never reset, so each factory
     * keeps its first baseUrl and timeouts for the life of the process.
     */
    private static Retrofit retrofit = null, retrofitLarge = null, retrofitSmall = null, retrofitTimeOut = null;

    // The server setting (AppController.serverUrl): every request goes to it, if given.
    private static final Interceptor SERVER_SETTING = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            // Only the URL changes; newBuilder copies method, headers and body from the original
            // request.
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(AppController.serverUrl(request.url().toString())).build());
        }
    };

    /**
     * A new OkHttpClient is built on every call, but it is attached only while retrofit is still
     * null; on later calls it is discarded and the cached instance keeps its first client.
     */
    public static Retrofit getClient(String baseUrl) {

        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Request lines only; bodies carry passwords, OTPs and payment data
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Interceptors run in the order added, so the logger's outgoing request line shows the URL
        // before SERVER_SETTING rewrites it.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor)
                .addInterceptor(SERVER_SETTING)
                .connectTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .build();

        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getClientWithLarge(String baseUrl) {
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // 180 seconds each for connect, write and read.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor)
                .addInterceptor(SERVER_SETTING)
                .connectTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .build();

        if (retrofitLarge == null) {
            retrofitLarge = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofitLarge;
    }

    static Retrofit getClientWithSmallTimeOut(String baseUrl) {
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Lenient parsing lets this client tolerate malformed JSON such as unquoted names;
        // disableHtmlEscaping keeps characters such as < and & unescaped when serializing request
        // bodies.
        Gson gson = new GsonBuilder().setLenient().disableHtmlEscaping().create();
        // Six seconds per phase: a server slower than that to connect, accept the body or answer
        // fails the call with a timeout.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor)
                .addInterceptor(SERVER_SETTING)
                .connectTimeout(6, TimeUnit.SECONDS)
                .writeTimeout(6, TimeUnit.SECONDS)
                .readTimeout(6, TimeUnit.SECONDS)
                .build();

        if (retrofitSmall == null) {
            retrofitSmall = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofitSmall;

    }


    /**
     * Same 40-second limits as getClient, but without the logging interceptor and with the
     * lenient, non-escaping Gson.
     */
    public static Retrofit getClientWithTimeOut(String baseUrl) {

        Gson gson = new GsonBuilder().setLenient().disableHtmlEscaping().create();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(SERVER_SETTING)
                .connectTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .build();

        if (retrofitTimeOut == null) {
            retrofitTimeOut = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
        }
        return retrofitTimeOut;
    }


}
