/*
 * Dagger members injector that fills SentenceStripView's one @Inject field from a held provider.
 * The static setter assigns the package-private field directly, which works because this class
 * shares the view's package.
 */
package com.dortero.symbols.sentence;

import com.dortero.symbols.theme.ThemeColorModel;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SentenceStripView_MembersInjector implements MembersInjector<SentenceStripView> {
  private final Provider<ThemeColorModel> mThemeColorModelProvider;

  public SentenceStripView_MembersInjector(
      Provider<ThemeColorModel> mThemeColorModelProvider) {
    this.mThemeColorModelProvider = mThemeColorModelProvider;
  }

  public static MembersInjector<SentenceStripView> create(
      Provider<ThemeColorModel> mThemeColorModelProvider) {
    return new SentenceStripView_MembersInjector(mThemeColorModelProvider);
  }

  @Override
  public void injectMembers(SentenceStripView instance) {
    // get() is called on every injection, so whether views share one theme model depends on the
    // binding's scope.
    injectMThemeColorModel(instance, mThemeColorModelProvider.get());
  }

  @InjectedFieldSignature("com.dortero.symbols.sentence.SentenceStripView.mThemeColorModel")
  public static void injectMThemeColorModel(SentenceStripView instance,
      ThemeColorModel mThemeColorModel) {
    instance.mThemeColorModel = mThemeColorModel;
  }
}
