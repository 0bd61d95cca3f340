/*
 * Adds asynchronous prediction to the internal predictor. One object acts as session, hybrid
 * predictor and trainer. The native getPredictionsPromise returns a promise instead of finished
 * predictions.
 */
package com.zenrilia.internal.impl;

import com.zenrilia.ResultsFilter;
import com.zenrilia.Sequence;
import com.zenrilia.TouchHistory;
import com.zenrilia.Trainer;
import com.zenrilia.internal.HybridPredictor;
import com.zenrilia.internal.HybridSession;
import com.zenrilia.internal.InternalPredictorImpl;
import com.zenrilia.internal.PredictionsPromise;

public class HybridPredictorImpl
        extends InternalPredictorImpl
        implements HybridSession,
                   HybridPredictor,
                   Trainer {

    @Override
    public HybridPredictor getHybridPredictor() {
        // Returns the same object, so the session and its hybrid predictor share all state and
        // loaded models.
        return this;
    }

    @Override
    public native PredictionsPromise getPredictionsPromise(Sequence sequence, TouchHistory keySequence,
                                                           ResultsFilter resultsFilter);
}
