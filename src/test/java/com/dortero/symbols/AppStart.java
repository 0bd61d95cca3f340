package com.dortero.symbols;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortero.symbols.predictions.fluency.FluencyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host, Robolectric: launches MainLauncherActivity, follows it (through the
 * splash's continue button on a first start) to the screen that it opens and prints what that
 * screen shows. Run as the README says; it is no test and surefire does not pick it by default.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

  @Test
  public void start() {
    // As on a device, the prediction service can't start: its SDK refuses the unkeyed licence
    shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
        new ComponentName(RuntimeEnvironment.getApplication(), FluencyService.class));
    Activity screen = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
    Intent next;
    while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
      System.out.println("Opens " + next.getComponent().getShortClassName());
      screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
      View proceed = screen.findViewById(R.id.continue_button);
      if (proceed != null) {
        print(screen);
        System.out.println("Presses continue");
        proceed.performClick();
      }
    }
    View root = screen.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1280, 800);
    shadowOf(Looper.getMainLooper()).idle();
    print(screen);
  }

  @SuppressWarnings("unchecked")
  private static Class<? extends Activity> activityClass(Intent intent) {
    try {
      return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void print(Activity screen) {
    List<String> texts = new ArrayList<>();
    collect(screen.getWindow().getDecorView(), texts);
    System.out.println(screen.getClass().getSimpleName() + " shows: " + String.join(" | ", texts));
  }

  private static void collect(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
