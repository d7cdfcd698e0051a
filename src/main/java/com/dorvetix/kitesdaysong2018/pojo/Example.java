/*
 * Top-level API reply that Gson fills: the "AllDetails" array, or null when that key is absent.
 */
package com.dorvetix.kitesdaysong2018.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Example {

    @SerializedName("AllDetails")
    private List<AllDetail> allDetails = null;

    public List<AllDetail> getAllDetails() {
        return allDetails;
    }
}
