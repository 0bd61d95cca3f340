/*
 * Chooses the next screen from InstallerPreferences.hasPastAdminSplashScreen, starts it, and
 * finishes straight away.
 */
package com.dortero.symbols;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Invisible pass-through activity that opens the admin splash screen until it has been passed,
 * and the admin screen after that.
 */
public class AdminLauncherActivity extends Activity {

  private static final String TAG = "AdminLauncherActivity";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "Launching in admin mode");
    InstallerPreferences preferences = InstallerPreferences.getInstance(this);
    Intent intent;
    if (!preferences.hasPastAdminSplashScreen()) {
      intent = new Intent(this, AdminSplashActivity.class);
    } else {
      intent = new Intent(this, AdminActivity.class);
    }
    startActivity(intent);
    // Finishing right after startActivity keeps Back from returning to this empty activity.
    finish();
  }
}
