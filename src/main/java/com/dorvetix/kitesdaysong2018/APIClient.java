package com.dorvetix.kitesdaysong2018;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class APIClient {

    static Retrofit getClient() {
        // the song server of the string resource "url"; the API's paths start at its root
        return new Retrofit.Builder()
                .baseUrl(HttpUrl.get(MyApplication.getInstance().getString(R.string.url)).resolve("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
