/*
 * Supplies GlobalState instances, handing out one shared factory object through a lazily loaded
 * holder class, while each call to get() builds a fresh GlobalState.
 */
package com.dortero.symbols;

import dagger.internal.Factory;

public final class GlobalState_Factory implements Factory<GlobalState> {
  @Override
  public GlobalState get() {
    return newInstance();
  }

  /**
   * The holder class is only loaded on the first call here, and class loading makes creating
   * INSTANCE thread-safe.
   */
  public static GlobalState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GlobalState newInstance() {
    return new GlobalState();
  }

  private static final class InstanceHolder {
    private static final GlobalState_Factory INSTANCE = new GlobalState_Factory();
  }
}
