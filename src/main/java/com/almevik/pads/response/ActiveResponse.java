/*
 * Gson envelope for the activation reply, wrapping the data model with an error code and message;
 * any nonzero code counts as an error.
 */
package com.almevik.pads.response;

import com.google.gson.annotations.SerializedName;
import com.almevik.pads.model.ActiveModel;

public class ActiveResponse {

    @SerializedName("data")
    private ActiveModel mActiveModel;

    @SerializedName("error_code")
    private int mErrorCode;

    @SerializedName("error_message")
    private String mErrorMessage;

    public boolean hasError() {
        return mErrorCode != 0;
    }

    public ActiveModel getActiveModel() {
        return mActiveModel;
    }
}
