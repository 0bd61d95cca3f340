/*
 * Supplies the device's current locale and builds a Speaker for that locale from the application
 * context.
 */
package com.dortero.symbols

import android.content.Context
import android.os.Build
import com.dortero.symbols.tts.Speaker
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.Locale

@Module
@InstallIn(SingletonComponent::class)
object SKSModule {

    @Provides
    fun provideCurrentLocale(@ApplicationContext context: Context): Locale {
        // API 24 introduced a locale list whose first entry is the preferred locale; older
        // releases expose only the single locale field.
        return if (Build.VERSION.SDK_INT >= 24)
            context.resources.configuration.locales[0]
        else
            context.resources.configuration.locale
    }

    @Provides
    fun provideSpeaker(locale: Locale, @ApplicationContext context: Context): Speaker {
        return Speaker(context, locale)
    }


}
