/*
 * Builds one shared OkHttp client and three Retrofit instances on top of it, and hands out typed
 * service interfaces for news, video and the site list. getInstance creates the singleton lazily
 * and builds a new one if any of the three static Retrofit fields is null. The constructor fills
 * those fields, so callers reach a service through getInstance followed by one of the get methods.
 * All three Retrofit instances parse JSON with Gson and can return RxJava 2 types as well as Call.
 */
package app.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static ApiClient instance;
    private OkHttpClient httpClient;
    private static Retrofit newsRetrofit;
    private static Retrofit videoRetrofit;
    private static Retrofit antivirusRetrofit;

    private ApiClient() {
        if (httpClient==null){
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // Full request and response bodies are logged only in debuggable builds; other builds
            // log headers alone.
            if (DeviceUtils.isDebuggable()) {
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            } else {
                logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            }
            httpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .build();
        }

        newsRetrofit = createRetrofit(ServiceBase.of("https://newsapi.org/v2/"));
        videoRetrofit = createRetrofit(ServiceBase.of("https://video-api.example"));
        antivirusRetrofit = createRetrofit(ServiceBase.of("https://sites.example"));
    }

    public static ApiClient getInstance() {
        // Building a new instance here also builds a new OkHttp client, because httpClient is an
        // instance field and the constructor creates it again.
        if (instance == null||videoRetrofit==null||newsRetrofit==null||antivirusRetrofit==null) {
            instance = new ApiClient();
        }
        return instance;
    }


    private Retrofit createRetrofit(String baseUrl) {
        if (httpClient==null){
            httpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .build();
        }

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }


    /**
     * Each call gets a new proxy from Retrofit.create, backed by the static Retrofit field that
     * the latest constructor set.
     */
    public VideoApi getVideoApi() {
        return videoRetrofit.create(VideoApi.class);
    }

    public MainApi getNewsApi() {
        return newsRetrofit.create(MainApi.class);
    }

    public HotSiteApi getAntivirusApi(){
        return antivirusRetrofit.create(HotSiteApi.class);
    }
}
