/*
 * Gson fills one object of the API's "AllDetails" array by the SerializedName keys. duration is a
 * boxed Long, so a missing key leaves null instead of 0.
 */
package com.dorvetix.kitesdaysong2018.pojo;

import com.google.gson.annotations.SerializedName;

public class AllDetail {

    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("duration")
    private Long duration;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public Long getDuration() {
        return duration;
    }
}
