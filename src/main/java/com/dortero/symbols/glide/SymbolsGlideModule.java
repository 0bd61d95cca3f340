/*
 * Marks the app's Glide module, from which Glide's annotation processor generates GlideApp.
 */
package com.dortero.symbols.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class SymbolsGlideModule extends AppGlideModule {
}
