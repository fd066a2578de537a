/*
 * The app's start screen. It links the bottom icons to the sura list, Hafizi, bookmark and search
 * screens, a settings menu and a dialog of related apps. onCreate starts two background tasks. One
 * compares the installed version name with a number read from the store page. The other prepares
 * the database behind a progress dialog. It also copies the saved reciter and translator choices
 * into static fields of Constants, which the two choice dialogs here rewrite. A single delayed
 * post, kept in handler1 and runnable1, later shows either an app dialog or an advertisement, and
 * is removed on back press or destroy.
 */
package com.melvolio.quranamharic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.necessary.Constants;
import com.necessary.MyUtils;
import com.melvolio.utils.SimplePermissions;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;

public class MainActivity extends AppCompatActivity {

    ImageView homeImageView, hafeziImageView,bookmarkImageView, searchImageView , otherImageView, backgroundImageView, shareImageView;
    ImageView topIconImageView;
    boolean conditionExecuted;
    boolean isActivityActive;
    /**
     * Set to this as the first step of onCreate, before either task starts. UpdateCheckTask and
     * Advertisement read it from background threads, and the click handlers cast it to Activity.
     */
    Context context;
    Activity activity;
    int conditionValue, advaluesecond;
    private ProgressDialog pDialog;
    Typeface arabicRegular;
    TextView appnameTitle;
    /**
     * Cached copy of the stored key_continuous_play flag. showMoreDialog reads it again before
     * building the menu, so the toggle always starts from the stored value.
     */
    private boolean isContinuousPlay;
    int timcounter = 1;
    int timeDifferentCounter = 1;
    int advalue = 0;
    private Typeface fontAR;
    /**
     * Set to 0 by the Hafizi click when MyUtils.appExists returns false, and back to 1 in every
     * onPause.
     */
    private int showAd = 1;
    /**
     * Registered as a field initializer, so it already exists when onCreate runs;
     * getNotificationPermission is its only user here.
     */
    private final SimplePermissions simplePermissions = SimplePermissions.register(this);


    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        setContentView(R.layout.main2);

