/*
 * Dagger members injector that fills EditModeHeaderView's two @Inject fields from providers. The
 * providers are held from construction, and each injectMembers call fetches fresh values from
 * them. The static setters can also be called alone, one field at a time. They assign the
 * package-private fields directly, which works only because this class shares the view's package.
 */
package com.dortero.symbols.sentence;

import com.dortero.symbols.GlobalState;
import com.dortero.symbols.theme.ThemeColorModel;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EditModeHeaderView_MembersInjector implements MembersInjector<EditModeHeaderView> {
  private final Provider<ThemeColorModel> mThemeColorModelProvider;

  private final Provider<GlobalState> mGlobalStateProvider;

  public EditModeHeaderView_MembersInjector(Provider<ThemeColorModel> mThemeColorModelProvider,
      Provider<GlobalState> mGlobalStateProvider) {
    this.mThemeColorModelProvider = mThemeColorModelProvider;
    this.mGlobalStateProvider = mGlobalStateProvider;
  }

  public static MembersInjector<EditModeHeaderView> create(
      Provider<ThemeColorModel> mThemeColorModelProvider, Provider<GlobalState> mGlobalStateProvider) {
    return new EditModeHeaderView_MembersInjector(mThemeColorModelProvider, mGlobalStateProvider);
  }

  @Override
  public void injectMembers(EditModeHeaderView instance) {
    // Each provider's get() is called once per injection, so the scope each binding has decides
    // whether views share one instance.
    injectMThemeColorModel(instance, mThemeColorModelProvider.get());
    injectMGlobalState(instance, mGlobalStateProvider.get());
  }

  // The annotation records the fully qualified field this setter fills; the setter only assigns
  // the field and does nothing else to the view.
  @InjectedFieldSignature("com.dortero.symbols.sentence.EditModeHeaderView.mThemeColorModel")
  public static void injectMThemeColorModel(EditModeHeaderView instance,
      ThemeColorModel mThemeColorModel) {
    instance.mThemeColorModel = mThemeColorModel;
  }

  @InjectedFieldSignature("com.dortero.symbols.sentence.EditModeHeaderView.mGlobalState")
  public static void injectMGlobalState(EditModeHeaderView instance, GlobalState mGlobalState) {
    instance.mGlobalState = mGlobalState;
  }
}
