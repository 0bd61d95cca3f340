/*
 * Dagger members injector for MainPickerView. injectMembers takes one ThemeColorModel from its
 * provider and writes it straight into the view's package-visible field. The static helper
 * performs the same assignment when no injector instance is at hand.
 */
package com.dortero.symbols.picker;

import com.dortero.symbols.theme.ThemeColorModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainPickerView_MembersInjector implements MembersInjector<MainPickerView> {
  private final Provider<ThemeColorModel> mThemeColorModelProvider;

  public MainPickerView_MembersInjector(Provider<ThemeColorModel> mThemeColorModelProvider) {
    this.mThemeColorModelProvider = mThemeColorModelProvider;
  }

  public static MembersInjector<MainPickerView> create(Provider<ThemeColorModel> mThemeColorModelProvider) {
    return new MainPickerView_MembersInjector(mThemeColorModelProvider);
  }

  @Override
  public void injectMembers(MainPickerView instance) {
    // The provider is queried on each injection, so the binding's scope decides whether views
    // share one model.
    injectMThemeColorModel(instance, mThemeColorModelProvider.get());
  }

  public static void injectMThemeColorModel(MainPickerView instance,
      ThemeColorModel mThemeColorModel) {
    // Dagger writes the field directly, so the field cannot be private.
    instance.mThemeColorModel = mThemeColorModel;
  }
}
