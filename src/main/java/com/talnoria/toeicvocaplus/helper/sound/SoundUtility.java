/*
 * Finds a sound's playback length in milliseconds by loading it into a temporary MediaPlayer,
 * preparing it synchronously, reading its duration and then releasing the player. Any failure is
 * printed and yields 0 instead of propagating.
 */
package com.talnoria.toeicvocaplus.helper.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

public class SoundUtility {

    /**
     * Dispatch is by exact class, so an Integer is read as a raw resource id and a String as a
     * path. A null source fails at getClass, and any other class leaves no data source set, so
     * prepare throws; both cases return 0.
     */
    public static long getDurationOfSound(Context context, Object soundSrc) {
        long duration = 0;
        MediaPlayer player = new MediaPlayer();

        try {
            Class soundSrcClass = soundSrc.getClass();
            if (soundSrcClass == Integer.class) {
                AssetFileDescriptor afd = context.getResources().openRawResourceFd((int) soundSrc);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            else if (soundSrcClass == String.class) {
                player.setDataSource((String) soundSrc);
            }
            else if (soundSrcClass == File.class) {
                player.setDataSource(((File) soundSrc).getAbsolutePath());
            }
            else if (soundSrcClass == AssetFileDescriptor.class) {
                // A descriptor passed in by the caller is not closed here, unlike the one opened
                // for a resource id.
                AssetFileDescriptor afd = (AssetFileDescriptor) soundSrc;
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            }
            else if (soundSrcClass == Uri.class) {
                player.setDataSource(context, (Uri) soundSrc);
            }

            player.prepare();
            duration = player.getDuration();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            player.release();
        }

        return duration;
    }
}
