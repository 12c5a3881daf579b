package com.jalvora.quiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.jalvora.quiz.data.remote.ApiInterface;
import com.jalvora.quiz.di.AppInjector;
import com.jalvora.quiz.ui.downloadmanager.core.DownloadNotifier;
import com.jalvora.quiz.ui.manager.SettingsManager;
import com.jalvora.quiz.util.ApiServiceManager;
import com.jalvora.quiz.util.TimeAsync;
import com.jalvora.quiz.util.Tools;
import com.stringcare.library.SC;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import revengi.dcc.DCCLoader;

/**
 * This is the application entry point, and startup runs as a chain. First the base URL is fetched
 * into hundell, then settings are fetched into the static fields, then dependency injection, ads
 * and download notifications are initialized. The static fields hold built-in defaults until a
 * settings fetch replaces them.
 */
public class EasyPlexApp extends MultiDexApplication implements HasAndroidInjector {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    @Inject
    DispatchingAndroidInjector<Object> androidInjector;
    @Inject
    ApiServiceManager apiServiceManager;
    @Inject
    SettingsManager settingsManager;
    @Inject
    SharedPreferences sharedPreferences;
    public static String hundell;
    public static String RESTRICTED_PACKAGES_JSON = "[\"com.guoshi.httpcanary\",\"org.blokada.alarm.dnschanger\",\"com.adguard.android\",]";
    private static volatile boolean isHundellInitialized = false;
    private static volatile boolean isDependencyInjectionReady = false;
    private static final CountDownLatch hundellLatch = new CountDownLatch(1);
    private static final Object initLock = new Object();
    private static Context context;

    public interface FetchSettingsCallback {
        /**
         * This callback takes 39 positional parameters, and many of them share a type. The call in
         * fetchSettingsDirectly and every implementation must keep this exact order, because
         * swapping two int or two String arguments still compiles.
         */
        void onSuccess(String customMessage,  int flagSecure,int signat,int dataat,int userpath,int pathdata,int slidertimer,String Ramadhan_text,int recommended_movies,String recommended_movies_text,int most_popular,String most_popular_text,int popular_series,String popular_series_text,int choosed_for_you,String choosed_for_you_text,int new_releases,String new_releases_text,int latest_series,String latest_series_text,int latest_animes,String latest_animes_text,int latest_episodes,String latest_episodes_text,int latest_episodes_animes,String latest_episodes_animes_text,int trending_now,String trending_now_text,int latest_movies_amp_series,String latest_movies_amp_series_text,String network_text,String pinned_text,int Ramadhan_status,int player_next,String faselcasting,String PlayerAppID,String PlayerAppLink,int e5er7alplayer,String RESTRICTED_PACKAGES_JSON);
        void onError(Throwable t);
    }

    public static int defaultMp4Url = 0;
    public static String defaultCustomMessage = "null";
    public static String CustomMessage = "null";
    public static String mp4Url = "null";

    public static int signa = 0;
    public static int dataa = 1;
    public static int userpatha = 1;
    public static int pathdataa = 1;

    public static String Ramadhan_text = "رمضان";
    public static int Ramadhan_status = 1;

    public static int slidertimer = 2;
    public static String recommended_movies_text = "موصى به لك";
    public static int recommended_movies = 1;
    public static String most_popular_text = "الأكثر شيوعا";
    public static int most_popular = 1;
    public static String popular_series_text = "مسلسلات شعبية";
    public static int popular_series = 1;
    public static String choosed_for_you_text = "إخترنا لك";
    public static int choosed_for_you = 1;
    public static String new_releases_text = "أحدث الأفلام";
    public static int new_releases = 1;
    public static String latest_series_text = "أحدث المسلسلات";
    public static int latest_series = 1;
    public static String latest_animes_text = "أحدث المسلسلات المدبلجة";
    public static int latest_animes = 1;
    public static String latest_episodes_animes_text = "أحدث الحلقات المدبلجة";
    public static int latest_episodes_animes = 1;
    public static String latest_episodes_text = "أحدث الحلقات";
    public static int latest_episodes = 1;
    public static String trending_now_text = "ترند";
    public static int trending_now = 1;
    public static String latest_movies_amp_series_text = "أفضل 20";
    public static int latest_movies_amp_series = 1;
    public static String network_text = "أقسام";
    public static String pinned_text = "مثبت";
    public static int player_next = 1;
    public static int e5er7alplayer = 1;
    private static final Object lock = new Object();

