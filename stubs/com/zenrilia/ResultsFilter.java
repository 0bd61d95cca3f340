/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

public class ResultsFilter {

    public enum PredictionSearchType { NORMAL }

    final int mMaxResults;

    public ResultsFilter(int maxResults) {
        mMaxResults = maxResults;
    }
}
