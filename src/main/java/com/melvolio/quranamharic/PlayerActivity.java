/*
 * onCreate asks getAudioFile for the file, which a subclass replaces to point elsewhere, and hands
 * it to MediaPlayerUtils.playFile; if no player comes back, the screen closes. A handler polls the
 * player every 500 ms to move the seek bar, the play view toggles between pause and start, and a
 * drag by the user seeks. onDestroy stops the polling and releases the player, and the null field
 * it leaves also ends the poll loop.
 */
package com.melvolio.quranamharic;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.necessary.Constants;
import com.necessary.Downloader;
import com.necessary.MediaPlayerUtils;
import com.necessary.MyUtils;

import java.io.File;

/**
 * Plays a whole-sura file with play/pause and a seek bar. The callers name the file through
 * Constants.folderName and Constants.AudiofileName; here it is the translation file of the sura
 * (folderName holds the three-digit sura).
 */
public class PlayerActivity extends Activity {

    private MediaPlayer mediaPlayer;
    private ImageView playView;
    private SeekBar seekBar;
    private final Handler handler = new Handler();

    // moves the seek bar along while the file plays
    private final Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself while the player exists, whether paused or not, and
            // stops once onDestroy sets the field to null.
            if (mediaPlayer != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * With isTranslation true the path is the app data dir plus folderName, "/" and AudiofileName,
     * so RECITER_FOLDER does not reach the path.
     */
    protected File getAudioFile() {
        return Downloader.getFile(Constants.folderName, Constants.AudiofileName, this, true, Constants.RECITER_FOLDER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player2);
        playView = (ImageView) findViewById(R.id.play);
        seekBar = (SeekBar) findViewById(R.id.seekBar1);

        File file = getAudioFile();
        Log.i("DREG", "Player file=" + file);
        mediaPlayer = MediaPlayerUtils.playFile(this, file, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playView.setImageResource(R.drawable.play);
            }
        });
        // Returning right away keeps the listeners below from being set up against a null player.
        if (mediaPlayer == null) {
            finish();
            return;
        }
        playView.setImageResource(R.drawable.pause);
        // The maximum is the duration in milliseconds, so any progress value is a player position
        // that seekTo takes directly.
        seekBar.setMax(mediaPlayer.getDuration());
        handler.post(updateSeekBar);

        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playView.setImageResource(R.drawable.play);
                } else {
                    mediaPlayer.start();
                    playView.setImageResource(R.drawable.pause);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The polling runnable also changes the progress, so only drags by the user seek;
                // otherwise each update would seek the player to where it already is.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * As on the verse screens, leaving the screen pauses the audio unless "key_continuous_play"
     * is set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying() && !MyUtils.getBoolValue(this, "key_continuous_play")) {
            mediaPlayer.pause();
            playView.setImageResource(R.drawable.play);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is removed before release so the runnable never reads a released player.
        handler.removeCallbacks(updateSeekBar);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
