/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

public class ModelSetDescription {

    public enum Type { PRIMARY_DYNAMIC_MODEL }

    final String mDirectory;
    final int mOrder;

    private ModelSetDescription(String directory, int order) {
        mDirectory = directory;
        mOrder = order;
    }

    public static ModelSetDescription dynamicWithFile(String directory, int order, String[] tags, Type type) {
        return new ModelSetDescription(directory, order);
    }
}
