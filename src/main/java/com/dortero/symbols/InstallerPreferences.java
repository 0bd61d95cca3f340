/*
 * Stores two first-run flags, one for the main splash screen and one for the admin splash, in the
 * default shared preferences, behind a lazily created process-wide singleton. Both flags read as
 * false until their setter has been called once.
 */
package com.dortero.symbols;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class InstallerPreferences {

  private static final String PAST_SPLASH_SCREEN_ALREADY = "past_splash_screen_already";
  private static final String PAST_ADMIN_SPLASH_SCREEN_ALREADY = "past_admin_splash_screen_already";

  private static volatile InstallerPreferences sInstance;

  private final SharedPreferences mPrefs;

  private InstallerPreferences(final Context context) {
    mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Uses double-checked locking: the volatile field makes a fully built instance visible to other
   * threads, and the second check inside the lock keeps two racing callers from each creating one.
   * Only the first caller's context is used.
   */
  static InstallerPreferences getInstance(final Context context) {
    InstallerPreferences instance = sInstance;
    if (instance == null) {
      synchronized (InstallerPreferences.class) {
        instance = sInstance;
        if (instance == null) {
          sInstance = instance = new InstallerPreferences(context);
        }
      }
    }
    return instance;
  }

  boolean hasPastMainSplashScreen() {
    return mPrefs.getBoolean(PAST_SPLASH_SCREEN_ALREADY, false);
  }

  void setPastSplashScreen() {
    // apply() changes the in-memory value at once and writes to disk asynchronously.
    mPrefs.edit().putBoolean(PAST_SPLASH_SCREEN_ALREADY, true).apply();
  }

  boolean hasPastAdminSplashScreen() {
    return mPrefs.getBoolean(PAST_ADMIN_SPLASH_SCREEN_ALREADY, false);
  }

  void setPastAdminSplashScreen() {
    mPrefs.edit().putBoolean(PAST_ADMIN_SPLASH_SCREEN_ALREADY, true).apply();
  }
}
