package com.talnoria.toeicvocaplus.helper.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Plays a list of sounds one after another on the main thread. A sound is an AssetFileDescriptor,
 * which is not closed here.
 */
public class MultipleSoundPlayer<T> {

    public interface MultipleSoundPlayerListener<T> {
        void soundWillBePlayed(T sound);
        void soundPlayFinished(T sound);
        /**
         * Playback goes on with the next sound.
         */
        void soundPlayFailed(T sound);
        void allSoundPlaysFinished(boolean gotNoFailures);
    }

    private final MultipleSoundPlayerListener<T> listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable playNextRunnable = new Runnable() {
        @Override
        public void run() {
            playNext();
        }
    };
    private MediaPlayer.OnCompletionListener onCompletionListener;

    private final ArrayList<T> queue = new ArrayList<T>();
    private T current;
    private MediaPlayer player;
    private long interval;
    private boolean gotNoFailures;
    private boolean paused;
    // Set when the next sound came due while paused; resume() plays it.
    private boolean nextHeldBack;

    public MultipleSoundPlayer(Context context, MultipleSoundPlayerListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Called after allSoundPlaysFinished once the whole list is done, even when sounds failed.
     * It is not called after stop().
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    /**
     * Without stopFirst, sounds still queued or playing are kept and these are added after them.
     * The listener is never called from inside this method.
     */
    public void playSounds(ArrayList<T> sounds, long delay, long interval, boolean stopFirst) {
        if (stopFirst) {
            stop();
        }
        boolean idle = current == null && queue.isEmpty();
        queue.addAll(sounds);
        this.interval = interval;
        if (idle) {
            gotNoFailures = true;
            handler.postDelayed(playNextRunnable, delay);
        }
    }

    public void pause() {
        paused = true;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        paused = false;
        if (player != null) {
            player.start();
        } else if (nextHeldBack) {
            nextHeldBack = false;
            playNext();
        }
    }

    /**
     * Drops every pending sound and releases the player without calling any callback.
     */
    public void stop() {
        handler.removeCallbacks(playNextRunnable);
        queue.clear();
        current = null;
        paused = false;
        nextHeldBack = false;
        if (player != null) {
            // release() also stops playback.
            player.release();
            player = null;
        }
    }

    private void playNext() {
        if (paused) {
            nextHeldBack = true;
            return;
        }
        if (queue.isEmpty()) {
            finishAll(null);
            return;
        }
        current = queue.remove(0);
        listener.soundWillBePlayed(current);

        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer completed) {
                soundEnded(mp, false);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer failed, int what, int extra) {
                soundEnded(mp, true);
                // true keeps MediaPlayer from also calling onCompletion.
                return true;
            }
        });
        try {
            mp.setDataSource((AssetFileDescriptor) current);
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
            soundEnded(mp, true);
        }
    }

    private void soundEnded(MediaPlayer mp, boolean failed) {
        T sound = current;
        current = null;
        player = null;
        if (failed) {
            gotNoFailures = false;
            listener.soundPlayFailed(sound);
        } else {
            listener.soundPlayFinished(sound);
        }
        if (queue.isEmpty()) {
            finishAll(mp);
        } else {
            handler.postDelayed(playNextRunnable, interval);
        }
        // Released last so onCompletion gets a player that is still valid.
        mp.release();
    }

    /**
     * mp is the last player, or null when the list was empty.
     */
    private void finishAll(MediaPlayer mp) {
        listener.allSoundPlaysFinished(gotNoFailures);
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mp);
        }
    }
}
