/*
 * Logs every event posted on the telemetry bus at debug level and posted exceptions at error
 * level, including the send failures that TelemetryPaperBoyHandler posts.
 */
package com.dortero.symbols.telemetry;

import android.support.annotation.NonNull;
import android.util.Log;

import de.greenrobot.event.EventBus;

public class TelemetryEventLogger extends TelemetryListener
{
    private static final String TAG = TelemetryEventLogger.class.getSimpleName();

    public TelemetryEventLogger(@NonNull EventBus bus) {
        super(bus);
    }

    public void onEvent(@NonNull Object event) {
        Log.d(TAG, event.toString());
    }

    public void onEvent(@NonNull Exception e) {
        Log.e(TAG, e.toString());
    }
}
