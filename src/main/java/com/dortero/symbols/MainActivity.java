/*
 * Builds the main symbol screen by creating a prediction engine and wiring the candidates and
 * sentence models to their controllers and views through listeners. Play, delete and
 * long-press-delete drive the sentence controller. An idle timer, restarted on every interaction,
 * learns the current sentence once the user has been inactive for five seconds, but only while the
 * activity is visible. onDestroy stops that timer, leaves the shared state, releases the engine and
 * speaker and detaches the views from their models.
 */
package com.dortero.symbols;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.dortero.symbols.candidates.CandidatesController;
import com.dortero.symbols.candidates.CandidatesModel;
import com.dortero.symbols.candidates.CandidatesView;
import com.dortero.symbols.picker.MainPickerView;
import com.dortero.symbols.predictions.PredictionEngine;
import com.dortero.symbols.predictions.PredictionEngineKt;
import com.dortero.symbols.sentence.SentenceController;
import com.dortero.symbols.sentence.SentenceModel;
import com.dortero.symbols.sentence.SentenceStripView;
import com.dortero.symbols.storage.DbHelper;
import com.dortero.symbols.storage.StorageUtils;
import com.dortero.symbols.telemetry.TelemetryWrapper;
import com.dortero.symbols.theme.ThemeColorModel;
import com.dortero.symbols.theme.ThemeColorUtils;
import com.dortero.symbols.tts.Speaker;

