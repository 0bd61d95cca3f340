/*
 * Fills AdminPickerView's injected theme colour field. The injector keeps a provider and takes one
 * ThemeColorModel from it per injectMembers call. It then writes that value straight into the
 * field, which is why the field must be reachable from this package.
 */
package com.dortero.symbols.picker;

import com.dortero.symbols.theme.ThemeColorModel;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AdminPickerView_MembersInjector implements MembersInjector<AdminPickerView> {
  private final Provider<ThemeColorModel> mThemeColorModelProvider;

  public AdminPickerView_MembersInjector(Provider<ThemeColorModel> mThemeColorModelProvider) {
    this.mThemeColorModelProvider = mThemeColorModelProvider;
  }

  public static MembersInjector<AdminPickerView> create(
      Provider<ThemeColorModel> mThemeColorModelProvider) {
    return new AdminPickerView_MembersInjector(mThemeColorModelProvider);
  }

  @Override
  public void injectMembers(AdminPickerView instance) {
    // Takes a value from the provider on every call; whether it is a shared instance depends on
    // how ThemeColorModel is bound.
    injectMThemeColorModel(instance, mThemeColorModelProvider.get());
  }

  public static void injectMThemeColorModel(AdminPickerView instance,
      ThemeColorModel mThemeColorModel) {
    // A direct field write, with no setter involved.
    instance.mThemeColorModel = mThemeColorModel;
  }
}
