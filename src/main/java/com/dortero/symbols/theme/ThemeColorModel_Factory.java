/*
 * Dagger factory for ThemeColorModel. get() asks the provider for a Context on each call and
 * passes it to newInstance, which builds a new model every time. The constructor and create only
 * store the provider.
 */
package com.dortero.symbols.theme;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThemeColorModel_Factory implements Factory<ThemeColorModel> {
  private final Provider<Context> contextProvider;

  public ThemeColorModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ThemeColorModel get() {
    return newInstance(contextProvider.get());
  }

  public static ThemeColorModel_Factory create(Provider<Context> contextProvider) {
    return new ThemeColorModel_Factory(contextProvider);
  }

  public static ThemeColorModel newInstance(Context applicationContext) {
    return new ThemeColorModel(applicationContext);
  }
}
