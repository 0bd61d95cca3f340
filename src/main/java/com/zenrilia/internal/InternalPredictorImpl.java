/*
 * Adds internal operations to the public predictor. Term removal and repair-loading run in native
 * code. Removal by plain strings wraps each string in a Term and passes the list to the native
 * removeTerms, so both removal paths end in the same call.
 */
package com.zenrilia.internal;

import com.zenrilia.FileCorruptException;
import com.zenrilia.InvalidDataException;
import com.zenrilia.LicenseException;
import com.zenrilia.ModelSetDescription;
import com.zenrilia.TagSelector;
import com.zenrilia.Term;
import com.zenrilia.impl.PredictorImpl;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class InternalPredictorImpl extends PredictorImpl implements InternalSession {
    @Override
    public native void removeTerms(List<Term> terms, TagSelector selector);

    @Override
    public void removeTermStrings(List<String> strings, TagSelector selector) {
        // Sized to the input, so the list never grows while it is filled. Each string becomes a
        // text-only Term, and the selector alone decides which stored terms count as matches.
        ArrayList<Term> terms = new ArrayList<Term>(strings.size());
        
        for (String string : strings)
            terms.add(new Term(string));
        
        removeTerms(terms, selector);
    }

    @Override
    public native void loadAndRepair(ModelSetDescription model)
            throws FileNotFoundException, FileCorruptException, InvalidDataException,
            LicenseException;
}
