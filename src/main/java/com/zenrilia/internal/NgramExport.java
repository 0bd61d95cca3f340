/*
 * Holds an exported n-gram model built by code in this package. One shared string carries all term
 * text and encodings, offset/size tables slice it per term, and a node array lists the n-gram tree
 * in depth-first order. Output strings are cut out on every request, while the Term list is built
 * once and then reused. TreeIterator walks the node array from a position before the first node.
 */
package com.zenrilia.internal;

import com.zenrilia.Term;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 *  Fluency Internal Use Only
 *
 *  Provides access to exported Ngram data from an N-Gram Data file.
 */
public class NgramExport
{
    public static class TreeIterator
    {
        public boolean next()
        {
            // The cursor starts at -1, so the first call lands on node 0. The getters are valid
            // only after next has returned true; once it returns false, the cursor is past the
            // last node.
            ++m_current;
            return m_current < m_nodes.length;
        }

        public int getNumPops()
        {
            return m_nodes[m_current].popCount;
        }
        public int getPushedTermIndex()
        {
            return m_nodes[m_current].id;
        }
        public long getCount()
        {
            return m_nodes[m_current].count;
        }

        TreeIterator(NgramNode[] nodes)
        {
            m_nodes = nodes;
            m_current = -1;
        }

        private NgramNode[] m_nodes;
        private int m_current;
    }

    /** Returns a list of Terms in the Ngram language model
     */
    public List<Term> getTerms()
    {
        initTerms();
        return m_terms;
    }

    /** Gets the flattened output string of a term.
     *  @return outputstring */
    public String getOutputString(int index)
    {
        // Slices the shared text with this term's offset and size. The index must be below
        // getNumTerms.
        return extractOutputString(index, m_wordData, m_words);
    }
    public List<String> getOutputStringList()
    {
        ArrayList<String> strings = new ArrayList<String>(m_words.length);
        // Builds a new list on every call, one entry per term in index order.
        for(int i = 0; i < m_words.length; ++i)
        {
            strings.add(extractOutputString(i, m_wordData, m_words));
        }
        return strings;
    }

    public TreeIterator depthFirstIterator()
    {
        return new TreeIterator(m_ngrams);
    }

    public int getNumNgrams()
    {
        return m_ngrams.length;
    }

    public int getNumTerms()
    {
        return m_words.length;
    }

    /**
     * Package-private, so only code in this package builds instances. The arrays are kept by
     * reference. m_encodingSets needs an entry for every term index, because initTerms reads it
     * with the same index as m_words.
     */
    NgramExport(String words, OffsetSize[] wordsOffsets, OffsetSize[] encodingSetsOffsets, OffsetSize[] encodingsOffsets, NgramNode[] nodes)
    {
        m_ngrams = nodes;
        m_wordData = words;
        m_words = wordsOffsets;
        m_encodingSets = encodingSetsOffsets;
        m_encodings = encodingsOffsets;
    }

    private void initTerms()
    {
        // Built only on the first call. Later calls return the same list object, so all callers
        // share it.
        if(m_terms == null)
        {
            m_terms = new ArrayList<Term>();
            for(int i = 0; i < m_words.length; ++i)
            {
                String outputString = extractOutputString(i, m_wordData, m_words);
                // The number of encodings picks the Term form. Zero gives a text-only term, one
                // gives an encoding-plus-text term, and more build a set, so a repeated encoding
                // is kept only once.
                if(m_encodingSets[i].size == 0)
                {
                    m_terms.add(new Term(outputString));
                }
                else if(m_encodingSets[i].size == 1)
                {
                    String encoding = extractEncoding(i, 0, m_wordData, m_encodingSets, m_encodings);
                    m_terms.add(new Term(encoding, outputString));
                }
                else
                {
                    HashSet<String> encodings = new HashSet<String>();
                    for(int j = 0; j < m_encodingSets[i].size; ++j)
                    {
                        String encoding = extractEncoding(i, j, m_wordData, m_encodingSets, m_encodings);
                        encodings.add(encoding);
                    }
                    m_terms.add(new Term(encodings, outputString));
                }
            }
        }
    }

    private static class NgramNode
    {
        NgramNode(int count, int id, int popCount)
        {
            this.count = count;
            this.id = id;
            this.popCount = popCount;
        }

        int count;
        int id;
        int popCount;
    }

    private static class OffsetSize
    {
        OffsetSize(int offset, int size)
        {
            this.offset = offset;
            this.size = size;
        }
        int offset;
        int size;
    }

    private static String extractEncoding(int termId, int encodingId, String buffer, OffsetSize[] encodingSetsOffsets, OffsetSize[] encodingsOffsets)
    {
        // A term's encodings are a run of entries in the encodings table, starting at its set
        // offset. For example, set offset 4 with encodingId 1 reads entry 5, whose own offset and
        // size then slice the shared string.
        int encodingIndex = encodingSetsOffsets[termId].offset + encodingId;
        int offset = encodingsOffsets[encodingIndex].offset;
        int size = encodingsOffsets[encodingIndex].size;
        return buffer.substring(offset, offset+size);
    }

    private static String extractOutputString(int index, String buffer, OffsetSize[] wordsOffsets)
    {
        int offset = wordsOffsets[index].offset;
        int size = wordsOffsets[index].size;
        return buffer.substring(offset, offset+size);
    }

    private NgramNode[] m_ngrams;
    private String m_wordData;
    private OffsetSize[] m_words;
    private OffsetSize[] m_encodingSets;
    private OffsetSize[] m_encodings;
    private ArrayList<Term> m_terms;
}
