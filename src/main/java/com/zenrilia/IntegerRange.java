/*
 * Range specialised to Integer bounds. It adds no logic: the bounds go unchanged to the Range
 * constructor, and any check that they form a valid range happens there.
 */
package com.zenrilia;

/**
 * An IntegerRange is used to represent a range of integer values.
 * <p> 
 * Refer to {@link Range} for more detailed information.
 */
public final class IntegerRange extends Range<Integer> {
	/**
	 * Creates a range of integer values.
	 *
	 * @param lowerBound
	 *            the lower limit of the range
	 * @param upperBound
	 *            the upper limit of the range
	 * @throws IllegalArgumentException
	 *             when the limits do not form a valid range
	 */
	public IntegerRange(Integer lowerBound, Integer upperBound) throws IllegalArgumentException {
    	super(lowerBound, upperBound);
    }
}
