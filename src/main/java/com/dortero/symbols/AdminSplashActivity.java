/*
 * Shows the admin first-run screen, where the two link phrases in a terms-and-privacy sentence
 * become clickable, styled links. onCreate inflates the layout before setupLinks runs, because
 * setupLinks looks up a text view inside that layout. When the user continues,
 * startSymbolApplication records that the admin splash has been seen, opens AdminActivity and
 * finishes this screen, so Back does not return to it.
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
 * The splash screen shown to users the first time they launch the admin version of the app.
 * After closing, we'll save the necessary state, then start the normal AdminActivity and
 * close the splash activity.
 */
public class AdminSplashActivity extends Activity {

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.admin_splash_screen);

    setupLinks();
  }

  /**
   * Marks the admin splash screen as seen, starts the admin activity and closes this one.
   */
  public void startSymbolApplication(final View view) {
    // The public void (View) shape is what a layout's onClick attribute requires. The flag is
    // written before AdminActivity starts, and apply() updates the in-memory preferences at once
    // while saving to disk in the background.
    InstallerPreferences.getInstance(this).setPastAdminSplashScreen();

    startActivity(new Intent(this, AdminActivity.class));

    finish();
  }


  /**
   * {@link android.text.style.URLSpan} drawn bold and without underline in the link colors.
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
      // Both colors are resolved once, here, from the given context's resources, so the span keeps
      // them for its whole lifetime.
      super(url);
      mPressedColor = ContextCompat.getColor(context, R.color.splash_link_pressed);
      mNormalColor = ContextCompat.getColor(context, R.color.white);
    }

    @Override
    public void updateDrawState(final TextPaint drawState) {
      // The superclass call applies the default link styling first, and the lines after it then
      // override the color, force bold and remove the underline.
      super.updateDrawState(drawState);
      drawState.setColor(mIsPressed ? mPressedColor : mNormalColor);
      drawState.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
      drawState.setUnderlineText(false);
    }
  }

  // We have to do this weird setup dance because the localized strings aren't a fixed size,
  // so they could be in any order in different countries.
  private void setupLinks() {

    // The sentence is formatted with both link phrases as arguments, and those phrases are later
    // searched for in the result, so the phrases and the format arguments must come from the same
    // resources.
    final String tosText = getResources().getString(R.string.tos_splash_text);
    final String privacyPolicyText = getResources().getString(R.string.privacy_splash_text);
    final String tosUrl = getString(R.string.tos_url);
    final String privacyUrl = getString(R.string.privacy_url);
    final String tosAndPolicyText =
      getString(R.string.splash_tos_and_policy_text,
                getString(R.string.tos_splash_text),
                getString(R.string.privacy_splash_text));

    final SpannableString styledText = new SpannableString(tosAndPolicyText);

    // A span runs from the phrase's first index to that index plus its length; for example,
    // "Terms" in "Read our Terms and Privacy" covers 9 to 14. Only the first occurrence is linked,
    // and a phrase missing from the sentence gives -1, which setSpan rejects.
    styledText.setSpan(new LinkUrlSpan(tosUrl, this), tosAndPolicyText.indexOf(tosText),
                       tosAndPolicyText.indexOf(tosText) + tosText.length(),
                       Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    styledText.setSpan(new LinkUrlSpan(privacyUrl, this), tosAndPolicyText.indexOf(privacyPolicyText),
                       tosAndPolicyText.indexOf(privacyPolicyText) + privacyPolicyText.length(),
                       Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

    final TextView splashTermsAndPolicyTextView = findViewById(R.id.splash_terms_and_policy_txt);
    splashTermsAndPolicyTextView.setText(styledText);
    // LinkMovementMethod makes taps on a URLSpan open its URL, and the transparent highlight stops
    // a tinted box showing while a link is pressed.
    splashTermsAndPolicyTextView.setMovementMethod(new LinkMovementMethod());
    splashTermsAndPolicyTextView.setHighlightColor(Color.TRANSPARENT);
  }
}
