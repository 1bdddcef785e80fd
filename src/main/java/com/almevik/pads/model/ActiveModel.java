/*
 * Gson-mapped data part of the activation reply: the app id, the device id and the advertisement
 * list, of which only the list has a getter.
 */
package com.almevik.pads.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ActiveModel {

    @SerializedName("appId")
    private String mAppId;

    @SerializedName("duid")
    private String mDuid;

    @SerializedName("advertises")
    private ArrayList<Pads> mAdvertises;

    public ArrayList<Pads> getAdvertises() {
        return mAdvertises;
    }

}
