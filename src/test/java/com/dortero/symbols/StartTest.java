/*
 * Follows the launch flow under Robolectric: a launcher activity finishes at once and starts a
 * splash, pressing the splash's continue button starts the real screen, and a second launch in the
 * same test goes straight to that screen. The main launch and the admin launch each have their own
 * splash and target. Robolectric gives each test a fresh application, so each test begins as a
 * first launch. The second launch within a test only skips the splash if the earlier press of
 * continue was remembered.
 */
package com.dortero.symbols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.dortero.symbols.predictions.fluency.FluencyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Before
  public void serviceCannotStart() {
    // The prediction service can't start: its SDK refuses the unkeyed licence
    shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
        new ComponentName(RuntimeEnvironment.getApplication(), FluencyService.class));
  }

  /** Shows the splash that the intent opens, presses its continue button, and gives what it starts. */
  private static Intent continueFrom(Class<? extends Activity> splashClass, Intent toSplash) {
    // Fails here, before building anything, if the launcher routed to a screen other than the
    // expected splash.
    assertEquals(splashClass.getName(), toSplash.getComponent().getClassName());
    // The splash is built from the launcher's own intent, so any extras the launcher added reach
    // it.
    Activity splash = Robolectric.buildActivity(splashClass, toSplash).setup().get();
    splash.findViewById(R.id.continue_button).performClick();
    // Gives null if pressing continue started nothing, and the caller's getComponent() then
    // throws.
    return shadowOf(splash).getNextStartedActivity();
  }

  private Intent launch() {
    MainLauncherActivity launcher = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
    // The launcher must finish during setup, which shows it only routes and never stays on screen.
    assertTrue(launcher.isFinishing());
    return shadowOf(launcher).getNextStartedActivity();
  }

  @Test
  public void firstLaunchShowsSplashThenMainScreen() {
    Intent toMain = continueFrom(MainSplashActivity.class, launch());
    assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

    MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
    assertNotNull(main.findViewById(R.id.picker));
    assertNotNull(main.findViewById(R.id.sentence_builder));
    assertNotNull(main.findViewById(R.id.candidate_bar));

    // This second launch runs in the same test, after continue was pressed, so it must open
    // MainActivity directly with no splash.
    assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
  }

  @Test
  public void adminLaunchShowsItsSplashThenAdminMode() {
    AdminLauncherActivity launcher = Robolectric.buildActivity(AdminLauncherActivity.class).setup().get();
    Intent toAdmin = continueFrom(AdminSplashActivity.class, shadowOf(launcher).getNextStartedActivity());
    assertEquals(AdminActivity.class.getName(), toAdmin.getComponent().getClassName());
    AdminActivity admin = Robolectric.buildActivity(AdminActivity.class, toAdmin).setup().get();
    assertNotNull(admin.findViewById(R.id.edit_mode_header));

    // A fresh admin launcher after the admin splash was passed must go straight to AdminActivity.
    launcher = Robolectric.buildActivity(AdminLauncherActivity.class).setup().get();
    assertEquals(AdminActivity.class.getName(),
        shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
  }
}
