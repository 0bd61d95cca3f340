/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

public final class TagSelectors {

    private static final TagSelector ENABLED = new TagSelector();
    private static final TagSelector ALL = new TagSelector();

    private TagSelectors() {
    }

    public static TagSelector enabledModels() {
        return ENABLED;
    }

    public static TagSelector allModels() {
        return ALL;
    }
}
