/*
 * Gson sets each flag from the refusal body and leaves it false when its key is absent, so the
 * flags tell which limit blocked the request.
 */
package com.mirefen.core.api.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped error body of a refused track request.
 */
public class Error {
    @SerializedName("ip_blocked")
    private boolean mIpBlocked;

    @SerializedName("track_blocked")
    private boolean mTrackBlocked;

    public boolean isIpBlocked() {
        return mIpBlocked;
    }
    public boolean isTrackBlocked() {
        return mTrackBlocked;
    }
}
