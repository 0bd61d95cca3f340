/*
 * Implements the Trainer interface by forwarding every call to a wrapped trainer, as a base for
 * trainers that relabel sequences before storing them. Each short overload is final and fills in a
 * default before calling the fullest overload, which subclasses may override. The defaults are
 * enabled models for adding, learning and counts, all models for removing and writing, the latest
 * file version, and the normal search type. Because the two time-based trainers override
 * addSequence(sequence, selector), plain addSequence calls reach their bucketing too. Subclasses
 * must also supply getNowString and setParametersForSession.
 */
package com.dortero.symbols.training;

import android.support.annotation.NonNull;

import com.zenrilia.FileNotWritableException;
import com.zenrilia.ParameterSet;
import com.zenrilia.Prediction;
import com.zenrilia.ResultsFilter;
import com.zenrilia.Sequence;
import com.zenrilia.Session;
import com.zenrilia.TagSelector;
import com.zenrilia.TagSelectors;
import com.zenrilia.Term;
import com.zenrilia.TouchHistory;
import com.zenrilia.Trainer;

import java.util.List;
import java.util.Map;

public abstract class TrainerWrapper implements Trainer {
    private static final String TAG = TrainerWrapper.class.getSimpleName();

    /**
     * Target and property names that subclasses look up in a session's ParameterSet to set
     * per-contact limits.
     */
    static final String CONTACT_SPECIFIC_PARAMETER_TARGET = "contact-specific";
    static final String MAX_CONTACTS_PARAMETER_PROPERTY = "max-contacts";
    static final String PRUNE_CONTACTS_TO_PARAMETER_PROPERTY = "prune-contacts-to";
    static final String KEEP_MOST_RECENT_PARAMETER_PROPERTY = "keep-most-recent";

    /**
     * Receives every call this class does not handle itself; it is set once in the constructor.
     */
    private final Trainer mTrainer;

    TrainerWrapper(@NonNull Trainer trainer) {
        mTrainer = trainer;
    }

    /**
     * Label of the contact matching the present moment, in the same form subclasses use when
     * training.
     */
    public abstract String getNowString();

    /**
     * Configures a session for this trainer's contacts; both subclasses set the contact limits and
     * switch on parameter learning for the session's trainer.
     */
    public abstract void setParametersForSession(@NonNull Session session);

    @Override
    public final void addSequence(@NonNull Sequence sequence) {
        // Although this method is final, the call dispatches dynamically, so it still reaches a
        // subclass's two-argument override.
        addSequence(sequence, TagSelectors.enabledModels());
    }

    @Override
    public void addSequence(@NonNull Sequence sequence, @NonNull TagSelector selector) {
        // Subclasses call this through super to store each weighted copy in the wrapped trainer.
        mTrainer.addSequence(sequence, selector);
    }

    @Override
    public final void addTermMapping(@NonNull String inputString, @NonNull String term) {
        addTermMapping(inputString, term, TagSelectors.enabledModels());
    }

    @Override
    public void addTermMapping(
            @NonNull String inputString,
            @NonNull String term,
            @NonNull TagSelector selector) {
        mTrainer.addTermMapping(inputString, term, selector);
    }

    @Override
    public final void removeTerm(@NonNull String term) {
        // Removal defaults to all models, not only the enabled ones used for adding.
        removeTerm(term, TagSelectors.allModels());
    }

    @Override
    public final void removeTerm(@NonNull String inputString, @NonNull String term) {
        removeTerm(inputString, term, TagSelectors.allModels());
    }

    @Override
    public void removeTerm(@NonNull String term, @NonNull TagSelector selector) {
        mTrainer.removeTerm(term, selector);
    }

    @Override
    public void removeTerm(
            @NonNull String inputString,
            @NonNull String term,
            @NonNull TagSelector selector) {
        mTrainer.removeTerm(inputString, term, selector);
    }

    @Override
    public final void write() throws FileNotWritableException {
        // With no arguments, writes all models in the latest file version.
        write(TagSelectors.allModels(), ModelFileVersion.Latest_Version);
    }

    @Override
    public final void write(@NonNull ModelFileVersion version) throws FileNotWritableException {
        write(TagSelectors.allModels(), version);
    }

    /**
     * Unlike the other default-filling overloads this one is not final, but it still routes
     * through the two-argument write.
     */
    @Override
    public void write(@NonNull TagSelector selector) throws FileNotWritableException {
        write(selector, ModelFileVersion.Latest_Version);
    }

