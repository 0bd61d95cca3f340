/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

/** Key presses that led to a prediction; this stand-in predicts from the context alone. */
public class TouchHistory {
}
