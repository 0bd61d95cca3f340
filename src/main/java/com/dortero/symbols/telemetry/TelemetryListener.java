/*
 * Base for telemetry listeners: the constructor registers the new object on the given bus and
 * keeps the bus so subclasses can post back to it.
 */
package com.dortero.symbols.telemetry;

import android.support.annotation.NonNull;

import de.greenrobot.event.EventBus;

public class TelemetryListener
{
    private final EventBus mBus;

    public TelemetryListener(@NonNull EventBus bus) {
        mBus = bus;
        bus.register(this);
    }

    @NonNull
    protected final EventBus getBus() {
        return mBus;
    }
}
