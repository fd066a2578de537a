/*
 * Filters the given package names down to those MyUtils reports as not installed, shuffles them
 * and lists them in a dialog; the shuffled order is the order of the dialog's items.
 */
package com.melvolio.quranamharic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.necessary.MyUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Offers the sister apps that are not installed yet, in random order. A tap opens the app's store
 * page.
 */
public class MoreApps {

    public static void dialogShowRandomApps(final Context context, String[] packages) {
        final ArrayList<String> notInstalled = new ArrayList<>();
        for (String packageName : packages) {
            if (!MyUtils.isAppInstalled(context, packageName)) {
                notInstalled.add(packageName);
            }
        }
        // When every app is already installed, no dialog is shown at all.
        if (notInstalled.isEmpty()) {
            return;
        }
        Collections.shuffle(notInstalled);

        new AlertDialog.Builder(context)
                .setTitle(R.string.other_apps)
                .setItems(notInstalled.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the shuffled list, whose order matches the item array;
                        // context must be an Activity for this cast to work.
                        MyUtils.gotoLink((Activity) context, notInstalled.get(which));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
