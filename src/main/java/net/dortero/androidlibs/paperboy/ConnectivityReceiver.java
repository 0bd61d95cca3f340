/*
 * Restarts delivery of stored events after a network change. On a connectivity broadcast with
 * internet available, and at most once per thirty minutes, it records the time in private
 * preferences. It then starts both the JSON retry service and the Avro send service.
 */
package net.dortero.androidlibs.paperboy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import java.util.concurrent.TimeUnit;

/**
 * Receives the network change intents and triggers a resend of the pending events.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {

    private static final String PREF_LAST_RETRY = "last_retry";
    private static final String PREF_NAME = "net.dortero.androidlibs.paperboy.ConnectivityReceiver";
    private static final long THRESHOLD = TimeUnit.MINUTES.toMillis(30L); // 30 Minutes

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // Math.abs counts the gap in either direction, so a stored time more than thirty minutes
        // in the future also lets a retry through. With no stored value the default 0 passes.
        if ((ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
                && NetworkUtils.isInternetAvailable(context)
                && Math.abs(now - prefs.getLong(PREF_LAST_RETRY, 0L)) > THRESHOLD) {
            prefs.edit().putLong(PREF_LAST_RETRY, now).commit();
            context.startService(PaperBoyService.retryEventIntent(context));
            context.startService(PaperBoyAvroService.sendEventsIntent(context));
        }
    }
}
