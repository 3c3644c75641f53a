/*
 * Plays a static playlist of TrainerItems in the background, one after another, reporting each
 * started index and the end of the list to a ResultReceiver and, on API 21 and later, showing a
 * media notification with previous, next and a middle action button. Commands arrive as start
 * intents: extras set the receiver, start index and single-play mode, and action strings are
 * routed to the media session's transport controls or, on older versions, straight to
 * sessionCallback. onCompletion advances through playCurrent, and playItem hands each item to
 * ServicePlaybackRunnable after a short delay. The playlist must be set before the service starts,
 * and a receiver must arrive before playback.
 */
package com.cydelix.mobile.android.en.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.intro.CydelixMobileAndroidActivity;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.reporting.analytics.ErrorReporter;

import java.util.List;

public class VocabularyPlayerService extends Service implements MediaPlayer.OnCompletionListener {

    boolean continuous = true;
    SoundPlayer playbackHelper;

    /**
     * Receives each started index as result code and Activity.RESULT_OK at the end; playCurrent
     * and playPrevious call it without a null check, so a start intent must have supplied it
     * first.
     */
    ResultReceiver resultReceiver;
    /**
     * Set by the caller before starting the service; a null playlist makes onStartCommand stop the
     * service at once, and onDestroy sets it back to null.
     */
    public static List playlist;
    /**
     * Index of the item playing or about to play; may equal playlist.size() once the last item has
     * finished.
     */
    int currentIndex = 0;
    /**
     * Set from the start intent; while true, a completion clears it without advancing, and start
     * intents post no notification.
     */
    boolean singlePlay = false;

    private MediaSessionCompat mediaSession;

