/*
 * Keeps the ordered list of symbols in the sentence being built and tells registered listeners
 * after each change. Adding, removing or clearing tokens leads to notification, and registering a
 * listener also sends it the current tokens at once. Listeners receive the model's own token list,
 * not a copy. The sentence is also offered as id strings for learning and as spoken text.
 */
package com.dortero.symbols.sentence;

import androidx.annotation.Nullable;

import com.dortero.symbols.cards.Symbol;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * Maintains the state of the sentence being create by user.
 */
public class SentenceModel {
    private static final String SEPARATOR = " ";
    private final List<Symbol> mTokens = new ArrayList<>();
    /**
     * A HashSet, so adding the same listener twice keeps one entry and notification order is
     * unspecified.
     */
    private final Set<SentenceListener> mListeners = new HashSet<>();

    void onAddToken(Symbol symbol) {
        mTokens.add(symbol);
        notifyListeners();
    }

    void onRemoveLastToken() {
        if (!mTokens.isEmpty()) {
            mTokens.remove(mTokens.size() - 1);
            notifyListeners();
        }
    }

    List<String> getSequenceForLearning() {

        // Each symbol's id becomes a decimal string; an empty sentence gives an empty list.
        return CollectionsKt.map(mTokens, symbol -> Long.toString(symbol.getId()));
    }

    // Pass notifyWhenEmpty=true to notify listeners even when the sentence is already empty.
    void onRemoveAllTokens(boolean notifyWhenEmpty) {
        // Clearing an already empty sentence notifies only when the caller asks for it.
        if (!mTokens.isEmpty()) {
            mTokens.clear();
            notifyListeners();
        } else if (notifyWhenEmpty) {
            notifyListeners();
        }
    }

    String getReadableSentence() {
        StringBuilder builder = new StringBuilder();
        for (Symbol symbol : mTokens) {
            // Every name is followed by a space, so two tokens give "A B " with a trailing space,
            // and no tokens give "".
            builder.append(symbol.getName()).append(SEPARATOR);
        }

        return builder.toString();
    }

    public void addListener(SentenceListener listener) {
        mListeners.add(listener);
        // A new listener is brought up to date at once, without waiting for the next change.
        listener.onSentenceChange(mTokens);
    }

    public void removeListener(SentenceListener listener) {
        mListeners.remove(listener);
    }

    private void notifyListeners() {
        for (SentenceListener listener : mListeners) {
            listener.onSentenceChange(mTokens);
        }
    }

    int getTokenCount() {
        return mTokens.size();
    }

    @Nullable
    Symbol getLastToken() {
        // Returns null rather than throwing when the sentence is empty.
        return mTokens.isEmpty() ? null : mTokens.get(mTokens.size() - 1);
    }

    public interface SentenceListener {
        void onSentenceChange(List<Symbol> sentence);
    }
}
