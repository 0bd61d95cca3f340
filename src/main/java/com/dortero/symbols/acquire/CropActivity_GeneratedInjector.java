/*
 * Hilt entry point installed in the activity component; it declares the injection method that Hilt
 * implements to fill CropActivity's @Inject fields.
 */
package com.dortero.symbols.acquire;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = CropActivity.class
)
public interface CropActivity_GeneratedInjector {
  void injectCropActivity(CropActivity cropActivity);
}
