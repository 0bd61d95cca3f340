/*
 * Hilt entry point in the application component, used to fill an EditModeHeaderView's @Inject
 * fields.
 */
package com.dortero.symbols.sentence;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ApplicationComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@EntryPoint
@InstallIn(ApplicationComponent.class)
@GeneratedEntryPoint
public interface EditModeHeaderView_GeneratedInjector {
  void injectEditModeHeaderView(EditModeHeaderView editModeHeaderView);
}
