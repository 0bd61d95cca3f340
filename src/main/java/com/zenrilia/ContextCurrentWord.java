/*
 * Immutable pair of an n-gram context Sequence and the word currently being typed. Two instances
 * are equal when both parts are equal. Neither part is null-checked, so a null context or word
 * makes toString, hashCode or equals throw.
 */
package com.zenrilia;

/**
 * A ContextCurrentWord represents both an N-Gram Context and a current word.
 */
public class ContextCurrentWord
{
	private final Sequence context;
	private final String currentWord;
	
	/**
	 * @param context the context
	 * @param currentWord the current word
	 */
	public ContextCurrentWord(Sequence context, String currentWord) {
		this.context = context;
		this.currentWord = currentWord;
	}

	/** @return the context */
	public Sequence getContext() { return context; }

	/** @return the current word */
	public String getCurrentWord() { return currentWord; }

	@Override
	public String toString() {
		return context.toString() + " " + currentWord;
	}
	
	@Override
	public int hashCode() {
		// Multiplying the context hash by 149 keeps swapped or shifted contributions from
		// cancelling, and matches equals, which compares both fields.
		return context.hashCode()*149 + currentWord.hashCode();
	}
    
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ContextCurrentWord)) return false;
        ContextCurrentWord other = (ContextCurrentWord)obj;
        return context.equals(other.context) && currentWord.equals(other.currentWord);
    }
}
