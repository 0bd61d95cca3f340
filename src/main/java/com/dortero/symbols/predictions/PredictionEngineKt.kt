/*
 * Creates the Fluency-backed prediction engine. It first writes the license and directory paths
 * into FluencyEngine's shared companion fields, so those values are already set when the engine is
 * constructed.
 */
@file:JvmName("PredictionEngineKt")

package com.dortero.symbols.predictions

import android.content.Context
import com.dortero.symbols.predictions.fluency.FluencyEngine

fun createFluencyEngine(
    appContext: Context,
    license: String,
    dynamicModelDir: String,
    blacklistDir: String
): PredictionEngine {
    FluencyEngine.fluencyLicense = license
    FluencyEngine.dynamicModelDir = dynamicModelDir
    FluencyEngine.blacklistDir = blacklistDir
    return FluencyEngine(appContext)
}
