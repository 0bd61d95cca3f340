/*
 * Shows the app's About screen as a preference list inside this activity, with an up arrow in the
 * action bar that returns to the parent activity. The nested about fragment fills in its entries
 * when it is created: it writes the app name and installed version into one title, opens the
 * licences page when another entry is tapped, and opens a social page in its installed app or else
 * in a browser. The licences fragment reads an HTML asset and loads it into a WebView, stacked
 * over the about list so Back returns to it.
 */
package com.dortero.symbols;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewFragment;

import androidx.core.app.NavUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class AboutActivity extends PreferenceActivity {

  /**
   * Asset read by the licences fragment; MIME_TYPE and ENCODING are the arguments it passes to
   * WebView.loadData and also the charset used for URL-encoding.
   */
  private static final String OSS_FILENAME = "oss_licences.html";
  private static final String MIME_TYPE = "text/html";
  private static final String ENCODING = "utf-8";
  /**
   * Package name checked with PackageManager to decide whether the app link can be tried before
   * the web link.
   */
  private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    // replace() puts the about fragment straight into the window's content view, so this activity
    // sets no layout of its own.
    getFragmentManager().beginTransaction()
        .replace(android.R.id.content, new AboutFragment())
        .commit();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The up arrow is enabled in onCreate; navigateUpFromSameTask goes to the parent activity
      // declared for this one in the manifest.
      case android.R.id.home:
        NavUtils.navigateUpFromSameTask(this);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  public static class AboutFragment extends PreferenceFragment {
    private static final String TAG = "AboutFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Preferences must be inflated before the setup calls below, because each one looks up its
      // entry by key with findPreference.
      addPreferencesFromResource(R.xml.about_screen);
      final Activity activity = getActivity();
      activity.setTitle(R.string.about_fragment_title);
      setupLicences();
      setupVersion();
      setupFbClick();
    }

    private void setupLicences() {
      final Preference preference = findPreference(
          getResources().getString(R.string.oss_about_pref_key));

      // If the key is not in the XML, no listener is attached and the entry does nothing when
      // tapped.
      if (preference != null) {
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            // add() together with addToBackStack keeps the about list underneath the licences
            // page, so Back pops the licences fragment and shows the list again instead of leaving
            // the activity.
            getFragmentManager().beginTransaction()
                .add(android.R.id.content, new LicencesFragment())
                .addToBackStack(null)
                .commit();
            return true;
          }
        });
      }
    }

    private void setupVersion() {
      try {
        Preference preference = findPreference(
            getResources().getString(R.string.version_about_pref_key));
        Activity activity = getActivity();
        PackageInfo pInfo = activity.getPackageManager()
            .getPackageInfo(activity.getPackageName(), 0);
        String version = pInfo.versionName;

        // The resource string is a format pattern filled with the app name and then the version
        // name; for example, a pattern of "%1$s %2$s" with version "1.2.3" would give the app name
        // followed by "1.2.3".
        preference.setTitle(
            String.format(getResources().getString(R.string.version_about_pref_title),
                getResources().getString(R.string.app_name), version));
      } catch (PackageManager.NameNotFoundException e) {
        // When this fails, the title stays as written in the XML.
        Log.e(TAG, "Could not find version name", e);
      }
    }

    private void setupFbClick() {
      final Activity activity = getActivity();
      Resources resources = activity.getResources();
      final Context context = activity.getApplicationContext();

      Preference facebookPage = findPreference(resources.getString(R.string.facebook_about_pref_key));
      facebookPage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          boolean hitFacebook = false;
          try {
            PackageManager packageManager = context.getPackageManager();
            // The result is not used; getPackageInfo throws NameNotFoundException when the package
            // is not installed, which skips straight to the web fallback below.
            packageManager.getPackageInfo(FACEBOOK_PACKAGE_NAME, 0);
            String appUrl = context.getResources().getString(
                R.string.facebook_app_about_pref_url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (Utils.canIntentBeResolved(context, intent)) {
              context.startActivity(intent);
              hitFacebook = true;
            }
          } catch (ActivityNotFoundException | PackageManager.NameNotFoundException ignored) {
          }

          // Reached when the app is not installed, when no handler resolves the intent, or when
          // starting it fails; in each case the web URL opens instead.
          if (!hitFacebook) {
            Log.d(TAG, "Could not start Facebook app Intent");
            String webUrl = context.getResources().getString(R.string.facebook_web_about_pref_url);
            Utils.showUrlInBrowser(webUrl, activity);
          }

          // Returning true marks the click as handled whichever route was taken.
          return true;
        }
      });
    }
  }

  public static class LicencesFragment extends WebViewFragment {
    private static final String TAG = "LicencesFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
      // super creates the WebView that this fragment wraps; getWebView() below returns it.
      View view = super.onCreateView(inflater, container, savedInstanceState);
      getActivity().setTitle(R.string.oss_fragment_title);
      try (InputStreamReader licencesReader = new InputStreamReader(getResources()
            .getAssets().open(OSS_FILENAME), StandardCharsets.UTF_8)) {
        WebView webView = getWebView();

        String licences = IOUtils.toString(licencesReader);

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);

        webView.loadData(escapeWebViewContent(licences), MIME_TYPE, ENCODING);
      } catch (IOException e) {
        // On an IOException the WebView is returned with no content.
        Log.e(TAG, "Could not load OSS licences", e);
      }

      return view;
    }

    /**
     * loadData without base64 treats its data as URL-encoded, so reserved characters must be
     * percent-encoded. URLEncoder uses form encoding, where a space becomes '+', and a WebView
     * would show that literally, so each '+' is turned into %20. A literal '+' in the text is
     * already %2B and is left alone: "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
     */
    private static String escapeWebViewContent(String webViewContent) {
      try {
        return URLEncoder.encode(webViewContent, ENCODING).replaceAll("\\+", "%20");
      } catch (UnsupportedEncodingException e) {
        // Falls back to the unencoded text so the page still gets loaded.
        Log.e(TAG, "Could not encode HTML for WebView", e);
        return webViewContent;
      }
    }
  }
}
