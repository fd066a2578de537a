/*
 * Drives the main screen under Robolectric. Each test starts MainActivity, taps a settings row or
 * another button, and checks what follows: stored preferences, static fields in Constants, toasts,
 * alert dialogs and the intents the screen starts. setUp makes AsyncTasks run on the calling
 * thread and marks the device offline before any screen starts. start() then drains the main
 * looper and clears the started-intent queue, so nextStarted() returns only intents caused by the
 * test's own taps. Tests that need the network call setOnline(true) after start(), and the
 * database the screen opened is closed after every test.
 */
package com.melvolio.quranamharic;

import static com.melvolio.quranamharic.TestSupport.idle;
import static com.melvolio.quranamharic.TestSupport.setOnline;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.necessary.Constants;
import com.necessary.MyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The main screen's settings dialog and the calls behind it (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Package names of the other apps the main screen can offer. The last test installs every one
     * except the first, so the first is the only one missing and the only one offered.
     */
    private static final String[] SISTER_APPS = {"com.melvolio.tasbih", "com.dua.android",
            "com.melvolio.contact", "com.melvolio.quran.audio", "com.melvolio.hafeziquran"};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The start-up tasks (database set-up, version check) run at once on the calling thread,
        // and the device starts offline, so the version check reaches no server.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        setOnline(false);
    }

    @After
    public void closeDatabase() {
        TestSupport.closeDatabase();
    }

    private MainActivity start() {
        // Robolectric's setup() runs create, start, post-create, resume and visible, so the screen
        // is on display before idle() runs the tasks it posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Drops the start-up permission request, so each test sees only the intents it causes.
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    /** Opens the settings dialog and taps one of its rows; returns the settings dialog. */
    private Dialog tapSetting(MainActivity activity, int rowId) {
        // getLatestDialog right after the click is the dialog that click showed. The caller gets
        // it back even when the tapped row has dismissed it, so its labels can still be read.
        activity.findViewById(R.id.setting_id).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(rowId).performClick();
        return settings;
    }

    private Intent nextStarted() {
        // Removes and returns the oldest intent started since the last clear, or null when none is
        // left. Each call consumes one intent.
        return shadowOf(app).getNextStartedActivity();
    }

    private String alertMessage() {
        // Reads the most recent AlertDialog, so it must be called right after the step that shows
        // the alert.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void settingsDialogOpensFromMainScreen() {
        MainActivity activity = start();
        activity.findViewById(R.id.setting_id).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        // The row labels are filled from string resources as soon as the dialog shows.
        assertEquals(activity.getString(R.string.change_reciter),
                ((TextView) settings.findViewById(R.id.txtreciter)).getText().toString());
        assertEquals(activity.getString(R.string.rate_app),
                ((TextView) settings.findViewById(R.id.txtRateApp)).getText().toString());
    }

    @Test
    public void continuousPlayRowFlipsLabelAndStoredFlag() {
        MainActivity activity = start();
        Dialog settings = tapSetting(activity, R.id.layout_info);
        // Tapping the row closes the dialog, stores true under the key, and relabels the row with
        // the disable text. The label therefore offers the opposite of the stored state.
        assertFalse(settings.isShowing());
        assertTrue(MyUtils.getBoolValue(activity, "key_continuous_play"));
        assertEquals(activity.getString(R.string.disable_background_play),
                ((TextView) settings.findViewById(R.id.txtInfo)).getText().toString());
        // The toast text is matched exactly as the code spells it.
        assertEquals("Contious play has enabled", ShadowToast.getTextOfLatestToast());

        // The dialog opened again reads the stored flag, so the same row now turns it off.
        settings = tapSetting(activity, R.id.layout_info);
        assertFalse(MyUtils.getBoolValue(activity, "key_continuous_play"));
        assertEquals(activity.getString(R.string.enable_background_play),
                ((TextView) settings.findViewById(R.id.txtInfo)).getText().toString());
    }

    @Test
    public void changeReciterIsStoredAndAppliedAndShownChecked() {
        MainActivity activity = start();
        tapSetting(activity, R.id.layout_reciter_setting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox jaber = (CheckBox) dialog.findViewById(R.id.jaberCheckbox);
        CheckBox maher = (CheckBox) dialog.findViewById(R.id.maherCheckbox);
        // On a fresh preference store the maher box is checked. Clicking the jaber box unchecks
        // it, so the choices exclude each other.
        assertTrue(maher.isChecked());
        jaber.performClick();
        assertFalse(maher.isChecked());
        dialog.findViewById(R.id.buttonok).performClick();

        assertFalse(dialog.isShowing());
        // Pressing OK dismisses the dialog, stores the chosen reciter, and rewrites the static
        // folder and URL fields in Constants at once, not only at the next start.
        assertEquals(Constants.reciterJaber, MyUtils.getReciterValue(activity, Constants.KEY_RECITER));
        assertEquals("JABER/", Constants.RECITER_FOLDER);
        assertTrue(Constants.RECITER_URL.endsWith("/jaber/ayat/"));
        assertEquals("JABER_without_translation/", Constants.RECITER_FOLDER_without_translation);

        // Reopening sets the boxes from the stored value, so the saved choice is shown rather than
        // the default.
        tapSetting(activity, R.id.layout_reciter_setting);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) dialog.findViewById(R.id.jaberCheckbox)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.maherCheckbox)).isChecked());
    }

    @Test
    public void changeTranslatorIsStoredAndSetsTable() {
        MainActivity activity = start();
        tapSetting(activity, R.id.layout_translator_setting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox bengali = (CheckBox) dialog.findViewById(R.id.bengaliCheckbox);
        // The bengali box is the default on a fresh store, and clicking the hoque box clears it.
        assertTrue(bengali.isChecked());
        dialog.findViewById(R.id.hoqueCheckbox).performClick();
        assertFalse(bengali.isChecked());
        dialog.findViewById(R.id.buttonok).performClick();

        assertEquals(Constants.hoquetranslator, MyUtils.getReciterValue(activity, Constants.TRANSLATOR_KEY));
        // The translator choice also sets the static TRANSLATOR_TABLE field to the hoque table.
        assertEquals(Constants.HOQUE_TABLE, Constants.TRANSLATOR_TABLE);
    }

    @Test
    public void sisterAppsDialogRowOpensStorePage() {
        MainActivity activity = start();
        // The share button shows a dialog of its own. It is dismissed before the same dialog is
        // reached through the settings row.
        activity.findViewById(R.id.share_id).performClick();
        Dialog fromShareButton = ShadowDialog.getLatestDialog();
        assertTrue(fromShareButton.isShowing());
        fromShareButton.dismiss();

        tapSetting(activity, R.id.layout_more);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A row of this dialog closes it and starts an ACTION_VIEW intent whose data is the store
        // page of that row's package.
        dialog.findViewById(R.id.layout_tasbih).performClick();

        assertFalse(dialog.isShowing());
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.melvolio.tasbih", intent.getDataString());
    }

    @Test
    public void rateOpensStoreOnlineAndAlertsOffline() {
        MainActivity activity = start();
        // The connection is checked when the row is tapped, so switching it after start() changes
        // the rate row's path. Online, it starts a store view for this app's own package; offline,
        // it shows an alert and starts nothing.
        setOnline(true);
        tapSetting(activity, R.id.layout_rate);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());

        setOnline(false);
        tapSetting(activity, R.id.layout_rate);
        assertEquals(activity.getString(R.string.check_internet), alertMessage());
    }

    @Test
    public void rateWithoutStoreAppShowsLoadingFailed() {
        MainActivity activity = start();
        setOnline(true);
        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // when no installed activity resolves the intent, as on a device without the store app.
        // The screen answers with the loading-failed alert.
        shadowOf(app).checkActivities(true);
        tapSetting(activity, R.id.layout_rate);
        assertEquals(activity.getString(R.string.loading_failed), alertMessage());
    }

    @Test
    public void feedbackSendsMailOrToastsWithoutMailApp() {
        MainActivity activity = start();
        // The device is still offline here, yet feedback starts its mail intent, so this row does
        // not check the connection.
        tapSetting(activity, R.id.layout_feedback);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // The intent names a fixed mail app's package as its component. That is why nothing
        // resolves it below once checkActivities is on, and the toast appears instead.
        assertEquals("com.google.android.gm", intent.getComponent().getPackageName());
        // The recipient goes in as a one-element array, the form EXTRA_EMAIL takes.
        assertArrayEquals(new String[] {"info@app-support.example"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is built around the localized app-name string.
        assertEquals("Feedback on " + activity.getString(R.string.localized_quran_sharif) + " App",
                intent.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(app).checkActivities(true);
        tapSetting(activity, R.id.layout_feedback);
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAppOpensChooser() {
        MainActivity activity = start();
        tapSetting(activity, R.id.layout_share);
        // The share row wraps its ACTION_SEND intent in a chooser. The send intent is read from
        // the chooser's EXTRA_INTENT, and its text carries this app's store link.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + activity.getPackageName()));
    }

    @Test
    public void launchCounterRisesByOnePerStart() {
        // Each start reads the stored launch count into Constants.adLogicValue and then stores the
        // count plus one. With 4 stored, the first start leaves adLogicValue at 4 and stores 5;
        // the second leaves 5 and stores 6.
        MyUtils.putInt(app, Constants.adLogicKey, 4);
        start();
        assertEquals(4, Constants.adLogicValue);
        assertEquals(5, MyUtils.getInt(app, Constants.adLogicKey));
        start();
        assertEquals(5, Constants.adLogicValue);
        assertEquals(6, MyUtils.getInt(app, Constants.adLogicKey));
    }

    @Test
    public void startAppliesStoredReciterAndTranslatorAndAsksForNotifications() {
        // Choices stored before the screen starts are applied during start-up. The rahman reciter
        // gives the RAHMAN/ folder but a URL path ending in /sudais/ayat/, so the folder and URL
        // names differ.
        MyUtils.putReciterValue(app, Constants.KEY_RECITER, Constants.reciterRahman);
        MyUtils.putTranslatorValue(app, Constants.TRANSLATOR_KEY, Constants.hoquetranslator);
        MainActivity activity = start();
        assertEquals("RAHMAN/", Constants.RECITER_FOLDER);
        assertTrue(Constants.RECITER_URL.endsWith("/sudais/ayat/"));
        assertEquals(Constants.HOQUE_TABLE, Constants.TRANSLATOR_TABLE);
        // The last permission request made on start-up is the one for posting notifications.
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void missingSisterAppsAreOfferedOnceADay() {
        // Starting at 1 installs every sister app except the first, so only the first is missing.
        for (int i = 1; i < SISTER_APPS.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = SISTER_APPS[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = SISTER_APPS[i];
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // a screen ended (a rotation, say) before the offer fires shows none and saves no date
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // This is the latest alert before idling. If the destroyed screen's delayed offer still
        // fired, a new alert would replace it.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Idles long enough for the offer's delay to pass.
        idle(10000);
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        // An empty stored date means the offer never ran, so the next start still counts as the
        // day's first.
        assertEquals("", MyUtils.getString(app, "formattedDate"));

        start();
        idle(10000);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Only the missing package is listed, and tapping it opens that package's store page.
        assertArrayEquals(new CharSequence[] {"com.melvolio.tasbih"}, shadowOf(offer).getItems());
        shadowOf(offer).clickOnItem(0);
        assertEquals("market://details?id=com.melvolio.tasbih", nextStarted().getDataString());

        // A second start on the same day offers nothing; its ad call finds no ad to show.
        start();
        // This is the alert shown by the second start. It must still be the latest after thirty
        // seconds, so no offer or other alert follows, and no intent is started.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        idle(30000);
        assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(nextStarted());
    }
}
