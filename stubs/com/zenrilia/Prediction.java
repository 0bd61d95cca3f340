/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

public class Prediction {

    private final String mPrediction;

    public Prediction(String prediction) {
        mPrediction = prediction;
    }

    public String getPrediction() {
        return mPrediction;
    }
}
