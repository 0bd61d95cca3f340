/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

public class Parameter {

    private Object mValue;

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) throws ParameterOutOfRangeException {
        mValue = value;
    }
}