        // Both tasks use the thread pool executor so they run at the same time. On the default
        // serial executor, database setup would wait for the whole update check, including its
        // store page fetch.
        UpdateCheckTask updateCheckTask = new UpdateCheckTask();
        updateCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        DatabaseSetupTask databaseSetupTask = new DatabaseSetupTask();
        databaseSetupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Hides the status bar for this window. It is set before any views are looked up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Any exception in this block is printed and onCreate goes on. A failure part way, such as
        // a missing font asset, leaves later listeners and the display size unset, while reciter,
        // translator and ad setup below still run.
        try {
            arabicRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Adobe Arabic Regular.otf");
            isActivityActive = true;

            // Clears three shared flags in Constants each time this screen is created, so values
            // from an earlier visit do not carry over.
            Constants.isDownloadadCalled = false;
            Constants.isSearchadCalled = false;
            Constants.isFrodDownload = false;

            // Reads the stored counter and saves it plus one, so it counts creations of this
            // screen. For example, a stored 4 leaves Constants.adLogicValue at 4 and stores 5.
            Constants.adLogicValue = MyUtils.getInt(context, Constants.adLogicKey);

            MyUtils.putInt(context, Constants.adLogicKey, Constants.adLogicValue + 1);

            context = this;


            conditionValue = 120;
            advalue = 0;
            advaluesecond = 0;

            conditionExecuted = false;

            homeImageView = (ImageView) findViewById(R.id.home_id);
            hafeziImageView=(ImageView)findViewById(R.id.hafezi_id);
            bookmarkImageView = (ImageView) findViewById(R.id.bookmark_id);
            otherImageView = (ImageView)findViewById(R.id.setting_id);
            searchImageView = (ImageView)findViewById(R.id.search_id);
            shareImageView = (ImageView) findViewById(R.id.share_id);
            backgroundImageView = (ImageView) findViewById(R.id.background_image);
            topIconImageView = (ImageView) findViewById(R.id.app_icon_top);
            appnameTitle = (TextView) findViewById(R.id.quran_text);
            // The Arabic font loaded above is applied only to the title text.
            appnameTitle.setTypeface(arabicRegular);




            backgroundImageView.setImageResource(R.drawable.background_new);
            topIconImageView.setImageResource(R.drawable.icon_top);
            isContinuousPlay = MyUtils.getBoolValue(context, "key_continuous_play");



            homeImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, HomeSuraListActivity.class);
                    startActivity(intent);

                }
            });


            hafeziImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Constants.showToast is cleared before HafiziActivity opens. showAd drops to
                    // 0 only when MyUtils.appExists returns false for this activity.
                    Constants.showToast = 0;
                    if(!MyUtils.appExists(activity)){
                        showAd = 0;
                    }

                    Intent intent = new Intent(MainActivity.this, HafiziActivity.class);
                    startActivity(intent);
                }
            });




            bookmarkImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, BookMarkListActivity.class);
                    startActivity(intent);
                }
            });

            otherImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMoreDialog();


                }
            });

            searchImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, SearchListActivity.class);
                    startActivity(intent);
                }
            });

            shareImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast holds because context was set to this activity in onCreate.
                    dialogReligious((Activity)context);
                }
            });



            int width;
            int height;
            float density;

            Point size = new Point();
            // getSize gives the area available to the app, which can leave out system bars. The
            // stored width and height are therefore pixels of that area, not always of the
            // physical screen.
            getWindowManager().getDefaultDisplay().getSize(size);
            width = size.x;
            height = size.y;

            Constants.deviceWiedth = width;
            Constants.deviceHeight = height;
            System.out.println("json device width " + width);
            System.out.println("json device height " + height);

            // Density is the display's scale factor relative to the baseline, kept in Constants
            // next to the pixel size so other screens can convert units.
            Constants.devicedensity = context.getResources().getDisplayMetrics().density;
            density = context.getResources().getDisplayMetrics().density;
            System.out.println("json device density " + density);

        } catch (Exception e) {
            e.printStackTrace();
        }



        //---------------------------Attach recitation-----------------------------------------------------

        if (MyUtils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterJaber)) {
            Constants.RECITER_FOLDER = "JABER/";
            Constants.RECITER_URL = "https://cdn.audio-host.example/quran-audio/reciters/jaber/ayat/";
        } else if (MyUtils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterRahman)) {
            Constants.RECITER_FOLDER = "RAHMAN/";
            Constants.RECITER_URL = "https://cdn.audio-host.example/quran-audio/reciters/sudais/ayat/";
        } else if (MyUtils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterMaher)) {
            Constants.RECITER_FOLDER = "MAHER/";
            Constants.RECITER_URL = "https://cdn.audio-host.example/quran-audio/reciters/maher/ayat/";
        } else{
            Constants.RECITER_FOLDER = "MAHER/";
            Constants.RECITER_URL = "https://cdn.audio-host.example/quran-audio/reciters/maher/ayat/";
        }

        //---------------------------Attach translator-----------------------------------------------------
        if (MyUtils.getReciterValue(context, Constants.TRANSLATOR_KEY).equalsIgnoreCase(Constants.bengalitranslator)){
            Constants.TRANSLATOR_TABLE=Constants.BENGALI_TABLE;
        } else if (MyUtils.getReciterValue(context, Constants.TRANSLATOR_KEY).equalsIgnoreCase(Constants.hoquetranslator)){
            Constants.TRANSLATOR_TABLE=Constants.HOQUE_TABLE;
        } else{
            Constants.TRANSLATOR_TABLE=Constants.BENGALI_TABLE;
        }

        // Runs after the reciter and translator fields are set and outside the try above, so it is
        // reached even if view setup threw.
        advertisement();

        getNotificationPermission();
    }



    /**
     * Asks for the notification permission only on API level TIRAMISU and above; older levels make
     * no request. Both callbacks are null, so a grant or refusal changes nothing in this screen.
     */
    private void getNotificationPermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] requestPermission = new String[1];
            requestPermission[0] = Manifest.permission.POST_NOTIFICATIONS;
            simplePermissions.request(requestPermission, null, null);
        }
    }



    /**
     * These hold the one pending delayed post, so onBackPressed and onDestroy can cancel it.
     * advertisement() posts exactly one runnable per call and overwrites any earlier reference.
     */
    private Handler handler1;
    private Runnable runnable1;
    /**
     * Posts one of three delayed runnables. If the stored date differs from today and at least one
     * of the five packages is missing, the app dialog runs after 10 s. Otherwise, when the date
     * matches or all five are installed, an advertisement runs after 30 s. The date is saved only
     * in the dialog branch, so a device with all five installed repeats the check on every launch.
     * Any exception is swallowed and then nothing is posted.
     */
    private void advertisement() {
        /********************************* APP WISE CHECK DATE *************************************************/
        String packages[] = {"com.melvolio.tasbih", "com.dua.android", "com.melvolio.contact", "com.melvolio.quran.audio", "com.melvolio.hafeziquran"};
        try {
            boolean isNotInstalled = false;
            Calendar calendar = Calendar.getInstance();
            // Uses the device's default locale and time zone, so the day boundary follows local
            // time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String formattedDate = simpleDateFormat.format(calendar.getTime());

            // The whole date is stored and compared, so the installed-apps check runs at most once
            // per calendar day. For example, a stored "2026-12-07" against "2026-12-08" runs it,
            // and so does "2027-01-07".
            if (!MyUtils.getString(context, "formattedDate").equals(formattedDate)) {
                // The loop stops at the first package that is not installed, so one missing app is
                // enough to choose the dialog branch.
                for (int i = 0; i < packages.length; i++) {
                    if (!MyUtils.isAppInstalled(context, packages[i])) {
                        Log.d("DREG isNotInstalled", "" + i);
                        isNotInstalled = true;
                        break;
                    }
                    Log.d("DREG i", "" + i);
                }
                if (isNotInstalled) {

                    // Created on the main thread during onCreate, so the runnable runs on the main
                    // thread and may show UI.
                    handler1 = new Handler();
                    runnable1 = new Runnable() {
                        @Override
                        public void run() {
                            // The date is saved only when the dialog actually fires. If the user
                            // leaves before the 10 s delay and onBackPressed or onDestroy cancels the
                            // post, the check runs again on the next launch.
                            MyUtils.putString(context, "formattedDate", formattedDate);
                            MoreApps.dialogShowRandomApps(context, packages);
                        }
                    };
                    // The delay is in milliseconds, so 10000 is 10 s after onCreate.
                    handler1.postDelayed(runnable1, 10000);
                } else {

                    handler1 = new Handler();
                    runnable1 = new Runnable() {
                        @Override
                        public void run() {
                            // context is this activity, so the cast holds. The call runs on the
                            // main thread.
                            MyUtils.showAdvertisement1((Activity) context);
                        }
                    };
                    handler1.postDelayed(runnable1, 30000);
                }

            } else {

                handler1 = new Handler();
                runnable1 = new Runnable() {
                    @Override
                    public void run() {
                        MyUtils.showAdvertisement1((Activity) context);
                    }
                };
                handler1.postDelayed(runnable1, 30000);

            }
        } catch (Exception e) {
        }
    }



    @Override
    public void onBackPressed() {        
        // Removes only the last posted runnable. advertisement() posts just once per onCreate, so
        // that is the only one pending.
        if (handler1 != null && runnable1 != null) {
            handler1.removeCallbacks(runnable1);
        }
        super.onBackPressed();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Set true on every resume and false on every pause, so it tracks whether this screen is
        // in the foreground.
        isActivityActive = true;
        System.out.println("json activity active");

    }

    @Override
    public void onPause() {
        super.onPause();
               isActivityActive = false;
      System.out.println("json activity deactive");
        // Every pause sets showAd back to 1, undoing the 0 from a Hafizi click.
        showAd = 1;

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A screen ended by rotation or the system drops its pending dialog or ad too; the
        // recreated screen posts its own.
        if (handler1 != null && runnable1 != null) {
            handler1.removeCallbacks(runnable1);
        }
    }

    /**
     * Opens this package's store entry through a market: URI, but only when MyUtils.isDeviceOnline
     * is true. An exception from loadSiteURL shows the loading_failed alert. Offline shows
     * check_internet and makes no attempt.
     */
    private void giveRating() {
        if (MyUtils.isDeviceOnline(context)) {
            try {
                MyUtils.loadSiteURL(context, "market://details?id=" + context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                MyUtils.showAlertDialog(context, getResources().getString(R.string.loading_failed));
            }
        } else {
            MyUtils.showAlertDialog(context, getResources().getString(R.string.check_internet));
        }
    }

    /**
     * Same shape as giveRating, but with a publisher search URI and the install_playstore message
     * on failure.
     */
    private void showOtherApp() {

        if (MyUtils.isDeviceOnline(context)) {
            try {
                MyUtils.loadSiteURL(context, "market://search?q=pub:Example+Publisher");
            } catch (Exception e) {
                e.printStackTrace();
                MyUtils.showAlertDialog(context, getResources().getString(R.string.install_playstore));
            }
        } else {
            MyUtils.showAlertDialog(context, getResources().getString(R.string.check_internet));
        }

    }

    /**
     * Aims the send intent at one mail app's compose activity by explicit class name. If that app
     * is not installed, startActivity throws ActivityNotFoundException and a toast is shown; no
     * chooser is offered.
     */
    public void contactUs() {
        String[] TO = {"info@app-support.example"};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        // The subject is built from a localized string resource, so it follows the device
        // language.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on " + getResources().getString(R.string.localized_quran_sharif) + " App");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        try {
            startActivity(emailIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new menu dialog on every call. Each row first dismisses the menu and then runs its
     * action, so at most one follow-up dialog opens from a tap.
     */
    private void showMoreDialog() {
        // Reloaded here so the label below matches the stored flag even if it changed since
        // onCreate.
        isContinuousPlay = MyUtils.getBoolValue(context, "key_continuous_play");
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_menu);
        dialog.setCancelable(true);

        LinearLayout info, reciter, translator, more, rate, feedback, share;
        info = (LinearLayout) dialog.findViewById(R.id.layout_info);
        reciter = (LinearLayout) dialog.findViewById(R.id.layout_reciter_setting);
        translator = (LinearLayout) dialog.findViewById(R.id.layout_translator_setting);
        more = (LinearLayout) dialog.findViewById(R.id.layout_more);
        rate = (LinearLayout) dialog.findViewById(R.id.layout_rate);
        feedback = (LinearLayout) dialog.findViewById(R.id.layout_feedback);
        share = (LinearLayout) dialog.findViewById(R.id.layout_share);

        final TextView textContinousPlay = (TextView) dialog.findViewById(R.id.txtInfo);
        // The label names the action a tap will take. For example, a stored true shows the disable
        // text.
        if (isContinuousPlay) {
            textContinousPlay.setText(getResources().getString(R.string.disable_background_play));
        } else {
            textContinousPlay.setText(getResources().getString(R.string.enable_background_play));

        }
        TextView textViewReciter;
        textViewReciter = (TextView) dialog.findViewById(R.id.txtreciter);
        textViewReciter.setText(getResources().getString(R.string.change_reciter));

        TextView textViewTranslator;
        textViewTranslator = (TextView) dialog.findViewById(R.id.translator);

        TextView textViewRate;
        textViewRate = (TextView) dialog.findViewById(R.id.txtRateApp);
        textViewRate.setText(getResources().getString(R.string.rate_app));

        TextView textViewFeedback;
        textViewFeedback = (TextView) dialog.findViewById(R.id.txtFeedback);
        textViewFeedback.setText(getResources().getString(R.string.feedback));

        TextView textViewShare;
        textViewShare = (TextView) dialog.findViewById(R.id.txtShare);
        textViewShare.setText(getResources().getString(R.string.share_app));

        TextView textViewmoreapps;
        textViewmoreapps = (TextView) dialog.findViewById(R.id.txtMoreApps);
        textViewmoreapps.setText(getResources().getString(R.string.other_apps));

        // Flips the stored flag from the value read when the menu opened: a stored true is written
        // as false. The field isContinuousPlay is not updated here; the next call to
        // showMoreDialog reads it again.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (isContinuousPlay) {
                    MyUtils.putBoolValue(context, "key_continuous_play", false);
                    textContinousPlay.setText(getResources().getString(R.string.enable_background_play));
                    MyUtils.showToast("Contious play has disabled", context);
                } else {
                    MyUtils.putBoolValue(context, "key_continuous_play", true);
                    textContinousPlay.setText(getResources().getString(R.string.disable_background_play));
                    MyUtils.showToast("Contious play has enabled", context);
                }

            }
        });

        reciter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                reciterChoiceDialog(MainActivity.this);

            }
        });

        translator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The second argument is 0 for this call.
                translatorChoiceDialog(MainActivity.this,0);

            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dialogReligious((Activity) context);

            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                giveRating();

            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                contactUs();

            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MyUtils.sendViaIntent("Quran Bangla", context);

            }
        });

        // A dialog made just above is not yet showing, so this branch shows it.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }


    /**
     * Static, so it works from any Activity passed in. Each of its five rows dismisses the dialog
     * and gives one package name to MyUtils.gotoLink.
     */
    public static void dialogReligious(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own background visible. The
        // dim behind the dialog is set to half strength.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        // Touching outside or pressing back closes the dialog without opening anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_custom_row);
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.dimAmount = 0.5f;
        dialog.setCancelable(true);

        LinearLayout backup, tasbih,dua, quranaudio,hafeziquran;
        backup = (LinearLayout) dialog.findViewById(R.id.layout_contact_backup);
        tasbih = (LinearLayout) dialog.findViewById(R.id.layout_tasbih);
        dua = (LinearLayout) dialog.findViewById(R.id.layout_dua_4_kid);
        quranaudio = (LinearLayout) dialog.findViewById(R.id.layout_quran_audio);
        hafeziquran = (LinearLayout) dialog.findViewById(R.id.layout_hafezi_quran);


        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MyUtils.gotoLink(activity, "com.melvolio.contact");

            }
        });
        hafeziquran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MyUtils.gotoLink(activity, "com.melvolio.hafeziquran");
            }
        });

        dua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MyUtils.gotoLink(activity, "com.dua.android");
            }
        });
        tasbih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MyUtils.gotoLink(activity, "com.melvolio.tasbih");

            }
        });
        quranaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MyUtils.gotoLink(activity, "com.melvolio.quran.audio");
            }
        });

        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }


    /**
     * The three checkboxes act like radio buttons: checking one unchecks the other two. Unchecking
     * the only checked box leaves none checked, and OK then saves nothing and keeps the current
     * Constants fields.
     */
    public void reciterChoiceDialog(final Context context) {
        // The dialog is built on the activity field. The context parameter is used only for
        // reading and writing preferences.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_reciter_choice_2);
        // Only outside touches are blocked. setCancelable keeps its default, so back still closes
        // the dialog without saving.
        dialog.setCanceledOnTouchOutside(false);

        TextView textViewTitle;
        textViewTitle = (TextView) dialog.findViewById(R.id.tvChangeKari);
        textViewTitle.setText(getResources().getString(R.string.change_reciter));


        TextView textViewWarning1;
        textViewWarning1 = (TextView) dialog.findViewById(R.id.tvReadMe);
        textViewWarning1.setText(getResources().getString(R.string.qari_warning_1));


        final CheckBox jaberCheckbox, sudaisCheckbox, makherCheckbox;


        jaberCheckbox = (CheckBox) dialog.findViewById(R.id.jaberCheckbox);
        jaberCheckbox.setText(getResources().getString(R.string.qari_jaber));
        sudaisCheckbox = (CheckBox) dialog.findViewById(R.id.rahmanCheckbox);
        sudaisCheckbox.setText(getResources().getString(R.string.qari_sudais));
        makherCheckbox = (CheckBox) dialog.findViewById(R.id.maherCheckbox);
        makherCheckbox.setText(getResources().getString(R.string.qari_muaikili));


        Button okButton = (Button) dialog.findViewById(R.id.buttonok);
        okButton.setText(getResources().getString(R.string.ok));


        // The starting box is checked before the listeners below are attached, so this first check
        // does not run them.
        if (MyUtils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterJaber)) {
            jaberCheckbox.setChecked(true);
        } else if (MyUtils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterRahman)) {
            sudaisCheckbox.setChecked(true);
        } else if (MyUtils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterMaher)) {
            makherCheckbox.setChecked(true);
        } else {
            makherCheckbox.setChecked(true);
        }

        /*checkbox 1 onclick actioin*/
        jaberCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    makherCheckbox.setChecked(false);
                    sudaisCheckbox.setChecked(false);
                }
            }
        });

        /*checkbox 2 onclick actioin*/
        sudaisCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    makherCheckbox.setChecked(false);
                    jaberCheckbox.setChecked(false);
                }
            }
        });


        /*checkbox 3 onclick actioin*/
        makherCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    jaberCheckbox.setChecked(false);
                    sudaisCheckbox.setChecked(false);
                }
            }
        });


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the choice and sets all four Constants fields, so new audio uses the new
                // reciter without a restart. onCreate on a later launch rebuilds only the two
                // with-translation fields from the saved value.
                if (jaberCheckbox.isChecked()) {
                    MyUtils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterJaber);

                    Constants.RECITER_FOLDER = "JABER/";
                    Constants.RECITER_URL = "https://cdn.audio-host.example/quran-audio/reciters/jaber/ayat/";
                    Constants.RECITER_FOLDER_without_translation = "JABER_without_translation/";
                    Constants.RECITER_URL_without_translation = "http://mirror.audio-host.example/quranicaudio/abdullaah_alee_jaabir_studio/";


                } else if (sudaisCheckbox.isChecked()) {
                    MyUtils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterRahman);
                    Constants.RECITER_FOLDER = "RAHMAN/";
                    Constants.RECITER_URL = "https://cdn.audio-host.example/quran-audio/reciters/sudais/ayat/";
                    Constants.RECITER_FOLDER_without_translation = "RAHMAN_without_translation/";
                    Constants.RECITER_URL_without_translation = "http://mirror.audio-host.example/quranicaudio/abdurrahmaan_as-sudays/";
                } else if (makherCheckbox.isChecked()) {
                    MyUtils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterMaher);
                    Constants.RECITER_FOLDER = "MAHER/";
                    Constants.RECITER_URL = "https://cdn.audio-host.example/quran-audio/reciters/maher/ayat/";
                    Constants.RECITER_FOLDER_without_translation = "MAHER_without_translation/";
                    Constants.RECITER_URL_without_translation = "http://mirror.audio-host.example/quranicaudio/maher_256/";
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }




    /**
     * Two-box version of reciterChoiceDialog. Checking one box unchecks the other, and with
     * neither checked, OK closes the dialog without saving.
     */
    public void translatorChoiceDialog(final Context context, final int action) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_translator);
        dialog.setCanceledOnTouchOutside(false);

        TextView textViewTitle;
        textViewTitle = (TextView) dialog.findViewById(R.id.tvChangeTranslator);


        TextView textViewWarning1;
        textViewWarning1 = (TextView) dialog.findViewById(R.id.tvReadMe);
        textViewWarning1.setText(getResources().getString(R.string.onubadok_warning_1));


        final CheckBox hoqueTranslBox,bnTranslBox;

        bnTranslBox = (CheckBox) dialog.findViewById(R.id.bengaliCheckbox);
        hoqueTranslBox = (CheckBox) dialog.findViewById(R.id.hoqueCheckbox);

        Button okButton = (Button) dialog.findViewById(R.id.buttonok);
        okButton.setText(getResources().getString(R.string.ok));


        // An unset or unknown saved translator starts with the Bengali box checked, matching the
        // default that onCreate uses.
        if (MyUtils.getReciterValue(context, Constants.TRANSLATOR_KEY).equalsIgnoreCase(Constants.bengalitranslator)) {
            bnTranslBox.setChecked(true);
        } else if (MyUtils.getReciterValue(context, Constants.TRANSLATOR_KEY).equalsIgnoreCase(Constants.hoquetranslator)) {
            hoqueTranslBox.setChecked(true);
        }  else {
            bnTranslBox.setChecked(true);
        }

        /*checkbox 1 onclick actioin*/
        bnTranslBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    hoqueTranslBox.setChecked(false);

                }
            }
        });

        /*checkbox 2 onclick actioin*/
        hoqueTranslBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bnTranslBox.setChecked(false);

                }
            }
        });



        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the preference and TRANSLATOR_TABLE together, so the in-memory table
                // matches what the next launch reads.
                if (bnTranslBox.isChecked()) {
                    MyUtils.putTranslatorValue(context, Constants.TRANSLATOR_KEY, Constants.bengalitranslator);
                    Constants.TRANSLATOR_TABLE=Constants.BENGALI_TABLE;

                } else if (hoqueTranslBox.isChecked()) {
                    MyUtils.putTranslatorValue(context, Constants.TRANSLATOR_KEY, Constants.hoquetranslator);
                    Constants.TRANSLATOR_TABLE=Constants.HOQUE_TABLE;

                }

                dialog.dismiss();
                dialog.dismiss();
            }
        });

        dialog.show();

    }
    /**
     * versionName must parse as a decimal number, such as "2.5". Only NameNotFoundException is
     * caught here, so a NumberFormatException from either parse reaches the caller. UpdateCheckTask
     * catches it.
     */
    private void version() {
        double currentVersion = 0;
        try {
            PackageInfo pinfo;
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For example, versionName "2.5" gives 2.5, which is compared with the number read
            // from the store page.
            currentVersion = Double.parseDouble(pinfo.versionName);
            // latestVersion() blocks this thread until the store fetch ends, up to the 30 s Jsoup
            // timeout.
            if (latestVersion() > currentVersion) {
                // This runs on UpdateCheckTask's background thread, which has no Looper; the dialog
                // is built and shown on the UI thread.
                runOnUiThread(new Runnable() { @Override public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                alertDialog.setTitle("Quran App").setIcon(R.drawable.ic_hafezi_quran)
                        .setMessage("Quran application update is available. We highly recommended you to update Quran Application from playstore.")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                MyUtils.goForUpdate(MainActivity.this, getPackageName());
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog1 = alertDialog.create();
                alertDialog1.show();
                }});
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts VersionChecker on the thread pool and blocks on get() until it returns. It is called
     * from UpdateCheckTask's background thread, so the UI thread does not wait. If the wait is
     * interrupted or the task fails, latestVersion stays "0", which parses to 0.0, so the
     * comparison in version() is false for any positive current version.
     */
    private double latestVersion() {
        VersionChecker versionChecker = new VersionChecker();
        String latestVersion = "0";
        try {
            latestVersion = versionChecker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        Log.d("DREG","latest version"+latestVersion);
        return Double.parseDouble(latestVersion);
    }

    /**
     * Calls version() off the UI thread, and only when MyUtils.isNetworkAvailable reports a
     * connection. Any exception is swallowed, so a failed fetch or parse ends the check with no
     * message.
     */
    private class UpdateCheckTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            if (MyUtils.isNetworkAvailable(context)) {
                try {
                    version();
                } catch (Exception e) {

                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Shows the progress dialog on the UI thread, runs database setup on a pool thread, then
     * dismisses the dialog back on the UI thread.
     */
    class DatabaseSetupTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Please wait...");
            // Being cancelable, back can close the wait dialog while setup continues in the
            // background.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Both calls share one try, so an exception in initDB skips manageDatabase. Either
                // failure is printed, and onPostExecute still runs.
                DatabaseAccessor.initDB(MainActivity.this);
                DatabaseHelper.manageDatabase(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Checked because the cancelable dialog may already have been closed by the user.
            if (pDialog.isShowing())
                pDialog.dismiss();

        }
    }
    /**
     * Fetches this app's store page with Jsoup and takes the own text of the first element whose
     * itemprop is softwareVersion. If the page has no such element, first() returns null and the
     * next call throws. That exception, like an IOException, is caught and printed, and newVersion
     * stays null.
     */
    public class VersionChecker extends AsyncTask<String, String, String> {

        String newVersion;
        @Override
        protected String doInBackground(String... params) {
            try {
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the raw text from the page, or null if the fetch or lookup threw.
            // latestVersion() parses it as a double.
            return newVersion;
        }
    }
    /**
     * Same pattern as UpdateCheckTask: the advertisement call is made only with a network
     * connection, and any exception is swallowed.
     */
    private class Advertisement extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            if (MyUtils.isNetworkAvailable(context)) {
                try {
                    // Runs on the background thread, with the activity passed in.
                    MyUtils.showAdvertisement(MainActivity.this);
                } catch (Exception e) {

                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onPreExecute() {
        }
    }
}
