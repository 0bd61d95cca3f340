/*
 * Listens on the telemetry bus for the listed event types, fills in metadata when an event has
 * none, and reposts each one wrapped in DebloisTelemetryEvent, the type TelemetryPaperBoyHandler
 * sends. Existing metadata is kept. Symbol clear events are throttled: after one is reported,
 * later ones are dropped until a candidate or grid symbol selection resets the flag. Events of
 * other types are not wrapped here, though the logger still sees them.
 */
package com.dortero.symbols.telemetry;

import android.support.annotation.NonNull;

import com.dortero.avro.telemetry.common.Metadata;
import com.dortero.avro.telemetry.core.events.ActivationEvent;
import com.dortero.avro.telemetry.core.events.AppUpdatedEvent;
import com.dortero.avro.telemetry.core.events.ApplicationStartupEvent;
import com.dortero.avro.telemetry.core.events.KeyboardUsageEvent;
import com.dortero.avro.telemetry.deblois.events.CandidateSymbolSelectEvent;
import com.dortero.avro.telemetry.deblois.events.CategoryImportEvent;
import com.dortero.avro.telemetry.deblois.events.CategoryOpenEvent;
import com.dortero.avro.telemetry.deblois.events.CategoryRemoveEvent;
import com.dortero.avro.telemetry.deblois.events.DebloisTelemetryEvent;
import com.dortero.avro.telemetry.deblois.events.GridSymbolSelectEvent;
import com.dortero.avro.telemetry.deblois.events.SentenceAudioPlaybackEvent;
import com.dortero.avro.telemetry.deblois.events.SentenceClearEvent;
import com.dortero.avro.telemetry.deblois.events.SymbolAudioPlaybackEvent;
import com.dortero.avro.telemetry.deblois.events.SymbolClearEvent;
import com.dortero.avro.telemetry.deblois.events.SymbolImportEvent;
import com.dortero.avro.telemetry.deblois.events.SymbolRemoveEvent;
import com.dortero.avro.telemetry.deblois.events.TrainDynamicModelEvent;
import com.dortero.symbols.DorteRoSymbolsApplication;

import de.greenrobot.event.EventBus;

public class TelemetryEventAdapter extends TelemetryListener
{
    private final DorteRoSymbolsApplication mApplication;

    /**
     * Starts false, so the first clear after startup is reported.
     */
    private boolean mBlockSymbolClear;

    public TelemetryEventAdapter(@NonNull EventBus bus, @NonNull DorteRoSymbolsApplication application) {
        super(bus);
        mApplication = application;

        mBlockSymbolClear = false;
    }

    /**
     * The wrapper is posted on the same bus, so the logger records both the raw event and the
     * wrapped one.
     */
    public void repostEvent(@NonNull Object e) {
        getBus().post(new DebloisTelemetryEvent(e));
    }

    /**
     * Each handler below follows this pattern; metadata() is called only when metadata is missing,
     * so an event that already carries metadata keeps it.
     */
    public void onEvent(@NonNull ActivationEvent e) {
        if (e.getMetadata() == null) {
            e.setMetadata(metadata());
        }
        repostEvent(e);
    }

    public void onEvent(@NonNull AppUpdatedEvent e) {
        if (e.getMetadata() == null) {
            e.setMetadata(metadata());
        }
        repostEvent(e);
    }

    public void onEvent(@NonNull ApplicationStartupEvent e) {
        if (e.getMetadata() == null) {
            e.setMetadata(metadata());
        }
        repostEvent(e);
    }

    public void onEvent(@NonNull KeyboardUsageEvent e) {
        if (e.getMetadata() == null) {
            e.setMetadata(metadata());
        }
        repostEvent(e);
    }

    public void onEvent(@NonNull CategoryOpenEvent e) {
        if (e.getMetadata() == null) {
            e.setMetadata(metadata());
        }
        repostEvent(e);
    }

    public void onEvent(@NonNull TrainDynamicModelEvent e) {
        if (e.getMetadata() == null) {
            e.setMetadata(metadata());
        }
        repostEvent(e);
    }

    public void onEvent(@NonNull SentenceAudioPlaybackEvent e) {
        if (e.getMetadata() == null) {
            e.setMetadata(metadata());
        }
        repostEvent(e);
    }

    public void onEvent(@NonNull SymbolAudioPlaybackEvent e) {
        if (e.getMetadata() == null) {
            e.setMetadata(metadata());
        }
        repostEvent(e);
    }

    // Reports only the first Symbol Clear event after a symbol selection.
    public void onEvent(@NonNull SymbolClearEvent e) {
        // Example: select, clear, clear, select, clear reports the first and third clears and
        // drops the second.
        if (!mBlockSymbolClear) {
            mBlockSymbolClear = true;
            if (e.getMetadata() == null) {
                e.setMetadata(metadata());
            }
            repostEvent(e);
        }
    }

    public void onEvent(@NonNull SentenceClearEvent e) {
        if (e.getMetadata() == null) {
            e.setMetadata(metadata());
        }
        repostEvent(e);
    }

    public void onEvent(@NonNull SymbolImportEvent e) {
        if (e.getMetadata() == null) {
            e.setMetadata(metadata());
        }
        repostEvent(e);
    }

    public void onEvent(@NonNull CategoryImportEvent e) {
        if (e.getMetadata() == null) {
            e.setMetadata(metadata());
        }
        repostEvent(e);
    }

    public void onEvent(@NonNull SymbolRemoveEvent e) {
        if (e.getMetadata() == null) {
            e.setMetadata(metadata());
        }
        repostEvent(e);
    }

    public void onEvent(@NonNull CategoryRemoveEvent e) {
        if (e.getMetadata() == null) {
            e.setMetadata(metadata());
        }
        repostEvent(e);
    }

    // Re-enables reporting of the next Symbol Clear event.
    public void onEvent(@NonNull CandidateSymbolSelectEvent e) {
        // The flag is reset before reposting, so the next clear after this selection is reported.
        mBlockSymbolClear = false;
        if (e.getMetadata() == null) {
            e.setMetadata(metadata());
        }
        repostEvent(e);
    }

    // Re-enables reporting of the next Symbol Clear event.
    public void onEvent(@NonNull GridSymbolSelectEvent e) {
        mBlockSymbolClear = false;
        if (e.getMetadata() == null) {
            e.setMetadata(metadata());
        }
        repostEvent(e);
    }

    @NonNull
    private Metadata metadata() {
        return mApplication.tickMetadata();
    }
}
