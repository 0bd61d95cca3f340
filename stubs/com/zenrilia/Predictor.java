/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

import java.util.List;

public interface Predictor {

    List<Prediction> getPredictions(Sequence context, TouchHistory touchHistory, ResultsFilter filter);
}
