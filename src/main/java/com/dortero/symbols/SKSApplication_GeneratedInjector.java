/*
 * Declares the entry point through which Hilt injects SKSApplication from the singleton component,
 * which lives as long as the application.
 */
package com.dortero.symbols;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SKSApplication.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface SKSApplication_GeneratedInjector {
  void injectSKSApplication(SKSApplication sKSApplication);
}
