/*
 * Fills AdminActivity's three @Inject fields from providers. injectMembers resolves the Speaker
 * and GlobalState providers to instances at injection time but stores the Locale provider itself,
 * so AdminActivity calls get() later and sees whichever locale it returns at that moment. The
 * static inject methods write the fields directly, which works because the fields are
 * package-private and this class shares their package.
 */
package com.dortero.symbols;

import com.dortero.symbols.tts.Speaker;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import java.util.Locale;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AdminActivity_MembersInjector implements MembersInjector<AdminActivity> {
  private final Provider<Speaker> mSpeakerProvider;

  private final Provider<Locale> mLocaleProvider;

  private final Provider<GlobalState> mGlobalStateProvider;

  // The providers are kept and called on every injectMembers call; whether that yields a new
  // object depends on their bindings.
  public AdminActivity_MembersInjector(Provider<Speaker> mSpeakerProvider,
      Provider<Locale> mLocaleProvider, Provider<GlobalState> mGlobalStateProvider) {
    this.mSpeakerProvider = mSpeakerProvider;
    this.mLocaleProvider = mLocaleProvider;
    this.mGlobalStateProvider = mGlobalStateProvider;
  }

  public static MembersInjector<AdminActivity> create(Provider<Speaker> mSpeakerProvider,
      Provider<Locale> mLocaleProvider, Provider<GlobalState> mGlobalStateProvider) {
    return new AdminActivity_MembersInjector(mSpeakerProvider, mLocaleProvider, mGlobalStateProvider);
  }

  @Override
  public void injectMembers(AdminActivity instance) {
    injectMSpeaker(instance, mSpeakerProvider.get());
    // The provider itself is stored rather than a Locale, matching the Provider<Locale> field
    // type.
    injectMLocaleProvider(instance, mLocaleProvider);
    injectMGlobalState(instance, mGlobalStateProvider.get());
  }

  @InjectedFieldSignature("com.dortero.symbols.AdminActivity.mSpeaker")
  public static void injectMSpeaker(AdminActivity instance, Speaker mSpeaker) {
    instance.mSpeaker = mSpeaker;
  }

  @InjectedFieldSignature("com.dortero.symbols.AdminActivity.mLocaleProvider")
  public static void injectMLocaleProvider(AdminActivity instance,
      Provider<Locale> mLocaleProvider) {
    instance.mLocaleProvider = mLocaleProvider;
  }

  @InjectedFieldSignature("com.dortero.symbols.AdminActivity.mGlobalState")
  public static void injectMGlobalState(AdminActivity instance, GlobalState mGlobalState) {
    instance.mGlobalState = mGlobalState;
  }
}
