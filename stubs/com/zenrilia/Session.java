/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

import java.io.IOException;

public interface Session {

    Trainer getTrainer();

    Predictor getPredictor();

    ParameterSet getParameterSet();

    void load(ModelSetDescription description) throws IOException, LicenseException;

    void close();
}
