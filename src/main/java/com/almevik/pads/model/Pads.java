/*
 * Gson-mapped description of one advertisement: its text, link, media URLs, expected video size
 * and a local download flag. Gson builds the instances, and they travel between components as JSON
 * strings.
 */
package com.almevik.pads.model;

import com.google.gson.annotations.SerializedName;

public class Pads {

    @SerializedName("id")
    private String mId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("link")
    private String mLink;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("type")
    private String mType;

    /**
     * The JSON key "url" holds the image address, not the click link.
     */
    @SerializedName("url")
    private String mImageUrl;

    @SerializedName("video_url")
    private String mVideoUrl;

    /**
     * Expected video length in bytes, which DownloadService compares with the local file length;
     * it stays 0 when the key is absent.
     */
    @SerializedName("video_size")
    private long mSize;

    @SerializedName("url_close")
    private String mCloseUrl;

    /**
     * It has no annotation, but Gson still writes and reads it under its field name, so the flag
     * survives the JSON round trip to the services.
     */
    private boolean isDownloadFinish;

    public Pads() {

    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public String getlink() {
        return mLink;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getId() {
        return mId;
    }

    public String getCloseUrl() {
        return mCloseUrl;
    }

    public void setDownloadFinish(boolean isDownload) {
        isDownloadFinish = isDownload;
    }

    public boolean isDownloadFinish() {
        return isDownloadFinish;
    }

    public long getVideoSize(){
        return mSize;
    }


}
