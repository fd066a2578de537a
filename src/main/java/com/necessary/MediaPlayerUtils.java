package com.necessary;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

public class MediaPlayerUtils {

    /**
     * Starts file playing and returns the player; listener is called when it ends. Returns null
     * when the file can't be played (MediaPlayer.create fails); callers check for null before
     * stopping the player.
     */
    public static MediaPlayer playFile(Activity activity, File file, MediaPlayer.OnCompletionListener listener) {
        MediaPlayer mediaPlayer = MediaPlayer.create(activity, Uri.fromFile(file));
        if (mediaPlayer == null) {
            return null;
        }
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.start();
        return mediaPlayer;
    }
}
