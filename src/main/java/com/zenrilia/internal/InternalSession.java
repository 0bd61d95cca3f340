package com.zenrilia.internal;

import com.zenrilia.FileCorruptException;
import com.zenrilia.InvalidDataException;
import com.zenrilia.LicenseException;
import com.zenrilia.ModelSetDescription;
import com.zenrilia.Session;
import com.zenrilia.TagSelector;
import com.zenrilia.Term;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Fluency Internal Use only.
 * 
 * The interface provides access to internal Fluency functionality.
 */
public interface InternalSession extends Session {

    /**
     * Remove the terms matched by the given {@link Term}s from this session.
     *
     * @param term 
     *         The {@link Term}s to remove
     * @param matchBehaviour  
     *         The {@link TagSelector} describing which terms to match.  
     */
    void removeTerms(List<Term> term, TagSelector matchBehaviour);

    /**
     * Helper overload, same as removeTerms(List<Term> term, TagSelector) but takes a list of String
     *
     * @see {@link #removeTerms(List<Term>, TagSelector)} to remove multiple terms
     * @param termsToRemove
     *         The strings of the terms to remove
     * @param selector
     *         The {@link TagSelector} describing which terms to match.
     */
    void removeTermStrings(List<String> termsToRemove, TagSelector selector);

    /**
     * Replace the models in the session with those in the specified description.
     * 
     * @param model
     *            The descriptions of the models to load
     * @throws FileNotFoundException
     *             When cannot find a required file
     * @throws FileCorruptException
     *             When one of the models is corrupt
     * @throws InvalidDataException
     *             When one of the models has invalid data
     * @throws LicenseException
     *             When one of the models is not licensed for this session
     */
    void loadAndRepair(ModelSetDescription model)
            throws FileNotFoundException, FileCorruptException, InvalidDataException,
            LicenseException;
}