import java.sql.SQLDataException;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * The main activity: a symbol picker, a candidate bar and a sentence strip with
 * play and delete buttons.
 * <p>
 * It acts as the controller for the engine, sentence and UI model classes.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class MainActivity extends Hilt_MainActivity {

  private static final String TAG = "MainActivity";
  /**
   * The timer runs for 5 × 1000 = 5000 ms, and its ticks every second are ignored.
   */
  static final long LEARNING_POLL_INTERVAL_MS = 1000;
  static final long LEARNING_TIMEOUT_MS = 5 * LEARNING_POLL_INTERVAL_MS;

  /**
   * This is static, so it is shared by all instances; onResume sets it, onPause clears it, and the
   * timer reads it so that learning happens only while the screen is visible.
   */
  private static boolean sSymbolsActivityVisible = true;

  private PredictionEngine mPredictionEngine;
  private CandidatesModel mCandidatesModel;
  private CandidatesController mCandidatesController;
  private SentenceController mSentenceController;
  private SentenceModel mSentenceModel;

  private CandidatesView mCandidatesView;
  private SentenceStripView mSentenceStripView;
  @Inject GlobalState mGlobalState;
  @Inject ThemeColorModel mThemeColorModel;
  @Inject Speaker mSpeaker;
  @Inject Provider<Locale> mLocaleProvider;

  private LearningCountDownTimer mCountDownTimer;
  private long mLocaleId;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Hilt injects the @Inject fields during super.onCreate, so they can only be used after this
    // call.
    super.onCreate(savedInstanceState);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    // Registers this activity in the shared state and finishes any admin activity still recorded
    // there.
    mGlobalState.setInMainActivity(true);
    mGlobalState.setMainActivity(this);

    AdminActivity adminActivity = mGlobalState.getAdminActivity();
    if (adminActivity != null) {
      adminActivity.finishAndCleanUpInstance();
    }

    final Context context = getApplicationContext();
    final Locale deviceCurrentLocale = mLocaleProvider.get();
    final DbHelper dbHelper = Utils.initDb(context, deviceCurrentLocale);
    final TelemetryWrapper telemetryWrapper = new TelemetryWrapper();

    // If the locale ID lookup fails, the activity finishes and returns before the layout and
    // controllers are created, which is why onDestroy checks those fields for null.
    try {
      mLocaleId = dbHelper.getLocaleId(deviceCurrentLocale);
    } catch (SQLDataException e) {
      Log.e(TAG, "Error getting locale ID", e);
      finish();
      return;
    }

    mCountDownTimer = new LearningCountDownTimer();

    setContentView(R.layout.main_activity);

    mPredictionEngine = PredictionEngineKt.createFluencyEngine(
      context,
      getString(R.string.sdk_license),
      StorageUtils.getDynamicLMDir(context),
      StorageUtils.getBlacklistDir(context)
    );

    // Candidates
    mCandidatesModel = new CandidatesModel();
    // The controller must exist before the engine is initialised, because initialise receives it.
    mCandidatesController = new CandidatesController(mCandidatesModel, mPredictionEngine, mLocaleId);
    mPredictionEngine.initialise(mCandidatesController);

    // Sentence
    mSentenceModel = new SentenceModel();
    mSentenceController = new SentenceController(mSentenceModel, mPredictionEngine, mSpeaker, telemetryWrapper);
    // The candidates controller listens to the sentence model, so every sentence change can
    // refresh the candidates.
    mSentenceModel.addListener(mCandidatesController);

    MainPickerView symbolsPicker = findViewById(R.id.picker);
    symbolsPicker.initialise(mSentenceController, telemetryWrapper, mLocaleId);

    mCandidatesView = findViewById(R.id.candidate_bar);
    mCandidatesView.initialise(mSentenceController, telemetryWrapper);
    mCandidatesModel.addListener(mCandidatesView, mLocaleId);

    mSentenceStripView = findViewById(R.id.sentence_builder);
    mSentenceStripView.initialise(mSentenceController);
    mSentenceModel.addListener(mSentenceStripView);

    AppCompatImageButton playButton = findViewById(R.id.playback_button);
    AppCompatImageButton deleteButton = findViewById(R.id.delete_button);

    // Play speaks the sentence first and then learns it.
    playButton.setOnClickListener(view -> {
      mSentenceController.readSentence();
      mSentenceController.learnSentence();
    });

    deleteButton.setOnClickListener(view -> {
      // An empty sentence has no last token, so a tap does nothing.
      if (mSentenceController.getLastToken() != null) {
        mSentenceController.removeLastToken();
      }
    });

    // A long press learns the sentence and then clears it
    deleteButton.setOnLongClickListener(view -> {
      // Returning true consumes the long press, so the normal click handler does not also remove a
      // token.
      mSentenceController.learnSentence();
      mSentenceController.removeAllTokens(false);
      return true;
    });

    // Mirror the play/delete buttons in RTL mode
    int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
    if (layoutDirection == ViewCompat.LAYOUT_DIRECTION_LTR) {
      playButton.setScaleX(1);
      deleteButton.setScaleX(1);
    } else {
      playButton.setScaleX(-1);
      deleteButton.setScaleX(-1);
    }
    setUpColors();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The idle timer is stopped, the shared state no longer names this activity, the engine and
    // speaker are released, views are unregistered from their models and references are dropped.
    // Each step is guarded because onCreate may have returned early.
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
    if (mGlobalState.getMainActivity() == this) {
      mGlobalState.setMainActivity(null);
      mGlobalState.setInMainActivity(false);
    }
    if (mPredictionEngine != null) {
      mPredictionEngine.destroy();
    }
    if (mSpeaker != null) {
      mSpeaker.shutdown();
      mSpeaker = null;
    }
    if (mSentenceModel != null && mSentenceStripView != null) {
      mSentenceModel.removeListener(mSentenceStripView);
      mSentenceStripView = null;
    }
    if (mCandidatesModel != null && mCandidatesView != null) {
      mCandidatesModel.removeListener(mCandidatesView);
      mCandidatesView = null;
    }
    mCandidatesController = null;
    mCandidatesModel = null;
    mSentenceModel = null;
    mPredictionEngine = null;
  }

  @Override
  protected void onResume() {
    super.onResume();
    sSymbolsActivityVisible = true;

    // Hides the navigation bar each time the activity resumes.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
  }

  @Override
  protected void onPause() {
    super.onPause();
    sSymbolsActivityVisible = false;
  }

  @Override
  public void onTrimMemory(final int level) {
    super.onTrimMemory(level);
  }

  @Override
  public void onBackPressed() {
    // Back first leaves a symbol grid for the category view, and only exits the activity when no
    // grid is showing.
    final MainPickerView symbolsPicker = findViewById(R.id.picker);
    if (symbolsPicker.isCurrentSymbolGrid()) {
      symbolsPicker.switchToCategoryView(mLocaleId);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onWindowFocusChanged(final boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      // Sticky immersion is reapplied whenever focus returns, for example after a dialog closes.
      Utils.useStickyImmersion(this);
    }
  }

  @Override
  // Restarts the learning timer on every user interaction.
  public void onUserInteraction() {
    super.onUserInteraction();
    // Cancelling and then starting resets the countdown, so learnSentence fires 5000 ms after the
    // last interaction rather than after the first one.
    mCountDownTimer.cancel();
    mCountDownTimer.start();
  }

  /**
   * Finishes this activity or does nothing if it's already finishing.
   */
  public void finishAndCleanUpInstance() {
    if (!isFinishing()) {
      finish();
    }
  }

  public long getLocaleId() {
    return mLocaleId;
  }

  private void setUpColors() {
    // The grid, sentence header and candidate bar take the dark, medium and light theme colors,
    // and both buttons share the darker color state list.
    View grid = findViewById(R.id.main_grid_container);
    grid.setBackgroundColor(mThemeColorModel.getDarkColor());

    View sentence = findViewById(R.id.sentence_header_area);
    sentence.setBackgroundColor(mThemeColorModel.getMediumColor());

    View candidateBar = findViewById(R.id.candidate_bar);
    candidateBar.setBackgroundColor(mThemeColorModel.getLightColor());

    ThemeColorUtils.setUpButtonColors(findViewById(R.id.playback_button), mThemeColorModel.getDarkerColorStateList());
    ThemeColorUtils.setUpButtonColors(findViewById(R.id.delete_button), mThemeColorModel.getDarkerColorStateList());
  }

  /**
   * Learns the current sentence once the user has been idle for the learning timeout.
   */
  private class LearningCountDownTimer extends CountDownTimer {

    LearningCountDownTimer() {
      super(LEARNING_TIMEOUT_MS, LEARNING_POLL_INTERVAL_MS);
    }

    @Override
    public void onFinish() {
      // Idle learning is skipped if onPause has run since the timer started.
      if (sSymbolsActivityVisible) {
        mSentenceController.learnSentence();
      }
    }

    @Override
    public void onTick(final long l) {
      // do nothing
    }
  }
}
