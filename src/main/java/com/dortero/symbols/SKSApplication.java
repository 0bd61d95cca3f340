/*
 * Sets up the application: Hilt's application component, App Center crash reporting on start, and
 * MultiDex loading when the base context is attached.
 */
package com.dortero.symbols;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.Crashes;

import dagger.hilt.android.HiltAndroidApp;

@HiltAndroidApp(Application.class)
public class SKSApplication extends Hilt_SKSApplication {

  @Override
  public void onCreate() {
    super.onCreate();
    // Crash reporting starts after super.onCreate, using a key read from resources.
    AppCenter.start(
      this, getString(R.string.ms_app_center_key), Crashes.class);
  }

  @Override
  public void attachBaseContext(final Context base) {
    super.attachBaseContext(base);
    // MultiDex is installed here, before onCreate, so classes in secondary dex files load before
    // any other application code runs.
    MultiDex.install(this);
  }
}
