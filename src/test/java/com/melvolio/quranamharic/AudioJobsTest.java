/*
 * Drives each audio path of the app end to end under Robolectric and checks the requests, files,
 * players and icons it leaves behind. setUp starts a local HttpServer, routes http traffic to it
 * as a proxy, and makes every MediaPlayer data source report a 10 s length. It records each
 * request URI and each data source in two lists the tests read. Each test opens a screen and taps
 * a play control or menu item, then calls waitUntil or idle so the main looper runs while
 * downloads and players work. tearDown undoes the proxy, the server and the database statics.
 */
package com.melvolio.quranamharic;

import static com.melvolio.quranamharic.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.db.DatabaseAccessor;
import com.necessary.Constants;
import com.necessary.Downloader;
import com.necessary.MyUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The audio jobs: one verse from the three lists, a verse range, the two whole-sura players, and
 * stopping on leaving the screen. The audio hosts are played here by a local HTTP server: the
 * http URLs reach it through the JVM's proxy settings, and RECITER_URL (https in the code) is
 * pointed at it as the settings would set it. Robolectric's MediaPlayer gets a 10 s media info
 * for every data source, as a device would read it from the file.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioJobsTest {

    /**
     * Length of every clip as the media info provider reports it. idle(LENGTH_MS) moves the looper
     * clock far enough for a player to reach its end.
     */
    private static final int LENGTH_MS = 10000;
    private HttpServer server;
    /**
     * Set by a fault test before it triggers a download and read on the server's own thread, hence
     * volatile. 200 sends a body; any other value sends headers only.
     */
    private volatile int status = 200;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Data sources in the order players were given them; lastPlayed reads the newest.
     */
    private final List<String> played = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, read back below for the proxy and
        // RECITER_URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // Every file served is 3000 zero bytes; the MediaPlayer shadow never decodes it, since
            // length comes from the info provider.
            byte[] body = new byte[3000];
            // For HttpServer a length of -1 means no response body, so an error status ends the
            // exchange with headers only.
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (status == 200) {
                    out.write(body);
                }
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        // These JVM properties send every plain-http connection, whatever its host, through the
        // local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // Called for each data source a player is given. It records the source path and answers
        // with a 10 s, zero-delay media info, so prepare succeeds and completion comes after
        // LENGTH_MS of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add((String) ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(LENGTH_MS, 0);
        });
        // Without the permissions the downloads have nowhere to write.
        grantStorage();
        // as the main screen does at start
        DatabaseAccessor.initDB(RuntimeEnvironment.getApplication());
        // the rows' one-time first-run icon has been shown on an earlier run
        MyUtils.putInt(RuntimeEnvironment.getApplication(), "play", 1);
        // statics left by an earlier test in this JVM
        Constants.RECITER_FOLDER = "MAHER/";
        // Plain http to the server's own address, so the verse requests arrive with bare paths
        // such as "/ayat/112002.mp3".
        Constants.RECITER_URL = "http://127.0.0.1:" + port + "/ayat/";
        // These statics hold player and menu state across tests in one JVM. Left set, a later
        // openSura would see a stale menu or player.
        Constants.isEnableAllplay = false;
        VersesListActivity2.mediaPlayer = null;
        VersesListActivity2.mediaPlayerAll = null;
        VersesListActivity2.dp = null;
        VersesListActivity2.menu_2 = null;
    }

    @After
    public void tearDown() {
        // Cleared so later tests in the JVM do not route through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
        closeDatabase();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void playsOneVerseFromTheVerseListDownloadingItFirst() throws Exception {
        // Row 1 is verse 2 of sura 112, so the tap must fetch RECITER_URL plus "112002.mp3" and
        // store it as 112/002.mp3 under MAHER/.
        VersesListActivity2 activity = openSura(112);
        ImageView play = row(activity, R.id.list_view, 1).findViewById(R.id.playView);
        assertEquals(R.drawable.download_and_play, iconOf(play));

        play.performClick();
        // The download runs off the main thread; the static player appears only once it has
        // finished and playback has begun.
        waitUntil(() -> VersesListActivity2.mediaPlayer != null);
        assertEquals("/ayat/112002.mp3", requests.get(0));
        File file = Downloader.getFile("112", "002.mp3", activity, false, "MAHER/");
        assertTrue(file.isFile());
        assertTrue(VersesListActivity2.mediaPlayer.isPlaying());
        // endsWith because the recorded source may carry more than the bare absolute path.
        assertTrue(lastPlayed().endsWith(file.getAbsolutePath()));
        // The row is looked up again rather than reusing play, so the icon is checked as the list
        // now shows it.
        ImageView pause = row(activity, R.id.list_view, 1).findViewById(R.id.playView);
        assertEquals(R.drawable.pause, iconOf(pause));

        // Kept before the tap because the tap clears the static; state END shows the player was
        // released, not just stopped.
        MediaPlayer player = VersesListActivity2.mediaPlayer;
        pause.performClick();
        assertNull(VersesListActivity2.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(R.drawable.play, iconOf(row(activity, R.id.list_view, 1).findViewById(R.id.playView)));
    }

    @Test
    public void playsABookmarkedVerse() throws Exception {
        // One stored bookmark gives the bookmark list a row to tap. Its first row plays verse 3 of
        // sura 113, as the request below shows.
        MyUtils.putString(RuntimeEnvironment.getApplication(), "bookmark6228", "6228");
        BookMarkListActivity activity = Robolectric.buildActivity(BookMarkListActivity.class).setup().get();
        MediaPlayer player = tapPlayAndWait(activity, R.id.list_view);
        assertEquals("/ayat/113003.mp3", requests.get(0));
        assertTrue(lastPlayed().endsWith(Downloader.getFile("113", "003.mp3", activity, false, "MAHER/").getAbsolutePath()));
        assertTrue(player.isPlaying());
    }

    @Test
    public void playsAVerseFromTheSearchResults() throws Exception {
        // The search screen reads its term from this static; the first result for this term is
        // verse 3 of sura 112.
        Constants.KEY_SEARCH = "begotten";
        AmharicSearchDetailsActivity activity = Robolectric.buildActivity(AmharicSearchDetailsActivity.class).setup().get();
        MediaPlayer player = tapPlayAndWait(activity, R.id.listView);
        assertEquals("/ayat/112003.mp3", requests.get(0));
        assertTrue(lastPlayed().endsWith(Downloader.getFile("112", "003.mp3", activity, false, "MAHER/").getAbsolutePath()));
        assertTrue(player.isPlaying());
    }

    @Test
    public void playsAVerseRangeWithBismillahAndRepeat() throws Exception {
        VersesListActivity2 activity = openSura(112);
        // No reciter is stored in a fresh test app, so MAHER is checked by default and the choice
        // of another reciter must reach both the stored value and RECITER_FOLDER.
        shadowOf(activity).clickMenuItem(R.id.action_play_verse);
        // no reciter stored yet: the reciter dialog comes first, then the range dialog
        Dialog reciter = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) reciter.findViewById(R.id.maherCheckbox)).isChecked());
        ((CheckBox) reciter.findViewById(R.id.jaberCheckbox)).setChecked(true);
        reciter.findViewById(R.id.buttonok).performClick();
        assertEquals(Constants.reciterJaber, MyUtils.getReciterValue(activity, Constants.KEY_RECITER));
        assertEquals("JABER/", Constants.RECITER_FOLDER);
        // Choosing the reciter rewrote RECITER_URL, so it is pointed back at the local server
        // under another path.
        Constants.RECITER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/jaber/";

        Dialog range = ShadowDialog.getLatestDialog();
        EditText from = range.findViewById(R.id.edittext);
        EditText to = range.findViewById(R.id.edittext_to);
        // The "to" field starts at the sura's verse count, 4 for sura 112.
        assertEquals("4", to.getText().toString());
        View ok = range.findViewById(R.id.button);
        // With "from" empty the dialog refuses with a toast.
        ok.performClick();
        assertEquals("Fill input", ShadowToast.getTextOfLatestToast());
        from.setText("1");
        // 5 is past the 4 verses, so the range is refused.
        to.setText("5");
        ok.performClick();
        assertEquals("Limit exceded", ShadowToast.getTextOfLatestToast());
        from.setText("3");
        to.setText("2");
        // A start after the end is refused as well; none of the three refusals closes the dialog.
        ok.performClick();
        assertEquals("Invalid range", ShadowToast.getTextOfLatestToast());
        assertTrue(range.isShowing());

        from.setText("2");
        to.setText("3");
        ((CheckBox) range.findViewById(R.id.check_bismillah)).setChecked(true);
        ((CheckBox) range.findViewById(R.id.check_repeat)).setChecked(true);
        // The range 2 to 3 is valid. It closes the dialog, stores the bismillah choice and turns
        // on the continuous-play flag.
        ok.performClick();
        assertFalse(range.isShowing());
        assertTrue(MyUtils.getCheckBoolValue(activity, "check_bismillah"));
        assertTrue(Constants.isEnableAllplay);
        // Only the bismillah clip has a source so far; no verse has been fetched yet.
        assertEquals(1, played.size()); // the bismillah clip

        // once the clip ends, the verse files come down one after another and 2 plays, then 3,
        // then 2 again (repeat)
        idle(LENGTH_MS);
        File last = Downloader.getFile("112", "003.mp3", activity, false, "JABER/");
        waitUntil(() -> played.size() == 2 && last.isFile() && activity.mMediaPlayer != null);
        assertEquals(3, requests.size()); // 001 first: the code's own offset, see NumberDialog
        assertTrue(lastPlayed().endsWith("JABER/112/002.mp3"));
        // Kept so the next step can check that moving to verse 3 released this player.
        MediaPlayer finished = activity.mMediaPlayer;
        idle(LENGTH_MS);
        waitUntil(() -> played.size() == 3);
        assertTrue(lastPlayed().endsWith("JABER/112/003.mp3"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState()); // released, not leaked
        // After verse 3 the repeat flag sends playback back to verse 2, the fourth source played.
        idle(LENGTH_MS);
        waitUntil(() -> played.size() == 4);
        assertTrue(lastPlayed().endsWith("JABER/112/002.mp3"));

        // the same menu item now stops it
        MediaPlayer player = activity.mMediaPlayer;
        // The same menu item toggles: with the range running it clears the flag and releases the
        // player.
        shadowOf(activity).clickMenuItem(R.id.action_play_verse);
        assertFalse(Constants.isEnableAllplay);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void playsTheWholeSuraWithTranslation() throws Exception {
        VersesListActivity2 activity = openSura(112);
        // The first request goes through the proxy, so requests holds the absolute URL of the
        // sura's translation file, and the player screen starts only after the download ends.
        shadowOf(activity).clickMenuItem(R.id.action_play_translation);
        Intent intent = waitForStarted(activity);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Collections.singletonList("http://audio.example/quran_mp3/spanish/112.mp3"), requests);

        // The player screen is built from the started intent, as the system would launch it.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        File file = Downloader.getFile("112", "112.mp3", activity, true, Constants.RECITER_FOLDER);
        assertTrue(lastPlayed().endsWith(file.getAbsolutePath()));
        SeekBar seekBar = player.findViewById(R.id.seekBar1);
        // The seek bar's maximum is the 10 s length the info provider reported.
        assertEquals(LENGTH_MS, seekBar.getMax());
        // After 2 s of looper time the progress must have moved at least 1500 ms, which leaves
        // room for the update interval.
        idle(2000);
        assertTrue(seekBar.getProgress() >= 1500);
        ImageView play = player.findViewById(R.id.play);
        // Two taps toggle the icon pause to play and back.
        play.performClick();
        assertEquals(R.drawable.play, iconOf(play));
        play.performClick();
        assertEquals(R.drawable.pause, iconOf(play));

        // the file is now there: the menu opens the player at once, with no new download
        shadowOf(activity).clickMenuItem(R.id.action_play_translation);
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, requests.size());
    }

    @Test
    public void playsTheWholeSuraRecitationOnly() throws Exception {
        // Picking a reciter in this dialog routes the whole-sura download to that reciter's own
        // recitation-only folder name.
        VersesListActivity2 activity = openSura(113);
        shadowOf(activity).clickMenuItem(R.id.action_play_without_translation);
        Dialog reciter = ShadowDialog.getLatestDialog();
        ((CheckBox) reciter.findViewById(R.id.rahmanCheckbox)).setChecked(true);
        reciter.findViewById(R.id.buttonok).performClick();
        Intent intent = waitForStarted(activity);
        assertEquals(PlayerActivityWithoutTranslation.class.getName(), intent.getComponent().getClassName());
        assertEquals(Collections.singletonList("http://audio.example/quranicaudio/abdurrahmaan_as-sudays/113.mp3"), requests);

        Robolectric.buildActivity(PlayerActivityWithoutTranslation.class, intent).setup();
        // Recitation-only files use their own getter and a folder name with a
        // "_without_translation" suffix.
        File file = Downloader.getFile_without_translation("113", "113.mp3", activity, false, "RAHMAN_without_translation/");
        assertTrue(file.isFile());
        assertTrue(lastPlayed().endsWith(file.getAbsolutePath()));
    }

    @Test
    public void leavingTheVerseListStopsTheAudioUnlessContinuousPlayIsOn() throws Exception {
        // Same steps twice, with continuous play off and then on, stored before the screen is
        // built so it reads the value.
        for (boolean continuous : new boolean[] {false, true}) {
            MyUtils.putBoolValue(RuntimeEnvironment.getApplication(), "key_continuous_play", continuous);
            ActivityController<VersesListActivity2> controller = Robolectric.buildActivity(VersesListActivity2.class,
                    new Intent().putExtra("sura_no", "1"));
            // The screen reads the sura from this static as well as from the extra, so both are
            // set to 1.
            HomeSuraListActivity.suraId = 1;
            VersesListActivity2 activity = controller.setup().get();
            // Sura 1 has 7 verses, so 7 rows mean the load has finished.
            waitUntil(() -> ((ListView) activity.findViewById(R.id.list_view)).getCount() == 7);
            row(activity, R.id.list_view, 0).findViewById(R.id.playView).performClick();
            waitUntil(() -> VersesListActivity2.mediaPlayer != null);
            MediaPlayer player = VersesListActivity2.mediaPlayer;
            // Pausing the screen stops and drops the player only when continuous play is off.
            controller.pause();
            assertEquals(continuous, player.isPlaying());
            assertEquals(continuous, VersesListActivity2.mediaPlayer != null);
            // The round ends by tearing down the screen and stopping any player, so the second
            // round starts with no player.
            controller.stop().destroy();
            VersesListActivity2.stopPlaying();
        }
        // The second round finds 001.mp3 from the first round on disk and fetches nothing.
        assertEquals(1, requests.size()); // the second round found the file on disk
    }

    // ---------------------------------------------------------------- faults

    @Test
    public void aFailedVerseDownloadLeavesNoFileAndPlaysNothing() throws Exception {
        // With 404 the server sends no body.
        status = 404;
        VersesListActivity2 activity = openSura(114);
        row(activity, R.id.list_view, 0).findViewById(R.id.playView).performClick();
        // The download is over once its request has arrived and the progress dialog is hidden.
        waitUntil(() -> requests.size() == 1 && !VersesListActivity2.progress.isShowing());
        // Runs any tasks still queued after the dialog closed, so a late player start would show
        // below.
        idle(0);
        // The failed download must leave no partial file behind.
        assertFalse(Downloader.getFile("114", "001.mp3", activity, false, "MAHER/").exists());
        assertNull(VersesListActivity2.mediaPlayer);
        assertTrue(played.isEmpty());
    }

    @Test
    public void aFailedSuraDownloadOpensNoPlayer() throws Exception {
        // With 500 the server sends no body; the menu shows a ProgressDialog while the download
        // runs.
        status = 500;
        VersesListActivity2 activity = openSura(112);
        shadowOf(activity).clickMenuItem(R.id.action_play_translation);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        waitUntil(() -> !progress.isShowing());
        assertEquals(1, requests.size());
        // No activity was started, so no player opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(Downloader.getFile("112", "112.mp3", activity, true, Constants.RECITER_FOLDER).exists());
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the play icon of the first row, waits for the download and returns the player. */
    private MediaPlayer tapPlayAndWait(Activity activity, int listId) throws Exception {
        // The screens load their rows in the background, so the list may be empty at first.
        waitUntil(() -> ((ListView) activity.findViewById(listId)).getCount() > 0);
        List<MediaPlayer> created = new ArrayList<>();
        // These screens keep their player where the test cannot read it, so the create listener
        // captures the first player made after the tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        ImageView play = row(activity, listId, 0).findViewById(R.id.playView);
        assertEquals(R.drawable.download_and_play, iconOf(play));
        play.performClick();
        // The first player is returned only once it is playing, after the download has finished.
        waitUntil(() -> !created.isEmpty() && created.get(0).isPlaying());
        assertEquals(R.drawable.pause, iconOf(row(activity, listId, 0).findViewById(R.id.playView)));
        return created.get(0);
    }

    /**
     * Throws if nothing has been played yet, which fails the calling test.
     */
    private String lastPlayed() {
        return played.get(played.size() - 1);
    }

    private Intent waitForStarted(Activity activity) throws Exception {
        // The one-element array lets the lambda store the intent it polled. getNextStartedActivity
        // removes the intent it returns, so it must be kept the moment it appears.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
