/*
 * Builds paths under the app's external files directory, falling back to shared external storage
 * when that directory is unavailable, and tests whether a path under it exists. The path argument
 * is appended directly to the base, which already ends in slashes.
 */
package com.melvolio.utils;

import android.os.Environment;

import com.QuranApplication;

import java.io.File;

public class FileUtils {
    public static boolean fileExists(String path) {
        File file = new File(getAppDataDir() + path);
        try {
            if (file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file.exists();
    }

    public static String getAppDataDir() {
        // The caller's path is concatenated with no separator added, so "x.txt" resolves to the
        // root path followed by "/Quran_AMHARIC//x.txt".
        return getRootDir().getAbsolutePath() + "/Quran_AMHARIC//";
    }

    public static File getRootDir() {
        File rootDir = QuranApplication.getContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not currently available, which
        // is why this fallback exists.
        if (rootDir == null) {
            rootDir = Environment.getExternalStorageDirectory();
        }
        return rootDir;
    }
}
