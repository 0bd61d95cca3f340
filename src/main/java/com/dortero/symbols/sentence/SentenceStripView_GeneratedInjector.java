/*
 * Hilt entry point in the application component, used to fill a SentenceStripView's @Inject theme
 * colour field.
 */
package com.dortero.symbols.sentence;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ApplicationComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@EntryPoint
@InstallIn(ApplicationComponent.class)
@GeneratedEntryPoint
public interface SentenceStripView_GeneratedInjector {
  void injectSentenceStripView(SentenceStripView sentenceStripView);
}
