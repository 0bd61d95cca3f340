/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Learns sequences into the dynamic model. This stand-in keeps one model, so tag selectors choose
 * nothing; the members that the app never reaches throw UnsupportedOperationException.
 */
public interface Trainer {

    enum ModelFileVersion { Latest_Version }

    void addSequence(Sequence sequence, TagSelector tags);

    void write(TagSelector tags, ModelFileVersion targetVersion) throws FileNotWritableException;

    void setParameterLearning(boolean learnParameters);

    void setBlacklist(String path);

    String getBlacklist();

    void addToBlacklist(String term);

    String[] getBlacklistedTerms();

    default void addSequence(Sequence sequence) {
        addSequence(sequence, TagSelectors.enabledModels());
    }

    default void write() throws FileNotWritableException {
        write(TagSelectors.allModels(), ModelFileVersion.Latest_Version);
    }

    default void write(ModelFileVersion targetVersion) throws FileNotWritableException {
        write(TagSelectors.allModels(), targetVersion);
    }

    default void write(TagSelector tags) throws FileNotWritableException {
        write(tags, ModelFileVersion.Latest_Version);
    }

    default void addTermMapping(String originalTerm, String mappedTerm) {
        throw new UnsupportedOperationException();
    }

    default void addTermMapping(String originalTerm, String mappedTerm, TagSelector tags) {
        throw new UnsupportedOperationException();
    }

    default void removeTerm(String term) {
        throw new UnsupportedOperationException();
    }

    default void removeTerm(String term, String contact) {
        throw new UnsupportedOperationException();
    }

    default void removeTerm(String term, TagSelector tags) {
        throw new UnsupportedOperationException();
    }

    default void removeTerm(String term, String contact, TagSelector tags) {
        throw new UnsupportedOperationException();
    }

    default void learnFrom(TouchHistory touchHistory, Prediction prediction) {
        throw new UnsupportedOperationException();
    }

    default void learnFrom(Sequence sequence, TouchHistory touchHistory, Prediction prediction) {
        throw new UnsupportedOperationException();
    }

    default void learnFrom(TouchHistory touchHistory, String[] keys) {
        throw new UnsupportedOperationException();
    }

    default void learnMappingsFrom(Prediction prediction) {
        throw new UnsupportedOperationException();
    }

    default void learnMappingsFrom(Prediction prediction, TagSelector tags) {
        throw new UnsupportedOperationException();
    }

    default void learnMappingsFrom(Prediction prediction, ResultsFilter.PredictionSearchType searchType) {
        throw new UnsupportedOperationException();
    }

    default void learnMappingsFrom(Prediction prediction, TagSelector tags, ResultsFilter.PredictionSearchType searchType) {
        throw new UnsupportedOperationException();
    }

    default void learnMappings() {
        throw new UnsupportedOperationException();
    }

    default void learnMappings(TagSelector tags) {
        throw new UnsupportedOperationException();
    }

    default void resetLearnedParameters() {
        throw new UnsupportedOperationException();
    }

    default Map<Term, Long> getTermCounts() {
        throw new UnsupportedOperationException();
    }

    default Map<Term, Long> getTermCounts(TagSelector tags) {
        throw new UnsupportedOperationException();
    }

    default Map<List<Term>, Long> getNgramCounts() {
        throw new UnsupportedOperationException();
    }

    default Map<List<Term>, Long> getNgramCounts(TagSelector tags) {
        throw new UnsupportedOperationException();
    }

    default Map<Term, Long> getNovelTerms() {
        throw new UnsupportedOperationException();
    }

    default Map<Term, Long> getNovelTerms(TagSelector tags) {
        throw new UnsupportedOperationException();
    }

    default Term[] getTermsFromThreshold(long threshold) {
        throw new UnsupportedOperationException();
    }

    default void removeFromBlacklist(String term) {
        throw new UnsupportedOperationException();
    }

    default void clearBlacklist() {
        throw new UnsupportedOperationException();
    }

    default ParameterSet getLearnedParameters() {
        throw new UnsupportedOperationException();
    }

    default DynamicModelMetadata getDynamicModelMetadata(ModelSetDescription description)
            throws java.io.FileNotFoundException, FileCorruptException, InvalidDataException, LicenseException {
        throw new UnsupportedOperationException();
    }

    default Map<Locale, Float> getTermLanguageWeights(TagSelector tags, Term term) {
        throw new UnsupportedOperationException();
    }

    default Map<Locale, Float> getTermLanguageWeights(Term term) {
        throw new UnsupportedOperationException();
    }

    default void removePrediction(Prediction prediction) {
        throw new UnsupportedOperationException();
    }

    default void removePrediction(Prediction prediction, TagSelector tags) {
        throw new UnsupportedOperationException();
    }
}