    public static String faselcaster = "https://cast.example/cast.php?url=";

    public static String PlayerAppID = "com.playeregy.egyplayerapp.OPEN_PLAYER";
    public static String PlayerAppLink = "market://details?id=com.playeregy.egyplayerapp";

    static {
        // This runs once when the class is loaded, before onCreate or any static member of this
        // class is used.
        DCCLoader.initDcc();
    }

    @Override
    public void onCreate() {
        SC.init(this);
        super.onCreate();
        // Until this line runs, getContext returns null and hasNetwork passes null to
        // Tools.checkIfHasNetwork.
        context = getApplicationContext();
        
        // Start fetching API URL directly
        getApiUrlDirectly();
    }

    // Wait for the hundell request to complete
    public static void waitForHundellInitialization() {
        try {
            // Wait maximum 30 seconds for hundell request to complete
            boolean completed = hundellLatch.await(30, TimeUnit.SECONDS);
            if (!completed) {
                Log.w("EasyPlexApp", "Timeout waiting for hundell initialization, using default");
                if (hundell == null) {
                    hundell = TimeAsync.DecodetimeBearer();
                }
                // On timeout the latch is not counted down. Setting the flag lets
                // fetchSettingsDirectly and androidInjector skip the wait on later calls.
                isHundellInitialized = true;
            }
        } catch (InterruptedException e) {
            Log.e("EasyPlexApp", "Interrupted while waiting for hundell", e);
            if (hundell == null) {
                hundell = TimeAsync.DecodetimeBearer();
            }
            isHundellInitialized = true;
            // This restores the interrupt flag, which await cleared when it threw.
            Thread.currentThread().interrupt();
        }
    }

    public static boolean isDependencyInjectionReady() {
        return isDependencyInjectionReady;
    }

    public static boolean isHundellReady() {
        return isHundellInitialized;
    }

