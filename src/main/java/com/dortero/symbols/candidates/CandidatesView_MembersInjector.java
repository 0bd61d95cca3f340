/*
 * Sets the injected ThemeColorModel on a CandidatesView. Each injectMembers call takes whatever
 * instance the provider returns at that moment.
 */
package com.dortero.symbols.candidates;

import com.dortero.symbols.theme.ThemeColorModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CandidatesView_MembersInjector implements MembersInjector<CandidatesView> {
  private final Provider<ThemeColorModel> mThemeColorModelProvider;

  public CandidatesView_MembersInjector(Provider<ThemeColorModel> mThemeColorModelProvider) {
    this.mThemeColorModelProvider = mThemeColorModelProvider;
  }

  public static MembersInjector<CandidatesView> create(
      Provider<ThemeColorModel> mThemeColorModelProvider) {
    return new CandidatesView_MembersInjector(mThemeColorModelProvider);
  }

  @Override
  public void injectMembers(CandidatesView instance) {
    injectMThemeColorModel(instance, mThemeColorModelProvider.get());
  }

  public static void injectMThemeColorModel(CandidatesView instance,
      ThemeColorModel mThemeColorModel) {
    // Assigns the package-visible field directly, with no setter involved.
    instance.mThemeColorModel = mThemeColorModel;
  }
}
