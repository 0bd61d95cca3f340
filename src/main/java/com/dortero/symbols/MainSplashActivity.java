/*
 * Shows the main first-run screen, where the terms and privacy phrases inside one localized
 * sentence become bold, white, clickable links. The layout is set before setupLinks runs, because
 * setupLinks looks up a text view within it. Continuing stores the main-splash-seen flag that
 * MainLauncherActivity checks, starts MainActivity and finishes this screen.
 */
package com.dortero.symbols;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The splash screen shown to users the first time they launch the main version of the app.
 * After closing, the necessary state is saved, then MainActivity is started and the
 * splash activity closes.
 */
public class MainSplashActivity extends Activity {

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.splash_screen);

    setupLinks();
  }

  /**
   * Marks the splash screen as seen, starts the main activity and closes this one.
   */
  public void startSymbolApplication(final View view) {
    // The public void (View) signature fits a layout onClick handler. The flag is stored before
    // MainActivity starts, so any later launch skips the splash.
    InstallerPreferences.getInstance(this).setPastSplashScreen();

    startActivity(new Intent(this, MainActivity.class));
    finish();
  }


  /**
   * {@link URLSpan} drawn bold and without underline in the link colors.
   */
  private static class LinkUrlSpan extends URLSpan {

    private boolean mIsPressed = false;
    private final int mPressedColor;
    private final int mNormalColor;

    /**
     * Constructor.
     *
     * @param url     the URL that this span will navigate to when clicked.
     * @param context context.
     */
    LinkUrlSpan(final String url, final Context context) {
      // The colors are read once, from the given context's resources, when the span is built.
      super(url);
      mPressedColor = ContextCompat.getColor(context, R.color.splash_link_pressed);
      mNormalColor = ContextCompat.getColor(context, R.color.white);
    }

    @Override
    public void updateDrawState(final TextPaint drawState) {
      // The default link styling is applied first, and then the color, the bold face and the
      // removed underline override it.
      super.updateDrawState(drawState);
      drawState.setColor(mIsPressed ? mPressedColor : mNormalColor);
      drawState.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
      drawState.setUnderlineText(false);
    }
  }

  // We have to do this weird setup dance because the localized strings aren't a fixed size,
  // so they could be in any order in different countries.
  private void setupLinks() {

    // Both link phrases are passed into the format string and then searched for in its result, so
    // each phrase must appear in the sentence exactly as the resource gives it.
    final String tosText = getResources().getString(R.string.tos_splash_text);
    final String privacyPolicyText = getResources().getString(R.string.privacy_splash_text);
    final String tosUrl = getString(R.string.tos_url);
    final String privacyUrl = getString(R.string.privacy_url);
    final String tosAndPolicyText =
      getString(R.string.splash_tos_and_policy_text,
        getString(R.string.tos_splash_text),
        getString(R.string.privacy_splash_text));

    final SpannableString styledText = new SpannableString(tosAndPolicyText);

    // The start index is the phrase's first occurrence and the end is the start plus the length;
    // for example, "Privacy" in "Read our Terms and Privacy" covers 19 to 26. A missing phrase
    // gives -1, which setSpan rejects.
    styledText.setSpan(new LinkUrlSpan(tosUrl, this), tosAndPolicyText.indexOf(tosText),
      tosAndPolicyText.indexOf(tosText) + tosText.length(),
      Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    styledText.setSpan(new LinkUrlSpan(privacyUrl, this), tosAndPolicyText.indexOf(privacyPolicyText),
      tosAndPolicyText.indexOf(privacyPolicyText) + privacyPolicyText.length(),
      Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

    final TextView splashTermsAndPolicyTextView = findViewById(R.id.splash_terms_and_policy_txt);
    splashTermsAndPolicyTextView.setText(styledText);
    // LinkMovementMethod routes taps to the URL spans, and the transparent highlight hides the
    // press tint.
    splashTermsAndPolicyTextView.setMovementMethod(new LinkMovementMethod());
    splashTermsAndPolicyTextView.setHighlightColor(Color.TRANSPARENT);
  }
}
