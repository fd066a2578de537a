package com.necessary;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares text through the system's share chooser.
 */
public class SharingKit {

    public SharingKit(Activity activity) {
    }

    public void sendViaIntent(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