    private MediaControllerCompat mediaController;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mediaSession.release();

        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Checked first, so neither the player nor the session is built without a playlist.
        if(playlist==null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // The player, session and callback are built once, on the first start that has a playlist;
        // later starts reuse them.
        if(mediaSession == null) {
            playbackHelper = new SoundPlayer(getApplicationContext(), true);
            playbackHelper.setCompletionListener(this);

            mediaSession = new MediaSessionCompat(getApplicationContext(), "cydelix");

            // The controller exists only on API 21 and later, which is why every transport action
            // below branches on the version and calls sessionCallback directly on older devices.
            if(Build.VERSION.SDK_INT >= 21) {
                try {
                    mediaController = new MediaControllerCompat(getApplicationContext(), mediaSession.getSessionToken());
                } catch (RemoteException e) {
                    ErrorReporter.report(e);
                }
            }

            mediaSession.setCallback(sessionCallback);
        }

        // Extras are optional and only overwrite the state they carry; an index also sets
        // indexPending.
        if(intent!=null){
            if(intent.hasExtra("resultReceiver")) {
                resultReceiver = intent.getParcelableExtra("resultReceiver");
            }

            if(intent.hasExtra("index")) {
                currentIndex =  intent.getIntExtra("index", 0);
                indexPending = true;
            }
            if(intent.hasExtra("singlePlay")) {
                singlePlay =  intent.getBooleanExtra("singlePlay", false);
            }

            // Every non-null start intent on API 21+ outside single-play posts the notification
            // with a Play button, before its action is handled.
            if(Build.VERSION.SDK_INT >= 21 && !singlePlay) {
                showNotification(createAction(android.R.drawable.ic_media_play, "Play", "com.cydelix.mobile.android.action_play"));
            }
        }



        if(intent!=null && intent.getAction()!=null ) {
            String action = intent.getAction();

            // Action names are compared without regard to case, and each maps to the matching
            // transport control.
            if(action.equalsIgnoreCase("com.cydelix.mobile.android.action_play")) {
                if(Build.VERSION.SDK_INT >= 21) {
                    mediaController.getTransportControls().play();
                } else {
                    sessionCallback.onPlay();
                }
            } else if(action.equalsIgnoreCase("com.cydelix.mobile.android.action_pause")) {
                if(Build.VERSION.SDK_INT >= 21) {
                    mediaController.getTransportControls().pause();
                } else {
                    sessionCallback.onPause();
                }

            } else if(action.equalsIgnoreCase("com.cydelix.mobile.android.action_previous")) {
                if(Build.VERSION.SDK_INT >= 21) {
                    mediaController.getTransportControls().skipToPrevious();
                } else {
                    sessionCallback.onSkipToPrevious();
                }
            } else if(action.equalsIgnoreCase("com.cydelix.mobile.android.action_next")) {
                if(Build.VERSION.SDK_INT >= 21) {
                    mediaController.getTransportControls().skipToNext();
                } else {
                    sessionCallback.onSkipToNext();
                }

            } else if(action.equalsIgnoreCase("com.cydelix.mobile.android.action_stop")) {

                if(Build.VERSION.SDK_INT >= 21) {
                    mediaController.getTransportControls().stop();
                } else {
                    sessionCallback.onStop();
                }
            }
        }


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        // Clears the shared playlist, so a later start without a new one stops at once; the
        // notification posted under id 1 is removed.
        playlist=null;

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1);

    }

    /**
     * Builds a notification button that starts this service with the given action. All these
     * PendingIntents share request code 1 but differ by action, and Intent.filterEquals compares
     * actions, so each button keeps its own intent.
     */
    @TargetApi(value = 20)
    final Notification.Action createAction(int drawableId, String title, String action) {

        Intent intent = new Intent(getApplicationContext(), VocabularyPlayerService.class);
        intent.setAction(action);


        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, 0);

        return new Notification.Action.Builder(
                drawableId, title,
                pendingIntent).build();

    }


    @TargetApi(value = 21)
    void showNotification(Notification.Action action) {

        Notification.MediaStyle mediaStyle = new Notification.MediaStyle();

        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 1,
                new Intent(getApplicationContext(), CydelixMobileAndroidActivity.class), 0);

        PendingIntent stopIntent = PendingIntent.getService(getApplicationContext(), 1,
                new Intent(getApplicationContext(), VocabularyPlayerService.class).setAction("com.cydelix.mobile.android.action_stop"), 0);


        Bitmap bitmap=null;

        // If nothing has played yet, the item at currentIndex is shown, so currentIndex must then
        // be a valid index into the playlist.
        if(currentItem==null) {
            currentItem = (TrainerItem) playlist.get(currentIndex);
        }

        // Items with an image id above zero use a 150 x 150 cached bitmap; others get the bundled
        // fallback.
        if(currentItem.getImageId()>0) {
            bitmap = ImageCache.loadBitmap(currentItem.getImageId(), 150, 150, ImageSize.LOCAL);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fallback_image_small);
        }

        // The passed action sits between Previous and Next, making it the middle button; swiping
        // the notification away sends the stop action.
        Notification.Builder builder = new Notification.Builder(this)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.statusbar_icon_white)
                .setContentTitle(new PopupTextParser(currentItem.getLearningText()).getDisplayText())
                .setContentText(new PopupTextParser(currentItem.getLocalizedLearningText()).getDisplayText())
                .setContentIntent(intent)
                .setDeleteIntent(stopIntent)
                .setStyle(mediaStyle)
                .setVisibility(Notification.VISIBILITY_PUBLIC)

                .addAction(this.createAction(android.R.drawable.ic_media_previous, "Previous", "com.cydelix.mobile.android.action_previous"))
                .addAction(action)
                .addAction(this.createAction(android.R.drawable.ic_media_next, "Next", "com.cydelix.mobile.android.action_next"));

        // All three buttons, indexes 0 to 2, stay visible in the compact view.
        mediaStyle.setShowActionsInCompactView(0, 1, 2);

        NotificationManager notificationManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Posting again under id 1 replaces the previous notification.
        notificationManager.notify(1, builder.build());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // In single-play mode one item plays and the flag is reset, so the next completion
        // advances normally.
        if(singlePlay) {
            singlePlay = false;
        } else {
            currentIndex++;
            // The playlist may already be null after onDestroy, in which case playback just ends.
            if(playlist!=null) {
                playCurrent();
            }
        }
    }

    TrainerItem currentItem;

    private void playItem(TrainerItem item) {

        // Stored before the delay, so showNotification shows the new item; ServicePlaybackRunnable
        // runs 250 ms later.
        currentItem = item;


        Runnable r = new ServicePlaybackRunnable(this);
        handler.postDelayed(r, 250);
    }

    /**
     * Created on the thread that builds the service, the main thread for services, so delayed
     * playback runs there.
     */
    Handler handler = new Handler();
    boolean indexPending = false;

    /**
     * Plays the item at currentIndex. An index past the end is clamped to size, e.g. 7 with 5
     * items becomes 5; the receiver then gets RESULT_OK for the end of the list and the Play
     * notification is shown.
     */
    final void playCurrent() {
        currentIndex = Math.min(currentIndex, playlist.size());

        // The index is sent as the result code; Activity.RESULT_OK is -1, so it never matches a
        // valid index.
        if (currentIndex < playlist.size()) {
            resultReceiver.send(currentIndex, null);
            playItem((TrainerItem) playlist.get(currentIndex));
        } else {      // finished
            resultReceiver.send(Activity.RESULT_OK, null);
            if (Build.VERSION.SDK_INT >= 21 && !singlePlay) {
                showNotification(createAction(android.R.drawable.ic_media_play, "Play", "com.cydelix.mobile.android.action_play"));
            }
        }
    }

    void playPrevious() {
        // Steps back one but never below 0, so at the first item that item plays again; on an
        // empty playlist nothing happens.
        currentIndex = Math.max(0, currentIndex - 1);

        if (currentIndex < playlist.size()) {
            resultReceiver.send(currentIndex, null);
            playItem((TrainerItem) playlist.get(currentIndex));
        }
    }


    /**
     * Shared by the media session and the pre-API-21 branches of onStartCommand, so both paths run
     * the same handlers.
     */
    private MediaSessionCallback sessionCallback = new MediaSessionCallback(this);




}
