/*
 * Range specialised to Float bounds. It adds no logic: the bounds go unchanged to the Range
 * constructor, and any check that they form a valid range happens there.
 */
package com.zenrilia;

/**
 * A FloatRange is used to represent a range of floating point values.
 * <p> 
 * Please refer to {@link Range} for more detailed information.
 */
public final class FloatRange extends Range<Float> {
	/**
	 * Creates a range of floating point values.
	 *
	 * @param lowerBound
	 *            the lower limit of the range
	 * @param upperBound
	 *            the upper limit of the range
	 * @throws IllegalArgumentException
	 *             when the limits do not form a valid range
	 */
	public FloatRange(Float lowerBound, Float upperBound) throws IllegalArgumentException {
    	super(lowerBound, upperBound);
    }
}
