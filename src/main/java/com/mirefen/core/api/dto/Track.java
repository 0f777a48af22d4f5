package com.mirefen.core.api.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped track; in history entries id is the entry's own id and music_id the track's.
 */
public class Track {
    @SerializedName("id")
    private long mId;

    /**
     * Gson leaves this at 0 when the reply carries no music_id.
     */
    @SerializedName("music_id")
    private long mMusicId;

    @SerializedName("meta")
    private String mMeta;

    /**
     * Null when the reply has no image_url.
     */
    @SerializedName("image_url")
    private String mImageUrl;

    public long getId() {
        return mId;
    }
    public long getMusicId() {
        return mMusicId;
    }
    public String getMeta() {
        return mMeta;
    }
    public String getImageUrl() {
        return mImageUrl;
    }
}
