package com.belravel.common.android.radio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.belravel.common.android.R;
import com.belravel.common.android.util.DLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays a radio stream in the background with a MediaPlayer, as a foreground service with a
 * notification that can stop it. The stream is taken from the static url (set before the service
 * is started); stopping the service stops the stream. Listeners are told, on the main thread,
 * when buffering starts, when the stream plays and when it stops.
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private static final String TAG = "Radio";
    private static final String ACTION_STOP = "com.belravel.common.android.radio.action.STOP";
    private static final String CHANNEL_ID = "radio_playback";
    private static final int NOTIFICATION_ID = 4711;

    /** Small icon of the notification. */
    public static int APP_ICON_ID;
    /** Icon of the notification's stop action. */
    public static int STOP_ICON_ID;
    /** A string resource with a stream url used when url is not set; 0 for none. */
    public static int RESOURCE_ID_URL = 0;

    /** The stream to play. */
    public static String url;
    /** The name of the stream, shown in the notification. */
    public static String streamName;

    /** The service is started (buffering or playing). */
    public static volatile boolean RUNNING = false;
    public static volatile boolean BUFFERING = false;
    public static volatile boolean PLAYING = false;

    public enum RadioStoppageReason {
        /** Stopped by the user or the app. */
        STOPPED,
        /** The stream ended. */
        COMPLETED,
        /** The stream could not be played. */
        ERROR
    }

    public interface RadioServiceListener {
        void onStarted();

        void onStopped(RadioStoppageReason reason);

        void onBufferingStarted();
    }

    private static final List<RadioServiceListener> listeners = new CopyOnWriteArrayList<>();

    public static void addRadioListener(RadioServiceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeRadioListener(RadioServiceListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public static boolean isRegisteredListener(RadioServiceListener listener) {
        return listener != null && listeners.contains(listener);
    }

    private MediaPlayer player;
    private RadioStoppageReason stopReason = RadioStoppageReason.STOPPED;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification());

        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }

        String streamUrl = url;
        if (TextUtils.isEmpty(streamUrl) && RESOURCE_ID_URL != 0) {
            streamUrl = getString(RESOURCE_ID_URL);
        }
        if (TextUtils.isEmpty(streamUrl)) {
            DLog.v(TAG, "No radio stream url");
            stopReason = RadioStoppageReason.ERROR;
            stopSelf();
            return START_NOT_STICKY;
        }

        releasePlayer();
        RUNNING = true;
        BUFFERING = true;
        PLAYING = false;
        for (RadioServiceListener listener : snapshot()) {
            listener.onBufferingStarted();
        }

        try {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnCompletionListener(this);
            player.setDataSource(streamUrl);
            player.prepareAsync();
            DLog.v(TAG, "Buffering radio stream " + streamUrl);
        } catch (Exception e) {
            DLog.e(TAG, "Could not open radio stream " + streamUrl, e);
            stopReason = RadioStoppageReason.ERROR;
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        BUFFERING = false;
        PLAYING = true;
        for (RadioServiceListener listener : snapshot()) {
            listener.onStarted();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DLog.v(TAG, "Radio stream error " + what + "/" + extra);
        stopReason = RadioStoppageReason.ERROR;
        stopSelf();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopReason = RadioStoppageReason.COMPLETED;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        RUNNING = false;
        BUFFERING = false;
        PLAYING = false;
        stopForeground(true);
        RadioStoppageReason reason = stopReason;
        stopReason = RadioStoppageReason.STOPPED;
        for (RadioServiceListener listener : snapshot()) {
            listener.onStopped(reason);
        }
        super.onDestroy();
    }

    private void releasePlayer() {
        if (player != null) {
            try {
                player.reset();
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
        }
    }

    private static List<RadioServiceListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    private android.app.Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null
                && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.radio_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }

        Intent stop = new Intent(this, RadioService.class).setAction(ACTION_STOP);
        PendingIntent stopIntent = PendingIntent.getService(this, 0, stop,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(APP_ICON_ID != 0 ? APP_ICON_ID : android.R.drawable.ic_media_play)
                .setContentTitle(TextUtils.isEmpty(streamName) ? getString(R.string.radio_notification_title) : streamName)
                .setContentText(getString(R.string.radio_notification_text))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .addAction(STOP_ICON_ID != 0 ? STOP_ICON_ID : android.R.drawable.ic_media_pause,
                        getString(R.string.radio_notification_stop), stopIntent);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }
}
