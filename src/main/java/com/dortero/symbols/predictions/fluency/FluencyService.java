/*
 * Runs a locally bound Android service that owns one prediction session. onCreate opens the
 * session with the engine license, attaches the blacklist file, wraps the session's trainer in a
 * time-and-day trainer, applies that trainer's parameters and loads the on-disk dynamic model.
 * Bound clients call setTimeHintAndGetPredictions to get predictions for a word list tagged with
 * the current time bucket, learnToDynamic to train on and save those words, and addToBlacklist to
 * suppress a word. Every entry point locks the service instance. Once onDestroy has closed the
 * session, each call only logs, and the prediction call returns an empty list.
 */
package com.dortero.symbols.predictions.fluency;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dortero.symbols.predictions.fluency.training.TimeAndDayBasedTrainer;
import com.dortero.symbols.predictions.fluency.training.TrainerWrapper;
import com.zenrilia.FileNotWritableException;
import com.zenrilia.InvalidDataException;
import com.zenrilia.LicenseException;
import com.zenrilia.ModelSetDescription;
import com.zenrilia.Prediction;
import com.zenrilia.ResultsFilter;
import com.zenrilia.Sequence;
import com.zenrilia.Session;
import com.zenrilia.DorteRoSDK;
import com.zenrilia.Term;
import com.zenrilia.TouchHistory;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import kotlin.io.FilesKt;

public class FluencyService extends Service {

    private static final String TAG = FluencyService.class.getSimpleName();

    private static final int DYNAMIC_LM_ORDER = 4;
    private static final int NUM_PREDICTIONS = 5;

    /**
     * Built once from NUM_PREDICTIONS and reused by every prediction request.
     */
    private static final ResultsFilter sResultsFilter = new ResultsFilter(NUM_PREDICTIONS);

    /**
     * Passed with every prediction request; nothing in this class adds touch points to it.
     */
    private static final TouchHistory sTouchHistory = new TouchHistory();

    private static final String BLACKLIST_FILE = "blacklist.txt";

    private final IBinder mBinder = new LocalBinder();

    /**
     * Null before onCreate and after onDestroy; each method checks it, so calls from a client
     * still bound after destruction end in a log line.
     */
    private Session mSession;

    private TrainerWrapper mWrappedTrainer;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The trainer must be wrapped before loadDynamicModel runs, because that method's
            // recovery path writes through mWrappedTrainer; the blacklist goes on the raw session
            // trainer before wrapping.
            synchronized (this) {
                mSession = DorteRoSDK.createSession(FluencyEngine.Companion.getFluencyLicense());
                loadBlacklist();
                mWrappedTrainer = new TimeAndDayBasedTrainer(mSession.getTrainer());
                mWrappedTrainer.setParametersForSession(mSession);
                loadDynamicModel();
            }
        } catch (IOException | LicenseException e) {
            Log.e(TAG, "Error initialising SDK", e);
            // Init failure is rethrown unchecked, so the service fails to start rather than
            // running without a session.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            if (mSession != null) {
                mSession.close();
                // Nulling both fields sends later calls from still-bound clients into their null
                // branches instead of into a closed session.
                mSession = null;
                mWrappedTrainer = null;
            }
            else Log.d(TAG, "Session already null when disposing");
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    synchronized List<Prediction> setTimeHintAndGetPredictions(List<String> words) {
        if (mSession != null) {
            Sequence sequence = new Sequence();
            for (String word : words) sequence.add(new Term(word));
            sequence.setType(Sequence.Type.MESSAGE_START);
            // The contact is the current week-bucket tag, for example "230/672" on a Tuesday at
            // 09:40, the same form of tag learnToDynamic trains under, so predictions are keyed to
            // this time and weekday.
            sequence.setContact(mWrappedTrainer.getNowString());
            Log.d(TAG, "Getting Predictions: " + sequence);
            return mSession.getPredictor().getPredictions(sequence, sTouchHistory, sResultsFilter);
        }
        else {
            Log.d(TAG, "Session null when setting time hint and getting predictions");
            return Collections.emptyList();
        }
    }

    synchronized void learnToDynamic(List<String> words) throws IOException {
        if (mSession != null) {
            Sequence sequence = new Sequence();
            for(String word : words) sequence.add(new Term(word));
            // No contact is set here: the wrapped trainer assigns one for each nearby time bucket
            // and adds the sequence many times.
            sequence.setType(Sequence.Type.MESSAGE_START);
            Log.d(TAG, "Learning: " + sequence);
            mWrappedTrainer.addSequence(sequence);
            // Written after every call, into the same directory loadDynamicModel reads at
            // start-up.
            mWrappedTrainer.write();
        }
        else Log.d(TAG, "Session null when learning to dynamic model");
    }

    synchronized void addToBlacklist(String word) throws FileNotWritableException {
        // Goes to the session's own trainer rather than the wrapper, and no write call follows
        // here.
        if (mSession != null) mSession.getTrainer().addToBlacklist(word);
        else Log.d(TAG, "Session null when adding to blacklist");
    }

    private synchronized void loadDynamicModel() throws IOException, LicenseException {

        if (mSession != null) {
            File dynamicModelDir = new File(FluencyEngine.Companion.getDynamicModelDir());
            try {
                mSession.load(ModelSetDescription.dynamicWithFile(
                        dynamicModelDir.getAbsolutePath(),
                        DYNAMIC_LM_ORDER,
                        new String[0],
                        ModelSetDescription.Type.PRIMARY_DYNAMIC_MODEL
                ));
            }
            catch (InvalidDataException e) {
                if (dynamicModelDir.exists()) FilesKt.deleteRecursively(dynamicModelDir);
                mSession.load(ModelSetDescription.dynamicWithFile(
                        dynamicModelDir.getAbsolutePath(),
                        DYNAMIC_LM_ORDER,
                        new String[0],
                        ModelSetDescription.Type.PRIMARY_DYNAMIC_MODEL
                ));
                mWrappedTrainer.write();
            }
        }
        else Log.d(TAG, "Session null when loading dynamic model");
    }

    private synchronized void loadBlacklist() {
        File blacklistFile = getBlacklistFile();
        // A directory sitting at the file's path is removed so the trainer is handed a file path.
        if (blacklistFile.isDirectory()) FilesKt.deleteRecursively(blacklistFile);
        if (mSession != null) mSession.getTrainer().setBlacklist(blacklistFile.getAbsolutePath());
        else Log.d(TAG, "Session null when loading blacklist");
    }

    private static File getBlacklistFile() {
        File blackListDir = new File(FluencyEngine.Companion.getBlacklistDir());
        return new File(blackListDir, BLACKLIST_FILE);
    }

    /**
     * Returned from onBind; callers in the same process use getService to reach the
     * package-private methods directly.
     */
    final class LocalBinder extends Binder {

        FluencyService getService() {
            return FluencyService.this;
        }
    }
}