    // Fetch API URL directly
    private void getApiUrlDirectly() {
        Log.d("EasyPlexApp", "Fetching API URL directly...");
        
        // Connect and read each get 30 seconds, so a slow request can take longer than the 30
        // second wait in waitForHundellInitialization.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(System.getProperty("easyplex.config.url", "https://config.example/api_urls.json"))
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        String jsonResponse = response.body().string();
                        Log.d("EasyPlexApp", "API Response: " + jsonResponse);

                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        // With a null fallback, a missing key yields null. Both null and an empty
                        // string take the default branch below.
                        String apiUrl = jsonObject.optString("backupApiUrlMain", null);

                        if (apiUrl != null && !apiUrl.isEmpty()) {
                            hundell = apiUrl;
                            Log.d("EasyPlexApp", "API Success - hundell set to: " + hundell);
                        } else {
                            hundell = TimeAsync.DecodetimeBearer();
                            Log.d("EasyPlexApp", "API Success but no backupApiUrlMain - hundell set to default: " + hundell);
                        }
                    } else {
                        response.close();
                        hundell = TimeAsync.DecodetimeBearer();
                        Log.e("EasyPlexApp", "API response not successful - hundell set to default: " + hundell);
                    }
                } catch (Exception e) {
                    hundell = TimeAsync.DecodetimeBearer();
                    Log.e("EasyPlexApp", "Error parsing API response - hundell set to default: " + hundell, e);
                }

                synchronized (initLock) {
                    isHundellInitialized = true;
                    // hundell is written before this countDown, so any thread released from
                    // hundellLatch.await sees the final value. Every branch of onResponse and
                    // onFailure reaches this point, so waiters are always released once the
                    // request ends.
                    hundellLatch.countDown();
                }

                // Continue with dependency injection after getting hundell
                runOnMainThread(() -> continueWithDependencyInjection());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hundell = TimeAsync.DecodetimeBearer();
                Log.e("EasyPlexApp", "API call failed - hundell set to default: " + hundell, e);
                
                synchronized (initLock) {
                    isHundellInitialized = true;
                    hundellLatch.countDown();
                }

                // Continue with dependency injection even if failed
                runOnMainThread(() -> continueWithDependencyInjection());
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // Continue with dependency injection after hundell is ready
    private void continueWithDependencyInjection() {
        Log.d("EasyPlexApp", "Continuing with dependency injection. Final hundell: " + hundell);
        
        synchronized (initLock) {
            // The settings fetch always starts. AppInjector.init runs later in a future callback,
            // outside this lock, unless androidInjector has already initialized the injector.
            fetchSettingsAsync(this).thenRun(() -> {
                Log.d("EasyPlexApp", "Settings fetch completed, now initializing dependency injection");
                if (!isDependencyInjectionReady) AppInjector.init(this);
                isDependencyInjectionReady = true;
                continueInitialization();
            }).exceptionally(e -> {
                Log.e("EasyPlexApp", "Settings fetch failed, but continuing with dependency injection", e);
                if (!isDependencyInjectionReady) AppInjector.init(this);
                isDependencyInjectionReady = true;
                continueInitialization();
                return null;
            });
        }
    }

    private void continueInitialization() {
        Log.d("EasyPlexApp", "Continuing with final initialization...");
        MobileAds.initialize(this, initializationStatus -> Log.d("EasyPlexApp", "Mobile Ads initialized"));
        // Ad requests from a device with this ID are treated as test requests.
        List<String> testDeviceIds = Collections.singletonList("F82EDA4EB7FD701B4D758B3ABB668270");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        DownloadNotifier downloadNotifier = DownloadNotifier.getInstance(this);
        // Channels are created before updates start, because notifications on Android 8 and later
        // need an existing channel.
        downloadNotifier.makeNotifyChans();
        downloadNotifier.startUpdate();

        Log.d("EasyPlexApp", "Initialization completed successfully");
    }

    /**
     * The future completes normally once every field has been updated. It completes exceptionally
     * on any request, parse or update failure. The context argument is only passed through and
     * shadows the static context field.
     */
    public static CompletableFuture<Void> fetchSettingsAsync(Context context) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        // The lock covers only queuing the request. The callback runs later, outside it.
        synchronized (lock) {
            fetchSettingsDirectly(new FetchSettingsCallback() {
                @Override
                public void onSuccess(String customMessage,  int flagSecure,int signat,int dataat,int userpathat,int pathdataat,int slidertime,String Ramadhantext,int recommended_movie,String recommended_movie_text,int mostpopular,String mostpopulartext,int popularseries,String popularseriestext,int choosedforyou,String choosedforyoutext,int newreleases,String newreleasestext,int latestseries,String latestseriestext,int latestanimes,String latestanimestext,int latestepisodes,String latestepisodestext,int latestepisodesanimes,String latestepisodesanimestext,int trendingnow,String trendingnowtext,int latestmoviesampseries,String latestmoviesampseriestext,String networktext,String pinnedtext,int Ramadhanstatus,int playernext,String castfasel,String playerappid,String playerapplink,int e5er7alplayerr,String RESTRICTED_PACKAGES) {
                    try {
                        // Update RESTRICTED_PACKAGES_JSON immediately with fresh data from settings
                        RESTRICTED_PACKAGES_JSON = RESTRICTED_PACKAGES;
                        Log.d("EasyPlexApp", "RESTRICTED_PACKAGES_JSONbo3D: " + RESTRICTED_PACKAGES_JSON);

                        PlayerAppID = playerappid;
                        PlayerAppLink = playerapplink;

                        e5er7alplayer = e5er7alplayerr;


                        CustomMessage = customMessage;
                        // The raw message is kept in CustomMessage, and the result of
                        // TimeAsync.m3u8 goes into defaultCustomMessage.
                        defaultCustomMessage = TimeAsync.m3u8(context,customMessage);
                        signa = signat;
                        dataa = dataat;
                        userpatha = userpathat;
                        pathdataa = pathdataat;
                        Ramadhan_text = Ramadhantext;
                        Ramadhan_status = Ramadhanstatus;
                        slidertimer = slidertime;
                        recommended_movies_text = recommended_movie_text;
                        recommended_movies = recommended_movie;
                        most_popular_text = mostpopulartext;
                        most_popular = mostpopular;
                        popular_series_text = popularseriestext;
                        popular_series = popularseries;
                        choosed_for_you_text = choosedforyoutext;
                        choosed_for_you = choosedforyou;
                        new_releases_text = newreleasestext;
                        new_releases = newreleases;
                        latest_series_text = latestseriestext;
                        latest_series = latestseries;
                        latest_animes_text = latestanimestext;
                        latest_animes = latestanimes;
                        latest_episodes_text = latestepisodestext;
                        latest_episodes = latestepisodes;
                        latest_episodes_animes_text = latestepisodesanimestext;
                        latest_episodes_animes = latestepisodesanimes;
                        trending_now_text = trendingnowtext;
                        trending_now = trendingnow;
                        latest_movies_amp_series_text = latestmoviesampseriestext;
                        latest_movies_amp_series = latestmoviesampseries;
                        faselcaster = castfasel;
                        network_text = networktext;
                        pinned_text = pinnedtext;
                        player_next = playernext;
                        // The flag_secure value from the response is stored in defaultMp4Url.
                        defaultMp4Url = flagSecure;

                        future.complete(null);
                    } catch (Exception e) {
                        // On failure only these three fields are reset; all other static fields
                        // keep their current values.
                        defaultMp4Url = 0;
                        defaultCustomMessage = "null";
                        CustomMessage = "null";
                        e.printStackTrace();
                        future.completeExceptionally(e);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    defaultMp4Url = 0;
                    defaultCustomMessage = "null";
                    CustomMessage = "null";
                    t.printStackTrace();
                    future.completeExceptionally(t);
                }
            }, context);
            return future;
        }
    }

    // Ensure hundell is ready before fetching settings
    public static void fetchSettingsDirectly(FetchSettingsCallback callback, Context context) {
        if (!isHundellInitialized) {
            Log.w("EasyPlexApp", "hundell not yet initialized, waiting...");
            // This blocks the calling thread for up to 30 seconds until hundell is known, because
            // hundell becomes the Retrofit base URL below.
            waitForHundellInitialization();
        }

        // Retrofit throws an IllegalArgumentException here when the base URL is malformed or its
        // path does not end in "/". That error reaches the caller through the callback.
        Retrofit retrofit;
        try {
            retrofit = new Retrofit.Builder()
                    .baseUrl(hundell)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }

        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        retrofit2.Call<ResponseBody> call = apiInterface.getSetting();
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            String jsonResponse = responseBody.string();
                            JSONObject jsonObject = new JSONObject(jsonResponse);

                            // A missing message key falls back to the current
                            // defaultCustomMessage. A value set by an earlier fetch in the same
                            // process is reused; on the first fetch the fallback is the string
                            // "null".
                            String customMessage = jsonObject.optString("mantenance_mode_message", defaultCustomMessage);
                            // Missing numeric keys default to 0 for flag_secure, signa, data,
                            // userpath and pathdata, to 1 for the section and player toggles, and
                            // to 2 for slidertimer.
                            int flagSecure = jsonObject.optInt("flag_secure", 0);
                            int signat = jsonObject.optInt("signa", 0);
                            int dataat = jsonObject.optInt("data", 0);
                            int userpathat = jsonObject.optInt("userpath", 0);
                            int pathdataat = jsonObject.optInt("pathdata", 0);
                            int slidertimer = jsonObject.optInt("slidertimer", 2);
                            String Ramadhan_text = jsonObject.optString("ramodhan", "رمضان كريم");
                            String recommended_movie_text = jsonObject.optString("recommended_movies_text", "موصى به لك");
                            int recommended_movie = jsonObject.optInt("recommended_movies", 1);
                            String most_popular_text = jsonObject.optString("most_popular_text", "الأكثر شيوعا");
                            int most_popular = jsonObject.optInt("most_popular", 1);
                            String popular_series_text = jsonObject.optString("popular_series_text", "مسلسلات شعبية");
                            int popular_series = jsonObject.optInt("popular_series", 1);
                            String choosed_for_you_text = jsonObject.optString("choosed_for_you_text", "إخترنا لك");
                            int choosed_for_you = jsonObject.optInt("choosed_for_you", 1);
                            String new_releases_text = jsonObject.optString("new_releases_text", "أحدث الأفلام");
                            int new_releases = jsonObject.optInt("new_releases", 1);
                            String latest_series_text = jsonObject.optString("latest_series_text", "أحدث المسلسلات");
                            int latest_series = jsonObject.optInt("latest_series", 1);
                            String latest_animes_text = jsonObject.optString("latest_animes_text", "أحدث المسلسلات المدبلجة");
                            int latest_animes = jsonObject.optInt("latest_animes", 1);
                            String latest_episodes_animes_text = jsonObject.optString("latest_episodes_animes_text", "أحدث الحلقات المدبلجة");
                            int latest_episodes_animes = jsonObject.optInt("latest_episodes_animes", 1);
                            String latest_episodes_text = jsonObject.optString("latest_episodes_text", "أحدث الحلقات");
                            int latest_episodes = jsonObject.optInt("latest_episodes", 1);
                            String trending_now_text = jsonObject.optString("trending_now_text", "ترند");
                            int trending_now = jsonObject.optInt("trending_now", 1);
                            String latest_movies_amp_series_text = jsonObject.optString("latest_movies_amp_series_text", "أفضل 20");
                            int latest_movies_amp_series = jsonObject.optInt("latest_movies_amp_series", 1);
                            String network_text = jsonObject.optString("network_text", "أقسام");
                            String pinned_text = jsonObject.optString("pinned_text", "مثبت");
                            int Ramadhan_status = jsonObject.optInt("Ramadhan_status", 1);
                            int player_next = jsonObject.optInt("player_next", 1);

                            // The last five values are read from keys whose names differ from the
                            // fields they fill. The server must send them under these exact keys.
                            int e5er7alplayer = jsonObject.optInt("applovin_banner", 1);
                            String castfasel = jsonObject.optString("wortise_banner_unitid", "https://cast.example/cast.php?url=");
                            String playerappid = jsonObject.optString("ad_unit_id__facebook_rewarded", "com.playeregy.egyplayerapp.OPEN_PLAYER");
                            String playerapplink = jsonObject.optString("ad_unit_id__appodeal_rewarded", "market://details?id=com.playeregy.egyplayerapp");
                            String RESTRICTED_PACKAGES = jsonObject.optString("paypal_client_id", RESTRICTED_PACKAGES_JSON);


                            // With a null callback the response is still read and parsed, then
                            // discarded.
                            if (callback != null) {
                                callback.onSuccess(customMessage, flagSecure, signat,dataat,userpathat,pathdataat,slidertimer,Ramadhan_text,recommended_movie,recommended_movie_text,most_popular,most_popular_text,popular_series,popular_series_text,choosed_for_you,choosed_for_you_text,new_releases,new_releases_text,latest_series,latest_series_text,latest_animes,latest_animes_text,latest_episodes,latest_episodes_text,latest_episodes_animes,latest_episodes_animes_text,trending_now,trending_now_text,latest_movies_amp_series,latest_movies_amp_series_text,network_text,pinned_text,Ramadhan_status,player_next,castfasel,playerappid,playerapplink,e5er7alplayer,RESTRICTED_PACKAGES);
                            }

                            
                        } catch (Exception e) {
                            // This also catches exceptions thrown by callback.onSuccess and
                            // reports them through onError of the same callback.
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(new Exception("Response body is null"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(new Exception("Error: " + response.message()));
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    @Override
    public void onTerminate() {
        // The platform only calls onTerminate on emulators, so this disposal does not run on
        // production devices.
        if (!compositeDisposable.isDisposed()) compositeDisposable.dispose();
        super.onTerminate();
    }

    public static boolean hasNetwork() {
        return Tools.checkIfHasNetwork(context);
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        // If injection is requested before the async startup chain finishes, this initializes the
        // injector here instead of waiting for the settings fetch. Only a thread other than the
        // main thread first waits for hundell, as nothing that the injector builds reads it.
        if (!isDependencyInjectionReady) {
            // Wait for proper initialization
            if (Looper.myLooper() != Looper.getMainLooper()) waitForHundellInitialization();
            if (!isDependencyInjectionReady) {
                AppInjector.init(this);
                isDependencyInjectionReady = true;
            }
        }
        return androidInjector;
    }
}
