package com.sellalin.baselibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Registered for connectivity, boot and screen broadcasts; it only logs what it receives.
 */
public class LSReceiver extends BroadcastReceiver {

    private static final String TAG = "LSReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction may be null; the concatenation then logs "null" without failing.
        Log.d(TAG, "received " + intent.getAction());
    }
}
