/*
 * Immutable key naming one parameter by target component and property name, used for example as
 * the map key in ParameterSet.setParamsTransaction. Equality compares both strings.
 */
package com.zenrilia;

/**
 * Immutable pair of a parameter target and a property name.
 */
public class ParameterTargetAndProperty
{
	private final String mTarget;
	private final String mProperty;
	
	public ParameterTargetAndProperty(String target, String property)
	{
		// Rejecting nulls here means equals, hashCode and toString never meet a null field.
		if (target == null || property == null)
			throw new IllegalArgumentException("target and property must both be non-null");
		mTarget = target;
		mProperty = property;
	}
	
	public String getTarget()
	{
		return mTarget;
	}
	
	public String getProperty()
	{
		return mProperty;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof ParameterTargetAndProperty)) return false;
		ParameterTargetAndProperty other = (ParameterTargetAndProperty)obj;
		return mTarget.equals(other.mTarget) && mProperty.equals(other.mProperty);
	}
	
	@Override
	public int hashCode() {
		// XOR is symmetric, so swapping target and property gives the same hash, and a pair like
		// ("a", "a") hashes to 0. equals still tells such pairs apart.
		return mTarget.hashCode() ^ mProperty.hashCode();
	}
	
	@Override
	public String toString() {
		return mTarget+":"+mProperty;
	}
	
}
