package com.necessary;

import android.app.Activity;
import android.util.Log;

import com.melvolio.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Where the audio files live under FileUtils.getAppDataDir(), and a synchronous download into
 * that place. Verse files: folder + sura3 + "/" + fileName, e.g. "MAHER/002/005.mp3". Whole-sura
 * translation files are kept apart from the reciters, in a folder named after the sura
 * ("002/002.mp3"), which is what Constants.folderName holds for them. Whole-sura recitations:
 * folder + fileName, e.g. "MAHER_without_translation/002.mp3".
 */
public class Downloader {

    public static File getFile(String sura3, String fileName, Activity activity, boolean isTranslation, String folder) {
        if (isTranslation) {
            return new File(FileUtils.getAppDataDir() + sura3 + "/" + fileName);
        }
        return new File(FileUtils.getAppDataDir() + folder + sura3 + "/" + fileName);
    }

    /**
     * The sura is already in the file name of a whole-sura recitation, so sura3 is not part of the
     * path.
     */
    public static File getFile_without_translation(String sura3, String fileName, Activity activity, boolean isTranslation, String folder) {
        return new File(FileUtils.getAppDataDir() + folder + fileName);
    }

    /**
     * Runs on the calling thread and returns once the file is saved where getFile looks for it.
     */
    public static void downloadFile(String sura3, String fileName, String url, Activity activity, boolean isTranslation, String folder) throws Exception {
        save(url, getFile(sura3, fileName, activity, isTranslation, folder), null);
    }

    /**
     * Fetches url into file. The data goes to a ".part" file that is renamed when complete, since
     * callers take an existing file as a whole one (a failed or running download leaves none).
     * task, when given, is told the percentage done.
     */
    static void save(String url, File file, DownloaderTask task) throws Exception {
        Log.i("DREG", "Downloading " + url + " to " + file);
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            int length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long total = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    total += count;
                    if (task != null && length > 0) {
                        task.onProgress((int) (total * 100 / length));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("Cannot save " + file);
            }
        } finally {
            part.delete();
            connection.disconnect();
        }
    }
}
