/*
 * Sends each wrapped telemetry event from the bus through a PaperBoy sender set up for the
 * DebloisTelemetryEvent schema, flushing after every event. Send or flush failures are posted back
 * to the bus as exceptions, where TelemetryEventLogger logs them.
 */
package com.dortero.symbols.telemetry;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dortero.avro.telemetry.deblois.events.DebloisTelemetryEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import net.dortero.androidlibs.paperboy.PaperBoySplashMountain;
import net.dortero.androidlibs.paperboy.PaperBoySplashMountainFactory;

public class TelemetryPaperBoyHandler extends TelemetryListener
{
    private static final String TAG = TelemetryPaperBoyHandler.class.getSimpleName();

    private static final long PAPER_BOY_ID = 0L;

    private final PaperBoySplashMountain mPaperBoy;

    public TelemetryPaperBoyHandler(@NonNull EventBus bus, @NonNull Context context)
            throws IOException, ExecutionException {
        super(bus);
        // Failures from the factory leave the constructor and so propagate out of
        // Telemetry.initialize.
        mPaperBoy = PaperBoySplashMountainFactory.forAndroid(context,
                DebloisTelemetryEvent.getClassSchema(), PAPER_BOY_ID);
        Log.d(TAG, "initialized");
    }

    public void onEvent(@NonNull DebloisTelemetryEvent event) {
        Log.d(TAG, "received event");
        try {
            mPaperBoy.sendAvroEvent(event);
            mPaperBoy.flushEvents();
        } catch (IOException | IllegalAccessException e) {
            // The exception is posted rather than thrown, so the bus keeps delivering and the
            // logger's onEvent(Exception) records it.
            getBus().post(e);
        }
    }
}
