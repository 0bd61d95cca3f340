/*
 * Dagger members injector for CropActivity. It holds a GlobalState provider and, on injectMembers,
 * fetches one instance from it and assigns that instance to the activity's mGlobalState field.
 */
package com.dortero.symbols.acquire;

import com.dortero.symbols.GlobalState;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CropActivity_MembersInjector implements MembersInjector<CropActivity> {
  private final Provider<GlobalState> mGlobalStateProvider;

  public CropActivity_MembersInjector(Provider<GlobalState> mGlobalStateProvider) {
    this.mGlobalStateProvider = mGlobalStateProvider;
  }

  public static MembersInjector<CropActivity> create(Provider<GlobalState> mGlobalStateProvider) {
    return new CropActivity_MembersInjector(mGlobalStateProvider);
  }

  @Override
  public void injectMembers(CropActivity instance) {
    injectMGlobalState(instance, mGlobalStateProvider.get());
  }

  @InjectedFieldSignature("com.dortero.symbols.acquire.CropActivity.mGlobalState")
  public static void injectMGlobalState(CropActivity instance, GlobalState mGlobalState) {
    instance.mGlobalState = mGlobalState;
  }
}
