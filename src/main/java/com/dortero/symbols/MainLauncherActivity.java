/*
 * Chooses the first screen at launch: the main splash until its seen flag is set, and MainActivity
 * after that.
 */
package com.dortero.symbols;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Opens the splash screen on first launch and the main activity afterwards.
 */
public class MainLauncherActivity extends Activity {

  private static final String TAG = "MainLauncherActivity";

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Log.d(TAG, "Launching in normal mode");

    // The flag is written by MainSplashActivity.startSymbolApplication, so every launch after the
    // user continues past the splash goes straight to MainActivity.
    final Intent launchIntent = InstallerPreferences.getInstance(this).hasPastMainSplashScreen()
      ? new Intent(this, MainActivity.class)
      : new Intent(this, MainSplashActivity.class);
    startActivity(launchIntent);
    // Finishing right away keeps this routing activity off the back stack.
    finish();
  }
}
