/*
 * Lets ExoPlayer's manager build the player notification, then attaches one shared custom content
 * view whose two buttons send PendingIntents to the app's player service.
 * createWithNotificationChannel creates a low-importance channel before the manager is
 * constructed. Each rebuild runs createNotification again, which points the play/stop button at
 * pause or play according to the player's current state.
 */
package com.mirefen.core.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.mirefen.core.App;
import com.mirefen.core.R;

/**
 * ExoPlayer's notification manager with the app's own content view: the notification_media_small
 * layout, which the media description adapter fills each time the notification is built.
 */
public class PlayerNotificationManager extends com.google.android.exoplayer2.ui.PlayerNotificationManager {
    private final Context mContext;
    /**
     * The one RemoteViews kept for the manager's lifetime. Every build sets its click intents
     * again and reattaches it, and getNotificationLayout hands out this same object so other code
     * can fill its views.
     */
    private final RemoteViews mNotificationLayout;

    public PlayerNotificationManager(Context context, String channelId, int notificationId,
                                     MediaDescriptionAdapter mediaDescriptionAdapter,
                                     @Nullable NotificationListener notificationListener) {
        super(context, channelId, notificationId, mediaDescriptionAdapter, notificationListener);
        mContext = context;
        mNotificationLayout = new RemoteViews(context.getPackageName(), R.layout.notification_media_small);
    }

    public static PlayerNotificationManager createWithNotificationChannel(
            Context context, String channelId, @StringRes int channelName, @StringRes int channelDescription,
            int notificationId, MediaDescriptionAdapter mediaDescriptionAdapter,
            @Nullable NotificationListener notificationListener) {
        // The channel is created first so it exists before any notification is posted on it.
        NotificationUtil.createNotificationChannel(context, channelId, channelName, channelDescription,
                NotificationUtil.IMPORTANCE_LOW);
        return new PlayerNotificationManager(context, channelId, notificationId, mediaDescriptionAdapter,
                notificationListener);
    }

    public RemoteViews getNotificationLayout() {
        return mNotificationLayout;
    }

    @Nullable
    @Override
    protected NotificationCompat.Builder createNotification(Player player, @Nullable NotificationCompat.Builder builder,
                                                           boolean ongoing, @Nullable Bitmap largeIcon) {
        // If the superclass returns no builder, null is passed on.
        builder = super.createNotification(player, builder, ongoing, largeIcon);
        // The play/stop button sends the service the action its onStartCommand handles; close
        // sends pause too, the only stop the service takes from an intent.
        mNotificationLayout.setOnClickPendingIntent(R.id.notification_playpause,
                serviceIntent(player.isPlaying() ? ACTION_PAUSE : ACTION_PLAY));
        mNotificationLayout.setOnClickPendingIntent(R.id.notification_close,
                serviceIntent(ACTION_PAUSE));
        return builder == null ? null : builder.setCustomContentView(mNotificationLayout);
    }

    private PendingIntent serviceIntent(String action) {
        Intent intent = new Intent(mContext, App.getInstance().getPlayerServiceClass()).setAction(action);
        // Both intents use request code 0 and the same service component but have different
        // actions, so Android keeps them as separate PendingIntents. FLAG_UPDATE_CURRENT reuses an
        // existing PendingIntent for the same action.
        return PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
