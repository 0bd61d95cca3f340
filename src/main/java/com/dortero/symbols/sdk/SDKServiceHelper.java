/*
 * Binds to SDKService and forwards calls to it while bound, keeping the bound instance in
 * mService, which the ServiceConnection sets on connect and clears on disconnect. Registered
 * ConnectionListeners are told of each change, with the locale id read from FullscreenActivity's
 * instance. While unbound, getPredictions returns an empty list and the other forwarding calls do
 * nothing, so startService has to be called before calls take effect.
 */
package com.dortero.symbols.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.dortero.avro.telemetry.deblois.TrainDynamicModelTrigger;
import com.dortero.symbols.FullscreenActivity;
import com.dortero.symbols.cards.Symbol;
import com.zenrilia.Prediction;
import com.zenrilia.Sequence;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SDKServiceHelper
{
    private SDKService mService;
    
    /**
     * Both callbacks read FullscreenActivity.getInstance(), so that instance must exist whenever
     * the connection changes.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(@NonNull ComponentName name, @NonNull IBinder service) {
            mService = ((SDKService.LocalBinder) service).getService();
            notifyListeners(FullscreenActivity.getInstance().getLocaleId());
        }
        @Override
        public void onServiceDisconnected(@NonNull ComponentName name) {
            mService = null;
            notifyListeners(FullscreenActivity.getInstance().getLocaleId());
        }
    };

    /**
     * A set, so registering the same listener twice keeps one entry; listeners are notified in no
     * fixed order.
     */
    private final Set<ConnectionListener> mListeners = new HashSet<>();

    public interface ConnectionListener {
        void onConnected(long localeId);
        void onDisconnected(long localeId);
    }

    public void startService(@NonNull Context context) {
        // BIND_AUTO_CREATE creates the service if it is not running; results arrive later through
        // mConnection, not from this call.
        context.bindService(serviceIntent(context), mConnection, Context.BIND_AUTO_CREATE);
    }

    public void stopService(@NonNull Context context) {
        context.unbindService(mConnection);
        context.stopService(serviceIntent(context));
    }

    /**
     * A new listener is told the current state at once, with the caller's locale id, instead of
     * waiting for the next connect or disconnect.
     */
    public void addListener(@NonNull ConnectionListener listener, long localeId) {
        mListeners.add(listener);

        if (mService != null) {
            listener.onConnected(localeId);
        }
        else {
            listener.onDisconnected(localeId);
        }
    }

    public void removeListener(@NonNull ConnectionListener listener) {
        mListeners.remove(listener);
    }

    @NonNull
    public List<Prediction> getPredictions(@NonNull Sequence input) {
        // Returns a new empty list on each call while unbound.
        return mService == null ? new ArrayList<Prediction>()
                                : mService.setTimeHintAndGetPredictions(input);
    }

    public void learnToDynamic(@NonNull Sequence input, boolean timeHint,
                                   @NonNull TrainDynamicModelTrigger trigger) throws IOException {
        if (mService != null) {
            mService.learnToDynamic(input, timeHint, trigger);
        }
    }

    public void removeFromDynamic(@NonNull Symbol symbol) {
        if (mService != null) {
            // Symbol ids become decimal string terms, for example id 42 becomes "42", the same
            // form the blacklist calls use.
            mService.removeFromDynamic(Long.toString(symbol.getId()));
        }
    }

    public void addToBlacklist(@NonNull Symbol symbol) {
        if (mService != null) {
            mService.addToBlacklist(Long.toString(symbol.getId()));
        }
    }

    public void removeFromBlacklist(@NonNull Symbol symbol) {
        if (mService != null) {
            mService.removeFromBlacklist(Long.toString(symbol.getId()));
        }
    }

    /**
     * Each listener gets onConnected or onDisconnected according to mService at the moment of the
     * call.
     */
    private void notifyListeners(long localeId) {
        for (ConnectionListener listener : mListeners) {
            if (mService != null) {
                listener.onConnected(localeId);
            }
            else {
                listener.onDisconnected(localeId);
            }
        }
    }

    @NonNull
    private static Intent serviceIntent(@NonNull Context context) {
        return new Intent(context, SDKService.class);
    }
}