    @Override
    public void write(@NonNull TagSelector selector, @NonNull ModelFileVersion version)
            throws FileNotWritableException {
        mTrainer.write(selector, version);
    }

    @Override
    public void learnFrom(
            @NonNull TouchHistory input,
            @NonNull Prediction selected) {
        // Learning calls are forwarded unchanged; no contact relabelling happens on this path.
        mTrainer.learnFrom(input, selected);
    }

    @Override
    public void learnFrom(
            @NonNull Sequence sequence,
            @NonNull TouchHistory input,
            @NonNull Prediction selected) {
        mTrainer.learnFrom(sequence, input, selected);
    }

    @Override
    public void learnFrom(@NonNull TouchHistory input, @NonNull String[] keys) {
        mTrainer.learnFrom(input, keys);
    }

    @Override
    public final void learnMappingsFrom(
            @NonNull Prediction selected,
            @NonNull ResultsFilter.PredictionSearchType searchType) {
        // Goes through the three-argument override with enabled models, so a subclass sees a
        // search type passed in here.
        learnMappingsFrom(selected, TagSelectors.enabledModels(), searchType);
    }

    @Override
    public final void learnMappingsFrom(@NonNull Prediction selected) {
        learnMappingsFrom(selected, TagSelectors.enabledModels());
    }

    @Override
    public void learnMappingsFrom(
            @NonNull Prediction selected,
            @NonNull TagSelector selector,
            @NonNull ResultsFilter.PredictionSearchType searchType) {
        mTrainer.learnMappingsFrom(selected, selector, searchType);
    }

    @Override
    public final void learnMappingsFrom(
            @NonNull Prediction selected,
            @NonNull TagSelector selector) {
        // When no search type is given, NORMAL is used.
        learnMappingsFrom(selected, selector, ResultsFilter.PredictionSearchType.NORMAL);
    }

    @Override
    public final void learnMappings() {
        learnMappings(TagSelectors.enabledModels());
    }

    @Override
    public void learnMappings(@NonNull TagSelector selector) {
        mTrainer.learnMappings(selector);
    }

    /**
     * Both subclasses call this with true on the session's trainer inside setParametersForSession.
     */
    @Override
    public void setParameterLearning(boolean learnParams) {
        mTrainer.setParameterLearning(learnParams);
    }

    @Override
    public void resetLearnedParameters() {
        mTrainer.resetLearnedParameters();
    }

    /**
     * The blacklist name and entries are held by the wrapped trainer; these methods only forward.
     */
    @Override
    public void setBlacklist(String name) {
        mTrainer.setBlacklist(name);
    }

    @Override
    public String getBlacklist() {
        return mTrainer.getBlacklist();
    }

    /**
     * Term counts, n-gram counts and novel terms default to enabled models, and each map comes
     * straight from the wrapped trainer.
     */
    @Override
    public final Map<Term, Long> getTermCounts() {
        return getTermCounts(TagSelectors.enabledModels());
    }

    @Override
    public Map<Term, Long> getTermCounts(@NonNull TagSelector selector) {
        return mTrainer.getTermCounts(selector);
    }

    @Override
    public final Map<List<Term>, Long> getNgramCounts() {
        return getNgramCounts(TagSelectors.enabledModels());
    }

    @Override
    public Map<List<Term>, Long> getNgramCounts(@NonNull TagSelector selector) {
        return mTrainer.getNgramCounts(selector);
    }

    @Override
    public final Map<Term, Long> getNovelTerms() {
        return getNovelTerms(TagSelectors.enabledModels());
    }

    @Override
    public Map<Term, Long> getNovelTerms(@NonNull TagSelector selector) {
        return mTrainer.getNovelTerms(selector);
    }

    @Override
    public Term[] getTermsFromThreshold(long threshold) {
        return mTrainer.getTermsFromThreshold(threshold);
    }

    @Override
    public void addToBlacklist(@NonNull String word) {
        mTrainer.addToBlacklist(word);
    }

    @Override
    public void removeFromBlacklist(@NonNull String word) {
        mTrainer.removeFromBlacklist(word);
    }

    @Override
    public void clearBlacklist() {
        mTrainer.clearBlacklist();
    }

    @Override
    public String[] getBlacklistedTerms() {
        return mTrainer.getBlacklistedTerms();
    }

    /**
     * Forwards to the wrapped trainer, as do the learning switch and the reset above.
     */
    @Override
    public ParameterSet getLearnedParameters() {
        return mTrainer.getLearnedParameters();
    }
}
