package com.melvolio.utils;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;

/**
 * Asks for runtime permissions through the activity result API. register() must run while the
 * activity is being constructed (before it starts), so it is called from a field initializer.
 */
public class SimplePermissions {

    private final ActivityResultLauncher<String[]> launcher;
    private Runnable onGranted;
    private Runnable onDenied;

    private SimplePermissions(ComponentActivity activity) {
        launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Granted only when every requested permission was granted.
                        Runnable callback = result.containsValue(false) ? onDenied : onGranted;
                        if (callback != null) {
                            callback.run();
                        }
                    }
                });
    }

    public static SimplePermissions register(ComponentActivity activity) {
        return new SimplePermissions(activity);
    }

    /**
     * Either callback may be null when the caller does not need the answer.
     */
    public void request(String[] permissions, Runnable onGranted, Runnable onDenied) {
        this.onGranted = onGranted;
        this.onDenied = onDenied;
        launcher.launch(permissions);
    }
}
