/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

import java.util.HashMap;
import java.util.Map;

/** Session parameters by target and property, created on first use. */
class MapParameterSet implements ParameterSet {

    private final Map<String, Map<String, Parameter>> mParameters = new HashMap<>();

    @Override
    public String[] getProperties(String target) {
        return mParameters.getOrDefault(target, new HashMap<>()).keySet().toArray(new String[0]);
    }

    @Override
    public String[] getTargets() {
        return mParameters.keySet().toArray(new String[0]);
    }

    @Override
    public void reset(String targetComponent) {
        mParameters.remove(targetComponent);
    }

    @Override
    public void reset() {
        mParameters.clear();
    }

    @Override
    public Parameter get(String target, String property) {
        return mParameters.computeIfAbsent(target, t -> new HashMap<>()).computeIfAbsent(property, p -> new Parameter());
    }

    @Override
    public void setParamsTransaction(Map<ParameterTargetAndProperty, Object> values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void loadFile(String filename) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveFile(String filename) {
        throw new UnsupportedOperationException();
    }
}
