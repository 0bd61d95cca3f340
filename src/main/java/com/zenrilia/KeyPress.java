/*
 * Immutable candidate for one key input: the characters it may produce and their probability.
 * Equality and hashing use both values, so two presses with the same characters but different
 * probabilities are distinct.
 */
package com.zenrilia;

/**
 * A KeyPress represents a sequence of characters associated with some detection
 * input together with a probability.
 */
public class KeyPress {

    private final String characters;
    private final float probability;

    /**
     * Simple constructor specifying the character or sequence of characters
     * that this KeyPress represents, together with a probability.
     *
     * @param characters the characters this KeyPress represents
     * @param probability the probability of the characters
     */
    public KeyPress(String characters, float probability) {
        this.characters = characters;
        this.probability = probability;
    }

    /**
     * @return the characters this KeyPress represents.
     */
    public String getCharacters() {
        return characters;
    }

    /**
     * @return the probability this KeyPress represents
     */
    public float getProbability() {
        return probability;
    }

    @Override
    public String toString() {
        // %f always prints six decimals, for example "a/0.500000" for characters "a" with
        // probability 0.5.
        return String.format("%s/%f", characters, probability);
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof KeyPress)) return false;
        KeyPress otherKp = (KeyPress)other;
        // Probabilities must match exactly with ==, with no tolerance, so values that differ only
        // by rounding are unequal.
        return characters.equals(otherKp.characters) && probability==otherKp.probability;
    }

    @Override
    public int hashCode() {
    	// Example: characters "a" (hash 97) with probability 0f (Float hash 0) gives (97 + 0 +
    	// 149) * 149 = 36654.
    	return (characters.hashCode() + new Float(probability).hashCode()*149 + 149)*149;
    }
}
