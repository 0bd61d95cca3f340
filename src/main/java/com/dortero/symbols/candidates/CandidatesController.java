/*
 * Turns sentence changes and prediction-engine connection events into a fresh list of candidate
 * symbols for the model. A sentence change or a connection runs refreshCandidates. It converts the
 * sentence's symbols to id strings, asks the engine for predictions, looks up each predicted id in
 * storage for the current locale and hands the result to CandidatesModel. A disconnect pushes an
 * empty list instead.
 */
package com.dortero.symbols.candidates;

import android.util.Log;

import com.dortero.symbols.cards.Symbol;
import com.dortero.symbols.predictions.PredictionEngine;
import com.dortero.symbols.sentence.SentenceModel;
import com.dortero.symbols.storage.SymbolFetcher;

import java.sql.SQLDataException;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class CandidatesController implements SentenceModel.SentenceListener, PredictionEngine.EngineConnectionListener {

    private static final String TAG = CandidatesController.class.getSimpleName();
    private final CandidatesModel mModel;
    private final PredictionEngine mPredictionEngine;
    // Needed for retrieving symbols with correct language.
    private long mLocaleId;

    public CandidatesController(CandidatesModel model, PredictionEngine predictionEngine, long localeId) {
        mModel = model;
        mPredictionEngine = predictionEngine;
        mLocaleId = localeId;
    }

    @Override
    public void onSentenceChange(List<Symbol> newSentenceContext) {
        refreshCandidates(newSentenceContext);
    }

    @Override
    public void onConnected() {
        // Starts from an empty context, so the first predictions after connecting do not depend on
        // any earlier sentence.
        refreshCandidates(new ArrayList<>());
    }

    @Override
    public void onDisconnected() {
        mModel.onNewCandidates(new ArrayList<>(), mLocaleId);
    }

    /**
     * Predicted ids whose lookup throws SQLDataException are logged and left out, so the list
     * given to the model may be shorter than the engine's while keeping its order.
     */
    private void refreshCandidates(List<Symbol> sentenceContext) {
        List<String> predictions = mPredictionEngine.getPredictions(contextToSeq(sentenceContext));
        List<Symbol> symbolPredictions = new ArrayList<>();
        for (String symbolIdString : predictions) {
            try {
                Symbol symbolPrediction = SymbolFetcher.fetchById(Long.valueOf(symbolIdString), mLocaleId);
                symbolPredictions.add(symbolPrediction);
            } catch (SQLDataException e) {
                Log.e(TAG, "Could not obtain symbol " + symbolIdString, e);
            }
        }
        mModel.onNewCandidates(symbolPredictions, mLocaleId);
    }

    private static List<String> contextToSeq(List<Symbol> context) {
        // Each symbol becomes its id in decimal, the same form the predictions come back in and
        // are parsed from with Long.valueOf.
        return CollectionsKt.map(context, symbol -> Long.toString(symbol.getId()));
    }
}
