/*
 * Holds the latest candidate list and pushes it to registered listeners. onNewCandidates replaces
 * the list and notifies every listener. addListener replays the current list to a new listener
 * straight away. The list is stored by reference, not copied.
 */
package com.dortero.symbols.candidates;

import com.dortero.symbols.cards.Symbol;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Model for candidates (predictions).
 */
public class CandidatesModel {

    private List<Symbol> mCandidates = new ArrayList<>();

    /**
     * A set, so registering the same listener twice keeps one entry, and notification order
     * follows the HashSet rather than registration order.
     */
    private final Set<CandidatesListener> mListeners = new HashSet<>();

    /**
     * Listener for changes to the candidates list.
     */
    public interface CandidatesListener {
        void onCandidatesChange(List<Symbol> newCandidates, long localeId);
    }

    void onNewCandidates(List<Symbol> newCandidates, long localeId) {
        mCandidates = newCandidates;
        notifyListeners(localeId);
    }

    /**
     * The locale id given here is used only for this first replay.
     */
    public void addListener(CandidatesListener listener, long localeId) {
        mListeners.add(listener);
        listener.onCandidatesChange(mCandidates, localeId);
    }

    public void removeListener(CandidatesListener listener) {
        mListeners.remove(listener);
    }

    private void notifyListeners(long localeId) {
        for (CandidatesListener listener : mListeners) {
            listener.onCandidatesChange(mCandidates, localeId);
        }
    }
}
