/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An n-gram model kept per contact tag: for each contact, each context of up to order - 1 terms
 * maps to the counts of the terms that followed it. Predictions back off from the longest
 * context under the sequence's contact to shorter ones, then to every contact together, and skip
 * blacklisted terms. The model is kept as a text file in its directory, one n-gram per line.
 */
class DynamicModel implements Trainer, Predictor {

    static final String MODEL_FILE = "dynamic.lm";
    private static final String START = "^";

    private final Map<String, Map<List<String>, Map<String, Long>>> mCounts = new HashMap<>();
    private final Set<String> mBlacklist = new LinkedHashSet<>();
    private File mDirectory;
    private int mOrder;
    private String mBlacklistPath;

    synchronized void load(ModelSetDescription description) throws InvalidDataException {
        mCounts.clear();
        mDirectory = new File(description.mDirectory);
        mOrder = description.mOrder;
        File file = new File(mDirectory, MODEL_FILE);
        if (!file.isFile()) return;
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t", -1);
                if (fields.length < 3) throw new InvalidDataException("Bad n-gram line: " + line);
                List<String> context = Arrays.asList(fields).subList(2, fields.length - 1);
                count(fields[0], context, fields[fields.length - 1], Long.parseLong(fields[1]));
            }
        } catch (IOException | RuntimeException e) {
            mCounts.clear();
            throw new InvalidDataException("Corrupt dynamic model " + file + ": " + e.getMessage());
        }
    }

    private void count(String contact, List<String> context, String term, long count) {
        mCounts.computeIfAbsent(contact, c -> new HashMap<>())
                .computeIfAbsent(new ArrayList<>(context), c -> new HashMap<>())
                .merge(term, count, Long::sum);
    }

    private static List<String> termsOf(Sequence sequence) {
        List<String> terms = new ArrayList<>();
        if (sequence.getType() == Sequence.Type.MESSAGE_START) terms.add(START);
        for (Term term : sequence) terms.add(term.getTerm());
        return terms;
    }

    @Override
    public synchronized void addSequence(Sequence sequence, TagSelector tags) {
        List<String> terms = termsOf(sequence);
        for (int i = 0; i < terms.size(); i++) {
            if (terms.get(i).equals(START)) continue;
            for (int length = 0; length < mOrder && length <= i; length++) {
                count(sequence.getContact(), terms.subList(i - length, i), terms.get(i), 1);
            }
        }
    }

    @Override
    public synchronized List<Prediction> getPredictions(Sequence sequence, TouchHistory touchHistory, ResultsFilter filter) {
        List<String> terms = termsOf(sequence);
        Set<String> found = new LinkedHashSet<>();
        for (String contact : Arrays.asList(sequence.getContact(), null)) {
            for (int length = Math.min(mOrder - 1, terms.size()); length >= 0; length--) {
                Map<String, Long> next = new HashMap<>();
                List<String> context = terms.subList(terms.size() - length, terms.size());
                for (Map.Entry<String, Map<List<String>, Map<String, Long>>> entry : mCounts.entrySet()) {
                    if (contact != null && !contact.equals(entry.getKey())) continue;
                    Map<String, Long> counts = entry.getValue().get(context);
                    if (counts != null) counts.forEach((term, count) -> next.merge(term, count, Long::sum));
                }
                next.entrySet().stream()
                        .filter(e -> !mBlacklist.contains(e.getKey()))
                        .sorted(Map.Entry.<String, Long>comparingByValue().reversed()
                                .thenComparing(Map.Entry.comparingByKey()))
                        .forEach(e -> found.add(e.getKey()));
            }
        }
        List<Prediction> predictions = new ArrayList<>();
        for (String term : found) {
            if (predictions.size() == filter.mMaxResults) break;
            predictions.add(new Prediction(term));
        }
        return predictions;
    }

    @Override
    public synchronized void write(TagSelector tags, ModelFileVersion targetVersion) throws FileNotWritableException {
        List<String> lines = new ArrayList<>();
        mCounts.forEach((contact, contexts) -> contexts.forEach((context, counts) -> counts.forEach((term, count) -> {
            List<String> fields = new ArrayList<>(Arrays.asList(contact, count.toString()));
            fields.addAll(context);
            fields.add(term);
            lines.add(String.join("\t", fields));
        })));
        try {
            if (mDirectory == null) throw new IOException("No dynamic model loaded");
            Files.createDirectories(mDirectory.toPath());
            Files.write(new File(mDirectory, MODEL_FILE).toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new FileNotWritableException(e.getMessage());
        }
    }

    @Override
    public void setParameterLearning(boolean learnParameters) {
        // Parameters are fixed in this stand-in; there is nothing to learn.
    }

    @Override
    public synchronized void setBlacklist(String path) {
        mBlacklistPath = path;
        mBlacklist.clear();
        try {
            File file = new File(path);
            if (file.isFile()) mBlacklist.addAll(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized String getBlacklist() {
        return mBlacklistPath;
    }

    @Override
    public synchronized void addToBlacklist(String term) {
        mBlacklist.add(term);
        if (mBlacklistPath == null) return;
        try {
            File file = new File(mBlacklistPath);
            if (file.getParentFile() != null) Files.createDirectories(file.getParentFile().toPath());
            Files.write(file.toPath(), mBlacklist, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized String[] getBlacklistedTerms() {
        return mBlacklist.toArray(new String[0]);
    }
}
