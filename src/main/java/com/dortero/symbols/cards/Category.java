/*
 * A Card with an extra version number, set once at construction and read through getVersion.
 */
package com.dortero.symbols.cards;

/**
 * A category of symbols, with its version.
 */
public class Category extends Card {

    private final long mVersion;

    public Category(long id, String name, long order, boolean deleted, long version, boolean tinted) {
        super(id, name, order, deleted, tinted);
        mVersion = version;
    }

    public long getVersion() {
        return mVersion;
    }
}
