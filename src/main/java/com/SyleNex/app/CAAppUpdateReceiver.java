/*
 * Whatever the action of the incoming broadcast, it sends an explicit broadcast to
 * RegistrationBroadcast with the extra CallFrom set to CAAppUpdateReceiver, so that receiver can
 * tell which path started it.
 */
package com.SyleNex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.SyleNex.login.RegistrationBroadcast;

/**
 * Listens for the app update event and triggers the registration broadcast.
 */

public class CAAppUpdateReceiver extends BroadcastReceiver {

    public CAAppUpdateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
            Log.d("GCMEMAILMARSHMALLOW", "1");

            context.sendBroadcast(new Intent(context, RegistrationBroadcast.class)
                    .putExtra("CallFrom","CAAppUpdateReceiver"));

    }
}
