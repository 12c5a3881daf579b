package com.jalvora.quiz.data.remote;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

/** The API under the base URL hundell. */
public interface ApiInterface {
    @GET("settings")
    Call<ResponseBody> getSetting();
}
