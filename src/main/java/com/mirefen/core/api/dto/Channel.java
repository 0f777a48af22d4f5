/*
 * Holds one stream variant of a server, filled by Gson from the JSON keys named in the
 * SerializedName annotations; the getters only hand back what was parsed, and nothing here writes
 * a field after that.
 */
package com.mirefen.core.api.dto;

import com.google.gson.annotations.SerializedName;

public class Channel {
    @SerializedName("bitrate")
    private String mBitrate;

    @SerializedName("encoding")
    private String mEncoding;

    /**
     * A key absent from the JSON leaves this at 0, as it leaves the sample rate at 0.0.
     */
    @SerializedName("id")
    private long mId;

    @SerializedName("s_format")
    private String mFormat;

    @SerializedName("stream_url")
    private String mStreamUrl;

    @SerializedName("samplerate")
    private double mSampleRate;

    @SerializedName("s_type")
    private String mType;

    public long getId() {
        return mId;
    }
    public String getStreamUrl() {
        return mStreamUrl;
    }
    public String getType() {
        return mType;
    }
    public String getBitrate() {
        return mBitrate;
    }
    public String getFormat() {
        return mFormat;
    }
    public String getEncoding() { return mEncoding; }

    public double getSampleRate() { return mSampleRate; }

    /**
     * Lists id, stream URL, bitrate and format only; encoding, sample rate and type are left out.
     */
    public String toString() {
        return "Channel{" +
                "Id=" + mId +
                ", StreamUrl='" + mStreamUrl + '\'' +
                ", Bitrate='" + mBitrate + '\'' +
                ", Format='" + mFormat + '\'' +
                '}';
    }
}
