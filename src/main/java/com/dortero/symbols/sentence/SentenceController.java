/*
 * Sits between the sentence UI and the SentenceModel, passing token edits to the model and adding
 * speech and telemetry. Clearing one token, clearing the sentence, and each playback each send one
 * telemetry event. learnSentence gives the model's token ids to the prediction engine, but skips a
 * sequence already covered by the last one learnt. That lets it be called repeatedly without
 * teaching the same words twice.
 */
package com.dortero.symbols.sentence;

import androidx.annotation.Nullable;

import com.dortero.symbols.cards.Symbol;
import com.dortero.symbols.predictions.PredictionEngine;
import com.dortero.symbols.telemetry.TelemetryEventName;
import com.dortero.symbols.telemetry.TelemetryWrapper;
import com.dortero.symbols.tts.Speaker;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * A Presenter for Sentence View.
 */
public class SentenceController {
    private final SentenceModel mModel;
    private final PredictionEngine mPredictionEngine;
    private final Speaker mSpeaker;
    private final TelemetryWrapper mTelemetryWrapper;
    /**
     * Starts empty, so the first non-empty sequence is always learnt.
     */
    private List<String> mLastLearntSequence = CollectionsKt.emptyList();

    public SentenceController(SentenceModel model,
                              PredictionEngine predictionEngine,
                              Speaker speaker,
                              TelemetryWrapper telemetryWrapper) {
        mModel = model;
        mPredictionEngine = predictionEngine;
        mSpeaker = speaker;
        mTelemetryWrapper = telemetryWrapper;
    }

    public void addToken(Symbol symbol) {
        mModel.onAddToken(symbol);
    }

    public void removeLastToken() {
        mModel.onRemoveLastToken();
        mTelemetryWrapper.trackEvent(TelemetryEventName.SYMBOL_CLEARED);
    }

    public void removeAllTokens(boolean notifyWhenEmpty) {
        mModel.onRemoveAllTokens(notifyWhenEmpty);
        mTelemetryWrapper.trackEvent(TelemetryEventName.SENTENCE_CLEARED);
    }

    public void readSentence() {
        mSpeaker.speak(mModel.getReadableSentence());
        mTelemetryWrapper.trackEvent(TelemetryEventName.SENTENCE_PLAYBACK);
    }

    /**
     * Package-private; SentenceStripView calls it when a single card is clicked.
     */
    void readSymbol(Symbol symbol) {
        mSpeaker.speak(symbol.getName());
        mTelemetryWrapper.trackEvent(TelemetryEventName.SYMBOL_PLAYBACK);
    }

    public void learnSentence() {
        // New entries are learnt. Deleted entries are not.
        List<String> sequence = mModel.getSequenceForLearning();
        boolean needsLearning;

        if (sequence.isEmpty()) {
            needsLearning = false;
        } else {
            // Only learn if the sequence is not a prefix of the last learnt sequence.
            int len = sequence.size();
            // The length check comes first so subList never goes past the end. With [1,2,3] last
            // learnt, [1,2] is skipped as a prefix, while [1,4] and [1,2,3,4] are learnt.
            needsLearning = len > mLastLearntSequence.size()
                    || !sequence.equals(mLastLearntSequence.subList(0, len));
        }

        if (needsLearning) {
            mPredictionEngine.learnSymbols(sequence);
            // Kotlin's map builds a new list, so this stored copy is not changed by later token
            // edits.
            mLastLearntSequence = sequence;
        }
    }

    public int getTokenCount() {
        return mModel.getTokenCount();
    }

    @Nullable
    public Symbol getLastToken() {
        return mModel.getLastToken();
    }
}
