/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

/** Chooses the models that a call applies to; this stand-in holds one dynamic model. */
public class TagSelector {
}
