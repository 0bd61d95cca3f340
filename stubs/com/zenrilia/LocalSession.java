/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

/**
 * The session that a licensed createSession would open. Only code in this package (the tests)
 * can construct one; DorteRoSDK refuses every licence.
 */
class LocalSession implements Session {

    private final DynamicModel mModel = new DynamicModel();
    private final MapParameterSet mParameters = new MapParameterSet();

    LocalSession() {
    }

    @Override
    public Trainer getTrainer() {
        return mModel;
    }

    @Override
    public Predictor getPredictor() {
        return mModel;
    }

    @Override
    public ParameterSet getParameterSet() {
        return mParameters;
    }

    @Override
    public void load(ModelSetDescription description) throws InvalidDataException {
        mModel.load(description);
    }

    @Override
    public void close() {
    }
}
