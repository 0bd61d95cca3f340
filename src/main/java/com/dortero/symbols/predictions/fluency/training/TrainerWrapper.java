/*
 * Wraps a Trainer and passes each call on to it, so a subclass can change training by overriding
 * only a few methods. Each overload that lacks a tag selector is final and routes to the overload
 * that takes one. Adding, mapping and reading default to enabled models, removing terms and
 * writing default to all models, and writing defaults to Latest_Version, so overriding the
 * tag-taking overload covers both forms. Methods such as learnFrom and removePrediction call the
 * wrapped trainer directly and bypass any override of addSequence. Subclasses also supply
 * getNowString and setParametersForSession.
 */
package com.dortero.symbols.predictions.fluency.training;

import com.zenrilia.DynamicModelMetadata;
import com.zenrilia.FileCorruptException;
import com.zenrilia.FileNotWritableException;
import com.zenrilia.InvalidDataException;
import com.zenrilia.LicenseException;
import com.zenrilia.ModelSetDescription;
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

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class TrainerWrapper implements Trainer {

    /**
     * Package-private parameter keys, so subclasses can look up contact-specific session
     * parameters by target and property.
     */
    static final String CONTACT_SPECIFIC_PARAMETER_TARGET = "contact-specific";

    static final String MAX_CONTACTS_PARAMETER_PROPERTY = "max-contacts";

    static final String PRUNE_CONTACTS_TO_PARAMETER_PROPERTY = "prune-contacts-to";

    static final String KEEP_MOST_RECENT_PARAMETER_PROPERTY = "keep-most-recent";

    /**
     * Set once in the constructor and never replaced; every call is delegated to it.
     */
    private final Trainer mTrainer;

    TrainerWrapper(Trainer trainer) {
        mTrainer = trainer;
    }

    /**
     * Must return the tag for the present moment in the same form the subclass uses when training,
     * so that prediction requests match learned contacts.
     */
    public abstract String getNowString();

    /**
     * Configures the given session to suit this trainer; the service calls it once, right after
     * wrapping and before loading the model.
     */
    public abstract void setParametersForSession(Session session);

    @Override
    public final void addSequence(Sequence sequence) {
        // Routes through the two-argument overload, so an override there also catches callers that
        // use this form.
        addSequence(sequence, TagSelectors.enabledModels());
    }

    @Override
    public void addSequence(Sequence sequence, TagSelector tags) {
        mTrainer.addSequence(sequence, tags);
    }

    @Override
    public final void addTermMapping(String originalTerm, String mappedTerm) {
        // Mappings default to enabled models, like adding.
        addTermMapping(originalTerm, mappedTerm, TagSelectors.enabledModels());
    }

    @Override
    public void addTermMapping(String originalTerm, String mappedTerm, TagSelector tags) {
        mTrainer.addTermMapping(originalTerm, mappedTerm, tags);
    }

    @Override
    public final void removeTerm(String term) {
        // Removal defaults to all models, whereas adding defaults to enabled models only; the
        // contact form below uses the same default.
        removeTerm(term, TagSelectors.allModels());
    }

    @Override
    public final void removeTerm(String term, String contact) {
        removeTerm(term, contact, TagSelectors.allModels());
    }

    @Override
    public void removeTerm(String term, TagSelector tags) {
        mTrainer.removeTerm(term, tags);
    }

    @Override
    public void removeTerm(String term, String contact, TagSelector tags) {
        mTrainer.removeTerm(term, contact, tags);
    }

    @Override
    public final void write() throws FileNotWritableException {
        // Funnels into write(TagSelector, ModelFileVersion), the only write overload that reaches
        // the wrapped trainer.
        write(TagSelectors.allModels(), ModelFileVersion.Latest_Version);
    }

    @Override
    public final void write(ModelFileVersion targetVersion) throws FileNotWritableException {
        write(TagSelectors.allModels(), targetVersion);
    }

    @Override
    public void write(TagSelector tags) throws FileNotWritableException {
        // Not final, but it still routes through the two-argument form, so overriding that one
        // form catches every write.
        write(tags, ModelFileVersion.Latest_Version);
    }

    @Override
    public void write(TagSelector tags, ModelFileVersion targetVersion) throws FileNotWritableException {
        mTrainer.write(tags, targetVersion);
    }

    @Override
    public void learnFrom(TouchHistory touchHistory, Prediction prediction) {
        // The learnFrom overloads pass straight through with no tag default.
        mTrainer.learnFrom(touchHistory, prediction);
    }

    @Override
    public void learnFrom(Sequence sequence, TouchHistory touchHistory, Prediction prediction) {
        // Delegated directly, so learning through this path skips any weighting a subclass adds in
        // addSequence.
        mTrainer.learnFrom(sequence, touchHistory, prediction);
    }

    @Override
    public void learnFrom(TouchHistory touchHistory, String[] strings) {
        mTrainer.learnFrom(touchHistory, strings);
    }

    @Override
    public final void learnMappingsFrom(Prediction prediction, ResultsFilter.PredictionSearchType predictionSearchType) {
        learnMappingsFrom(prediction, TagSelectors.enabledModels(), predictionSearchType);
    }

    @Override
    public void learnMappingsFrom(Prediction prediction, TagSelector tags, ResultsFilter.PredictionSearchType predictionSearchType) {
        // Not final, so a subclass can intercept both mapping-learning forms here.
        mTrainer.learnMappingsFrom(prediction, tags, predictionSearchType);
    }

    @Override
    public final void learnMappings() {
        learnMappings(TagSelectors.enabledModels());
    }

    @Override
    public void learnMappings(TagSelector tags) {
        mTrainer.learnMappings(tags);
    }

    @Override
    public void setParameterLearning(boolean learnParameters) {
        mTrainer.setParameterLearning(learnParameters);
    }

    @Override
    public void resetLearnedParameters() {
        mTrainer.resetLearnedParameters();
    }

    @Override
    public void setBlacklist(String path) {
        mTrainer.setBlacklist(path);
    }

    @Override
    public String getBlacklist() {
        return mTrainer.getBlacklist();
    }

    @Override
    public final Map<Term, Long> getTermCounts() {
        // Reads default to enabled models, the same as adding.
        return getTermCounts(TagSelectors.enabledModels());
    }

    @Override
    public Map<Term, Long> getTermCounts(TagSelector tags) {
        return mTrainer.getTermCounts(tags);
    }

    @Override
    public final Map<List<Term>, Long> getNgramCounts() {
        return getNgramCounts(TagSelectors.enabledModels());
    }

    @Override
    public Map<List<Term>, Long> getNgramCounts(TagSelector tags) {
        return mTrainer.getNgramCounts(tags);
    }

    @Override
    public final Map<Term, Long> getNovelTerms() {
        return getNovelTerms(TagSelectors.enabledModels());
    }

    @Override
    public Map<Term, Long> getNovelTerms(TagSelector tags) {
        return mTrainer.getNovelTerms(tags);
    }

    @Override
    public Term[] getTermsFromThreshold(long threshold) {
        return mTrainer.getTermsFromThreshold(threshold);
    }

    @Override
    public void addToBlacklist(String term) {
        mTrainer.addToBlacklist(term);
    }

    @Override
    public void removeFromBlacklist(String term) {
        mTrainer.removeFromBlacklist(term);
    }

    @Override
    public void clearBlacklist() {
        mTrainer.clearBlacklist();
    }

    @Override
    public String[] getBlacklistedTerms() {
        return mTrainer.getBlacklistedTerms();
    }

    @Override
    public ParameterSet getLearnedParameters() {
        return mTrainer.getLearnedParameters();
    }

    @Override
    public DynamicModelMetadata getDynamicModelMetadata(ModelSetDescription description) throws FileNotFoundException, FileCorruptException, InvalidDataException, LicenseException {
        // The checked exceptions are those of the wrapped trainer, passed through unchanged.
        return mTrainer.getDynamicModelMetadata(description);
    }

    @Override
    public Map<Locale, Float> getTermLanguageWeights(TagSelector tagSelector, Term term) {
        return mTrainer.getTermLanguageWeights(tagSelector, term);
    }

    @Override
    public Map<Locale, Float> getTermLanguageWeights(Term term) {
        return mTrainer.getTermLanguageWeights(term);
    }

    @Override
    public void removePrediction(Prediction prediction) {
        // Both removePrediction overloads call the wrapped trainer directly, so overriding one
        // doesn't change the other.
        mTrainer.removePrediction(prediction);
    }

    @Override
    public void removePrediction(Prediction prediction, TagSelector tags) {
        mTrainer.removePrediction(prediction, tags);
    }
}
