/*
 * Plays numbered sound files named "<id>.mp3", taken from the sounds directory or copied there
 * from the app's "sounds/" assets, and downloaded when neither has them. A single static
 * MediaPlayer is shared by all instances, so only one sound plays at a time. An interruptible
 * instance replaces the current player, while a non-interruptible one skips playback whenever a
 * player is assigned. Completion, error, a failed open and a too-short file all release and clear
 * the player and call the instance's completion listener, so callers hear back even when nothing
 * played.
 */
package com.cydelix.mobile.android.en.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.cydelix.mobile.android.intro.AppUtils;
import com.reporting.analytics.ErrorReporter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SoundPlayer implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

    /** Note: Only one instance of the MediaPlayer is shared .. only one Sound
     * can be played at a given time. */

    private static MediaPlayer player;
    /**
     * Called whenever a playback attempt ends, including attempts where nothing was played.
     */
    private MediaPlayer.OnCompletionListener completionListener;
    public Context context;
    private boolean interruptible = false;

    public SoundPlayer(Context c, boolean interruptible) {
        context = c;
        this.interruptible = interruptible;
    }

    public final void setInterruptible(boolean interruptible) {
        this.interruptible = interruptible;
    }

    public final boolean isNotInterruptible() {
        return interruptible == false;
    }

    public final void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public static boolean isAvailable(int soundId) {
        return existsLocally(soundId) || existsInAssets(soundId);
    }

    /**
     * Downloads directly on the calling thread, unlike play, which uses a background task.
     */
    public static void downloadIfMissing(int soundId) {
        if(!isAvailable(soundId)) {
            new StringBuilder("load missing sound from server: ").append(soundId);
            SoundDownloader.downloadSound(soundId);
            new StringBuilder("loading of image done: ").append(soundId);
        }
    }

    /**
     * openFd throws IOException for a missing asset and also for one stored compressed, so both
     * count as absent, as does a zero-length asset.
     */
    private static boolean existsInAssets(int soundId) {
        String soundFileName = soundId + ".mp3";
        boolean exists=false;
        try{
            final AssetFileDescriptor assetFileDescriptor = AppUtils.appContext.getAssets().openFd("sounds/" + soundFileName);
            if(assetFileDescriptor.getLength() != 0) {
                assetFileDescriptor.createInputStream().close();
                exists = true;
            }
        } catch (IOException e) {
            exists = false;
        }
        return exists;
    }

    private static boolean existsLocally(int soundId) {
        final boolean exists;
        final File lessonFile = new File(getSoundPath(soundId));
        // A missing file also reports length 0, so missing and empty files both give false.
        exists = lessonFile.length() == 0? false : lessonFile.exists();
        return exists;
    }

    public static String getSoundPath(int soundId) {
        // Joins directory and name with no separator added; id 42 gives the sounds directory
        // string followed by "42.mp3".
        return AppUtils.getSoundsDir() + soundId + ".mp3";
    }

    /**
     * Copies in 1 KB chunks until the end of the stream; neither stream is closed here.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    final void startPlayback(String fileName) {
        // Checks only that a player is assigned, so a paused or stopped sound also blocks a
        // non-interruptible instance.
        boolean alreadyPlaying = player != null;
        if(alreadyPlaying && !interruptible){
            return;
        } else if(alreadyPlaying){
            player.stop();
            player.reset();
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setOnErrorListener(this);
            player.setOnCompletionListener(this);
            FileInputStream fis = openSoundStream(fileName);
            try {
                FileDescriptor fd = fis.getFD();
                // MediaPlayer allows the descriptor to be closed once setDataSource returns, so
                // the stream is closed right away.
                player.setDataSource(fd);
            } finally {
                fis.close();
            }
            player.setOnPreparedListener(new PreparedListener(this));
            // Reads the length in the sounds directory, where openSoundStream has just put any
            // copied asset.
            long length = new File(AppUtils.getSoundsDir() + fileName).length();
            // Files of 500 bytes or less are not played: the listener is told playback completed
            // and the player is released at once, so a 300-byte file ends silently.
            if(length > 500){
                // prepare blocks until the player is ready; the PreparedListener then starts
                // playback.
                player.prepare();
            } else {
                if(completionListener != null){
                    completionListener.onCompletion(player);
                    new StringBuilder("reported to Listener: ").append(completionListener);
                }
                player.reset();
                player.release();
                player = null;
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
            // The listener receives the player before it is reset and released.
            if(completionListener != null){
                completionListener.onCompletion(player);
                new StringBuilder("reported to Listener: ").append(completionListener);
            }
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * Stops without releasing or clearing the player, so it stays assigned until an interruptible
     * startPlayback replaces it.
     */
    public static void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public final FileInputStream openSoundStream(String fileName) throws FileNotFoundException {
        FileInputStream fis;
        File soundFile = new File(AppUtils.getSoundsDir() + fileName);
        // Otherwise the asset is first copied into the sounds directory, so later calls find it
        // locally.
        if(soundFile.exists()){
            fis = new FileInputStream(soundFile);
        } else {
            AssetManager r = this.context.getAssets();
            String sFileName = AppUtils.getSoundsDir();
            String localFilePath = fileName;
            File sDir = new File(sFileName);
            sDir.mkdirs();
            File sFile = new File(sDir, localFilePath);

            InputStream is = null;
            OutputStream os = null;
            try {
                is = r.open("sounds/" + fileName);
                os = new FileOutputStream(sFile);
                copyStream(is, os);
                is.close() ;
                os.flush();
                os.close(); 
            } catch (Exception e) {
                new StringBuilder("Error copying file: ").append(e.getMessage());
                FileMover.closeQuietly(is);
                FileMover.closeQuietly(os);
                sFile.delete();
            }
            fis = new FileInputStream(soundFile);
        }
        return fis;
    }

    public final void play(int soundId) {
        boolean available = existsLocally(soundId) || existsInAssets(soundId);

        if (available) {
            startPlayback(soundId + ".mp3");
        } else {
            // The download runs off the calling thread; SoundLoadTask then starts playback on the
            // main thread.
            AsyncTaskExecutor.executeOn(new SoundLoadTask(this, soundId), TaskExecutors.highPriorityExecutor);
        }
    }

    public static boolean isPlaying() {
        // Returns false when no player is assigned.
        return player == null? false : player.isPlaying();
    }

    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        if(completionListener != null){
            completionListener.onCompletion(mediaPlayer);
        }
        player = null;
    }

    public static void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public static void resume() {
        if (player != null) {
            player.start();
        }
    }

    /**
     * This and getDuration need an assigned player; with none, they throw NullPointerException.
     */
    public static int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public static int getDuration() {
        return player.getDuration();
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        new StringBuilder("onError: what=").append(what).append(",extra=").append(extra);
        return false;
    }
}
