/*
 * Holds process-wide state for an app that must subclass it. onCreate publishes the instance,
 * builds one Gson, opens a private SharedPreferences file named by the subclass's application id
 * and activates AppMetrica analytics when a key is configured. Server and channel lookups combine
 * a server list set from outside with the preferred ids saved through Preferences, falling back to
 * first entries. getRetrofit builds an API client around the shared Gson. Preferences methods read
 * mInstance, so they work only after onCreate has run.
 */
package com.mirefen.core;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mirefen.core.api.MireFenApi;
import com.mirefen.core.api.dto.Channel;
import com.mirefen.core.api.dto.Server;
import com.mirefen.core.services.PlayerService;
import com.mirefen.core.ui.activities.MainActivity;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.net.URL;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class App extends Application {
    /**
     * Assigned in onCreate and null before it; getInstance and every Preferences method read it.
     */
    private static App mInstance;
    private Gson mGson;
    private SharedPreferences mSharedPreferences;

    /**
     * Null until setServerList is called; while it is null, getServer and getChannel return null.
     */
    private List<Server> mServerList;

    public static App getInstance() { return mInstance; }

    /**
     * Hours are neither padded nor wrapped, while minutes and seconds always get two digits; meant
     * for non-negative input. Example: 3725 gives hours 1, s = 125, m = 2 and x = 5, so "1:02:05";
     * 90000 gives "25:00:00".
     */
    public static String formatSeconds(long seconds) {
        long s = seconds % 3600;
        String timeStr = "";
        timeStr += Long.toString(seconds / 3600);
        timeStr += ":";
        long m = s / 60;
        timeStr += (m < 10 ? "0" : "") + m;
        timeStr += ":";
        long x = s % 60;
        timeStr += (x < 10 ? "0" : "") + x;
        return timeStr;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mGson = new GsonBuilder().create();
        // The file name comes from the subclass, so each app built on this class keeps its own
        // preferences file.
        mSharedPreferences = getApplicationContext().getSharedPreferences(getApplicationId(), MODE_PRIVATE);

        String yandexMetrikaKey = getString(R.string.yandex_metrika_key);

        // With an empty key resource, analytics and activity auto-tracking are never turned on.
        if (!TextUtils.isEmpty(yandexMetrikaKey)) {
            YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(yandexMetrikaKey).build();
            YandexMetrica.activate(getApplicationContext(), config);
            YandexMetrica.enableActivityAutoTracking(this);
        }
    }

    public Gson getGson() {
        return mGson;
    }

    //getters and setters
    public void setServerList(List<Server> serverList) { this.mServerList = serverList; }
    public List<Server> getServerList() { return mServerList; }

    public Server getServer() { return getServer(App.Preferences.getPreferredServerId()); }

    /**
     * UNKNOWN_ID and an id missing from the list both fall back to the first server, so a removed
     * preferred server still yields a result. An empty non-null list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public Server getServer(long expectedServerId) {
        if (mServerList != null) {
            if (expectedServerId == Preferences.UNKNOWN_ID) {
                return mServerList.get(0);
            }

            for (Server s : mServerList) {
                if (s.getId() == expectedServerId) {
                    return s;
                }
            }

            return mServerList.get(0);
        }

        return null;
    }

    public Channel getChannel(long serverId) {
        // Channel preferences are stored per server, so each server remembers its own channel.
        return getChannel(serverId, Preferences.getPreferredChannelId(serverId));
    }

    public Channel getChannel(long serverId, long expectedChannelId) {
        // getServer already falls back to the first server, so an unknown serverId searches that
        // server's channels instead of returning null. UNKNOWN_ID or an unmatched channel id picks
        // the first channel, and an empty channel list throws.
        Server server = getServer(serverId);
        if (server != null) {
            if (expectedChannelId == Preferences.UNKNOWN_ID) {
                return server.getChannels().get(0);
            }

            for (Channel c : server.getChannels()) {
                if (c.getId() == expectedChannelId) {
                    return c;
                }
            }

            return server.getChannels().get(0);
        }

        return null;
    }

    public abstract String getApplicationId();
    public abstract Class<? extends PlayerService> getPlayerServiceClass();
    public abstract Class<? extends MainActivity> getMainActivityClass();

    /**
     * Builds a new OkHttpClient and Retrofit on every call; nothing is cached. Retrofit rejects a
     * base URL whose path does not end in "/".
     */
    public MireFenApi getRetrofit(URL baseUrl) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .build();

        return retrofit.create(MireFenApi.class);
    }

    public static class Constants {
        public static final String ARG_STREAM_URL = "ARG_STREAM_URL";
        public static final String ARG_SERVER_TITLE = "ARG_SERVER_TITLE";
        public static final String ARGS = "ARGS";
    }

    public static class Preferences {
        /**
         * Sentinel returned when no id has been saved; getServer and getChannel treat it as "take
         * the first entry".
         */
        public final static long UNKNOWN_ID = -1;

        private final static String PREFERRED_SERVER_ID = "PREFERRED_SERVER_ID";
        private final static String PREFERRED_CHANNEL_ID = "PREFERRED_CHANNEL_ID";
        private final static String AUTO_START = "AUTO_START";
        private final static String DEFAULT_VOLUME = "DEFAULT_VOLUME_FLOAT";
        private final static String DEFAULT_TIMER = "DEFAULT_TIMER";

        public static long getPreferredServerId() {
            return mInstance.mSharedPreferences.getLong(PREFERRED_SERVER_ID, UNKNOWN_ID);
        }

        public static void setPreferredServerId(long serverId) {
            // apply() updates the in-memory value at once and writes to disk in the background.
            mInstance.mSharedPreferences.edit().putLong(PREFERRED_SERVER_ID, serverId).apply();
        }


        public static long getPreferredChannelId(long serverId) {
            // Keys are built per server: server 3 reads "PREFERRED_CHANNEL_ID-3".
            return mInstance.mSharedPreferences.getLong(PREFERRED_CHANNEL_ID + "-" + serverId, UNKNOWN_ID);
        }
        public static void setPreferredChannelId(long serverId, long channelId) {
            mInstance.mSharedPreferences.edit().putLong(PREFERRED_CHANNEL_ID + "-" + serverId, channelId).apply();
        }

        public static boolean isAutoStartEnabled() { return mInstance.mSharedPreferences.getBoolean(AUTO_START, false);  }
        public static void setAutoStartEnabled(boolean enabled) { mInstance.mSharedPreferences.edit().putBoolean(AUTO_START, enabled).apply(); }

        /**
         * Defaults to 0.5 when unset; SharedPreferences throws ClassCastException if the key holds
         * a value of another type.
         */
        public static float getDefaultVolume() { return mInstance.mSharedPreferences.getFloat(DEFAULT_VOLUME, 0.5f); }
        public static void setDefaultVolume(float volume) { mInstance.mSharedPreferences.edit().putFloat(DEFAULT_VOLUME, volume).apply(); }

        /**
         * Defaults to 60 * 60 = 3600 when unset.
         */
        public static int getDefaultTimer() { return mInstance.mSharedPreferences.getInt(DEFAULT_TIMER, 60 * 60); }
        public static void setDefaultTimer(int timer) { mInstance.mSharedPreferences.edit().putInt(DEFAULT_TIMER, timer).apply(); }

    }
}
