/*
 * Fills MainActivity's four @Inject fields from providers passed in at construction. injectMembers
 * resolves the speaker, theme colors and global state with get() at injection time. The locale
 * provider is stored as it is, so MainActivity can call get() later and receive the locale current
 * at that moment. The static per-field setters assign the package-private fields directly, which
 * is why those fields cannot be private.
 */
package com.dortero.symbols;

import com.dortero.symbols.theme.ThemeColorModel;
import com.dortero.symbols.tts.Speaker;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import java.util.Locale;

import javax.inject.Provider;

@QualifierMetadata
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<Speaker> mSpeakerProvider;

  private final Provider<ThemeColorModel> mThemeColorModelProvider;

  private final Provider<Locale> mLocaleProvider;

  private final Provider<GlobalState> mGlobalStateProvider;

  public MainActivity_MembersInjector(Provider<Speaker> mSpeakerProvider,
      Provider<ThemeColorModel> mThemeColorModelProvider, Provider<Locale> mLocaleProvider,
      Provider<GlobalState> mGlobalStateProvider) {
    this.mSpeakerProvider = mSpeakerProvider;
    this.mThemeColorModelProvider = mThemeColorModelProvider;
    this.mLocaleProvider = mLocaleProvider;
    this.mGlobalStateProvider = mGlobalStateProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<Speaker> mSpeakerProvider,
      Provider<ThemeColorModel> mThemeColorModelProvider, Provider<Locale> mLocaleProvider,
      Provider<GlobalState> mGlobalStateProvider) {
    return new MainActivity_MembersInjector(mSpeakerProvider, mThemeColorModelProvider, mLocaleProvider, mGlobalStateProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectMSpeaker(instance, mSpeakerProvider.get());
    injectMThemeColorModel(instance, mThemeColorModelProvider.get());
    // The provider itself is assigned here, not a value from it.
    injectMLocaleProvider(instance, mLocaleProvider);
    injectMGlobalState(instance, mGlobalStateProvider.get());
  }

  @InjectedFieldSignature("com.dortero.symbols.MainActivity.mSpeaker")
  public static void injectMSpeaker(MainActivity instance, Speaker mSpeaker) {
    instance.mSpeaker = mSpeaker;
  }

  @InjectedFieldSignature("com.dortero.symbols.MainActivity.mThemeColorModel")
  public static void injectMThemeColorModel(MainActivity instance, ThemeColorModel mThemeColorModel) {
    instance.mThemeColorModel = mThemeColorModel;
  }

  @InjectedFieldSignature("com.dortero.symbols.MainActivity.mLocaleProvider")
  public static void injectMLocaleProvider(MainActivity instance, Provider<Locale> mLocaleProvider) {
    instance.mLocaleProvider = mLocaleProvider;
  }

  @InjectedFieldSignature("com.dortero.symbols.MainActivity.mGlobalState")
  public static void injectMGlobalState(MainActivity instance, GlobalState mGlobalState) {
    instance.mGlobalState = mGlobalState;
  }
}
