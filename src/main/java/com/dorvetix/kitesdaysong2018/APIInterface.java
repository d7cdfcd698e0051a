/*
 * Declares a Retrofit endpoint that posts a form-encoded id field to the song script and returns
 * an Example.
 */
package com.dorvetix.kitesdaysong2018;

import com.dorvetix.kitesdaysong2018.pojo.Example;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

interface APIInterface {

    @FormUrlEncoded
    @POST("api/song/get_song.php")
    Call<Example> getSongs(@Field("id") String id);
}
