package com.dortero.symbols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.dortero.symbols.predictions.fluency.FluencyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  private Intent launch() {
    MainLauncherActivity launcher = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
    assertTrue(launcher.isFinishing());
    return shadowOf(launcher).getNextStartedActivity();
  }

  @Test
  public void firstLaunchShowsSplashThenMainScreen() {
    // The prediction service can't start: its SDK refuses the unkeyed licence
    shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
        new ComponentName(RuntimeEnvironment.getApplication(), FluencyService.class));
    Intent toSplash = launch();
    assertEquals(MainSplashActivity.class.getName(), toSplash.getComponent().getClassName());

    MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class, toSplash).setup().get();
    splash.findViewById(R.id.continue_button).performClick();
    Intent toMain = shadowOf(splash).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

    MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
    assertNotNull(main.findViewById(R.id.picker));
    assertNotNull(main.findViewById(R.id.sentence_builder));
    assertNotNull(main.findViewById(R.id.candidate_bar));

    assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
  }

  @Test
  public void adminLaunchShowsItsSplashThenAdminMode() {
    shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
        new ComponentName(RuntimeEnvironment.getApplication(), FluencyService.class));
    AdminLauncherActivity launcher = Robolectric.buildActivity(AdminLauncherActivity.class).setup().get();
    Intent toSplash = shadowOf(launcher).getNextStartedActivity();
    assertEquals(AdminSplashActivity.class.getName(), toSplash.getComponent().getClassName());

    AdminSplashActivity splash = Robolectric.buildActivity(AdminSplashActivity.class, toSplash).setup().get();
    splash.findViewById(R.id.continue_button).performClick();
    Intent toAdmin = shadowOf(splash).getNextStartedActivity();
    assertEquals(AdminActivity.class.getName(), toAdmin.getComponent().getClassName());
    AdminActivity admin = Robolectric.buildActivity(AdminActivity.class, toAdmin).setup().get();
    assertNotNull(admin.findViewById(R.id.edit_mode_header));

    launcher = Robolectric.buildActivity(AdminLauncherActivity.class).setup().get();
    assertEquals(AdminActivity.class.getName(),
        shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
  }
}
