package com.necessary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.File;

/**
 * Downloads one whole-sura file in the background with a progress dialog, then sends handler an
 * empty message. execute(fileName, url). The file goes where the player will look for it:
 * Constants.folderName equal to sura3 marks the translation file (Downloader.getFile with
 * isTranslation), any other value is a reciter folder (Downloader.getFile_without_translation).
 * Nothing is sent when the download fails.
 */
public class DownloaderTask extends AsyncTask<String, Integer, File> {

    private final Activity activity;
    private final String sura3;
    private final String title;
    private final Handler handler;
    private final String folderName;
    private ProgressDialog progressDialog;

    /**
     * extra is not used; every caller passes null.
     */
    public DownloaderTask(Activity activity, String sura3, String title, Object extra, Handler handler) {
        this.activity = activity;
        this.sura3 = sura3;
        this.title = title;
        this.handler = handler;
        // Read here, on the caller's thread, right after the caller has set it.
        this.folderName = Constants.folderName;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(title);
        progressDialog.setMessage("Downloading file");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.show();
    }

    @Override
    protected File doInBackground(String... params) {
        String fileName = params[0];
        String url = params[1];
        File file;
        if (folderName.equals(sura3)) {
            file = Downloader.getFile(sura3, fileName, activity, true, Constants.RECITER_FOLDER);
        } else {
            file = Downloader.getFile_without_translation(sura3, fileName, activity, false, folderName);
        }
        try {
            Downloader.save(url, file, this);
            return file;
        } catch (Exception e) {
            Log.e("DREG", "Download failed: " + url, e);
            return null;
        }
    }

    void onProgress(int percent) {
        publishProgress(percent);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            // the activity's window may already be gone
        }
        if (file != null && file.isFile()) {
            handler.sendEmptyMessage(0);
        }
    }
}
