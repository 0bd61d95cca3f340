/*
 * Runs a bound Android service that owns one DorteRo SDK session, built from the licence string
 * in resources, plus a blacklist file and a dynamic language model, and offers prediction and
 * training calls on that session. onCreate must finish before any public method is used, since
 * every one of them reads mSession or mWrappedTrainer, which are set there. Clients reach the same
 * instance in-process through LocalBinder. Learning posts a telemetry event, adds the sequence
 * through either the time-and-day trainer wrapper or the session trainer, then writes through the
 * wrapper.
 */
package com.dortero.symbols.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dortero.avro.telemetry.deblois.TrainDynamicModelTrigger;
import com.dortero.avro.telemetry.deblois.events.TrainDynamicModelEvent;
import com.dortero.symbols.R;
import com.dortero.symbols.telemetry.Telemetry;
import com.dortero.symbols.training.TimeAndDayBasedTrainer;
import com.dortero.symbols.training.TrainerWrapper;
import com.zenrilia.LicenseException;
import com.zenrilia.ModelSetDescription;
import com.zenrilia.Prediction;
import com.zenrilia.ResultsFilter;
import com.zenrilia.Sequence;
import com.zenrilia.Session;
import com.zenrilia.DorteRoSDK;
import com.zenrilia.TouchHistory;
import com.zenrilia.Trainer;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SDKService extends Service
{
    private static final String TAG = SDKService.class.getSimpleName();

    private final IBinder mBinder = new LocalBinder();
    private Session mSession;
    private TrainerWrapper mWrappedTrainer;

    private static final int NUM_PREDICTIONS = 5;
    /**
     * One default-constructed TouchHistory and one filter are static, so every instance and every
     * prediction call shares them.
     */
    private static final TouchHistory sTouchHistory = new TouchHistory();
    /**
     * Built once from NUM_PREDICTIONS (5) and reused for each getPredictions call.
     */
    private static final ResultsFilter sResultsFilter = new ResultsFilter(NUM_PREDICTIONS);

    /**
     * Public because getDynamicLMDir resolves it under the app files directory, so the model
     * folder is filesDir/user.
     */
    public static final String DYNAMIC_LM_DIR = "user";
    private static final int DYNAMIC_LM_ORDER = 4;

    private static final String BLACKLIST_DIR = "blacklist";
    private static final String BLACKLIST_FILE = "blacklist.txt";

    private static final boolean USE_TIME_AND_DAY_BASED_TRAINER = true;

    /**
     * getService hands back the outer service object itself, which only works when the client runs
     * in the same process as the service.
     */
    public final class LocalBinder extends Binder {
        @NonNull SDKService getService() {
            return SDKService.this;
        }
    }

    @Override
    public void onCreate() {
        Context context = getApplicationContext();
        try {
            // The session must exist before the blacklist and model are loaded onto it; a licence
            // or I/O failure is rethrown unchecked, so the service fails to start instead of
            // running with a null or half-loaded session.
            mSession = DorteRoSDK.createSession(context.getString(R.string.sdk_license));
            loadBlacklist(context);
            loadDynamicModel(context);
        }
        catch (IOException | LicenseException e) {
            Log.e(TAG, "Error initialising SDK", e);
            throw new RuntimeException(e);
        }

        // Set up the trainer:
        Trainer trainer = mSession.getTrainer();
        // The trainer is wrapped only after the session is loaded, and the wrapper then takes its
        // parameters from that session.
        mWrappedTrainer = new TimeAndDayBasedTrainer(trainer);
        mWrappedTrainer.setParametersForSession(mSession);
    }

    @Override
    public IBinder onBind(@NonNull Intent intent) {
        return mBinder;
    }

    @NonNull
    public List<Prediction> setTimeHintAndGetPredictions(@NonNull Sequence input) {
        // The time hint is carried in the sequence's contact field, so the caller's Sequence
        // object is changed by this call.
        input.setContact(mWrappedTrainer.getNowString());
        Log.d(TAG, "Getting Predictions: " + input);
        return mSession.getPredictor().getPredictions(input, sTouchHistory, sResultsFilter);
    }

    public void learnToDynamic(@NonNull Sequence input, boolean useTimeHint,
            @NonNull TrainDynamicModelTrigger trigger) throws IOException {
        Log.d(TAG, "Learning: " + input);
        // The event is posted before training, so it is sent even if training or write fails; its
        // null metadata is filled in by TelemetryEventAdapter.
        Telemetry.post(new TrainDynamicModelEvent(null, input.size(), trigger));

        // With useTimeHint the sequence goes through the time-and-day wrapper; otherwise it is
        // added straight to the session trainer with no hint.
        if (useTimeHint) {
            mWrappedTrainer.addSequence(input);
        } else {
            mSession.getTrainer().addSequence(input);
        }
        // The write always goes through the wrapper, whichever path added the sequence; an
        // IOException from it reaches the caller.
        mWrappedTrainer.write();
    }

    public void removeFromDynamic(@NonNull String term) {
        mSession.getTrainer().removeTerm(term);
    }

    public void addToBlacklist(@NonNull String term) {
        mSession.getTrainer().addToBlacklist(term);
    }

    public void removeFromBlacklist(@NonNull String term) {
        mSession.getTrainer().removeFromBlacklist(term);
    }

    private void loadDynamicModel(@NonNull Context context) throws IOException, LicenseException {
        File dynamicModelDir = getDynamicLMDir(context);
        // Loads the model from filesDir/user with order 4, an empty string array and the primary
        // dynamic model type.
        mSession.load(ModelSetDescription.dynamicWithFile(
            dynamicModelDir.getAbsolutePath(), DYNAMIC_LM_ORDER, new String[]{},
            ModelSetDescription.Type.PRIMARY_DYNAMIC_MODEL));
    }

    private void loadBlacklist(@NonNull Context context) {
        mSession.getTrainer().setBlacklist(getBlacklistFile(context).getAbsolutePath());
    }

    /**
     * Static so other code can find the file without a running service, for example
     * filesDir/blacklist/blacklist.txt.
     */
    public static final File getBlacklistFile(@NonNull Context context) {
        File internalStorage = context.getFilesDir();
        File blacklistDir = new File(internalStorage, BLACKLIST_DIR);
        return new File(blacklistDir, BLACKLIST_FILE);
    }

    public static final File getDynamicLMDir(@NonNull Context context) {
        File internalStorage = context.getFilesDir();
        return new File(internalStorage, DYNAMIC_LM_DIR);
    }
}
