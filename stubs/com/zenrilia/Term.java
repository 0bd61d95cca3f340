/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

public class Term {

    private final String mTerm;

    public Term(String term) {
        mTerm = term;
    }

    public String getTerm() {
        return mTerm;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Term && mTerm.equals(((Term) other).mTerm);
    }

    @Override
    public int hashCode() {
        return mTerm.hashCode();
    }

    @Override
    public String toString() {
        return mTerm;
    }
}
