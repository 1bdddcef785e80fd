/*
 * Gson envelope for a single-advertisement reply: the data object plus an error code and message.
 * hasError is true for any nonzero code, and an absent error_code deserializes to 0, so a reply
 * without one counts as success.
 */
package com.almevik.pads.response;

import com.google.gson.annotations.SerializedName;
import com.almevik.pads.model.Pads;

public class PadsResponse {

    @SerializedName("error_code")
    private int mErrorCode;

    @SerializedName("error_message")
    private String mErrorMessage;

    @SerializedName("data")
    private Pads mPads;

    public PadsResponse() {

    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public Pads getPads() {
        return mPads;
    }

    public boolean hasError(){
        return mErrorCode != 0;
    }
}
