package com.talnoria.toeicvocaplus.helper.sound;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;

/**
 * Plays short effect clips from res/raw, one at a time: a new clip stops the one still playing.
 */
public class SoundPlayer {

    private static final SoundPlayer sharedInstance = new SoundPlayer();

    private MediaPlayer player;

    public static SoundPlayer getSharedInstance() {
        return sharedInstance;
    }

    /**
     * A rawResId of 0, as getIdentifier returns for an unknown name, or a clip that fails to load
     * plays nothing.
     */
    public void play(Context context, int rawResId) {
        if (player != null) {
            // release() also stops playback, and unlike stop() it is legal in every state.
            player.release();
            player = null;
        }
        if (rawResId == 0) {
            return;
        }

        try {
            // create() returns null when the clip cannot be prepared.
            player = MediaPlayer.create(context, rawResId);
        } catch (Resources.NotFoundException e) {
            // Thrown instead of returning null when the raw file is stored compressed.
            e.printStackTrace();
        }
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                if (player == mp) {
                    player = null;
                }
            }
        });
        player.start();
    }
}
