/*
 * Plays the audio file for the activity's current verse on a background thread and chains playback
 * from one verse to the next. The file is found by sura id and indexStart in the reciter folder.
 * Playback starts only while indexStart is at most indexLast, the file exists, and either
 * fileNameList is empty or isOwn is set. Each finished clip moves the activity's indexes forward
 * and calls activity.startMediaPlayer again. All progress is kept in fields of the activity, which
 * this task reads and writes.
 */
package com.melvolio.quranamharic;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.necessary.Constants;
import com.necessary.Downloader;
import com.necessary.MyUtils;

import java.io.File;

class PlayAudioTask extends AsyncTask<Void, Void, Void> {
    /**
     * When true, playback starts even though fileNameList already holds entries.
     */
    final boolean isOwn;
    final VersesListActivity2 activity;

    PlayAudioTask(VersesListActivity2 activity, boolean isOwn) {
        this.activity = activity;
        this.isOwn = isOwn;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Log.v("MusicTest", "Creating MediaPlayer");

        File file =
                Downloader.getFile(MyUtils.getThreeDigits(activity.suraId), MyUtils.getThreeDigits(activity.indexStart) + ".mp3", activity.context, false,
                        Constants.RECITER_FOLDER);
        System.out.println("json index in media " + activity.indexStart);
        if (activity.indexStart <= activity.indexLast) {
            System.out.println("json one");
            if (file.exists() && file.isFile()) {
                System.out.println("json two");
                System.out.println("json own value " + isOwn);
                System.out.println("json file name size " + activity.fileNameList.size());
                // fileNameList acts as a start marker: an empty list means nothing has started
                // yet, and each start adds one "A". A non-empty list without isOwn makes the task
                // do nothing.
                if (activity.fileNameList.size() == 0 || isOwn) {
                    System.out.println("json three");
                    activity.fileNameList.add("A");
                    MediaPlayer mPlayer = MediaPlayer.create(activity, Uri.parse(file.getAbsolutePath()));
                    // create gives null for a file that can't be played (corrupt or cut short);
                    // nothing plays then.
                    if (mPlayer == null)
                        return null;

                    mPlayer.setVolume(100, 100);
                    Log.v("MusicTest", "Starting MediaPlayer");
                    mPlayer.start();
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Runs after each clip ends. Example: indexStart 7 with indexLast 7
                            // becomes 8, so repeat sets it back to indexRepeat. startMediaPlayer
                            // is called on every branch.
                            activity.isaudiocomplete = true;
                            activity.currntPlayingIndex++;

                            activity.indexStart += 1;
                            System.out.println("json index start in media " + activity.indexStart);
                            // Past the last verse: restart from the repeat point or stop playing all
                            if (activity.indexStart > activity.indexLast) {

                                if (activity.bolRepeat) {
                                    activity.indexStart = activity.indexRepeat;
                                } else
                                    Constants.isEnableAllplay = false;

                            }
                            System.out.println("json called from own ");
                            activity.startMediaPlayer(activity.currntPlayingIndex, false, true);

                        }
                    });
                    // Set only after a successful start; every other path leaves mMediaPlayer as
                    // it was.
                    activity.mMediaPlayer = mPlayer;
                }

            }
        }

        return null;
    }
}
