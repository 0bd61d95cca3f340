/*
 * Runs the admin screen, where categories and symbols are browsed, added and deleted in a picker
 * view. onCreate registers this activity in the shared GlobalState, closes any running
 * MainActivity and empties the acquired-images directory. It then builds a prediction engine and a
 * database helper for the current locale and hands both to the picker, finishing at once if the
 * directory clean-up or the locale lookup fails. New images arrive through a permission grant that
 * dispatches a camera or gallery intent, followed by a result that crops or reads the image.
 * addNewCategory and addNewSymbol then write the card to the database, move its image, record
 * telemetry and reload the picker.
 */
package com.dortero.symbols;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dortero.symbols.acquire.AcquisitionUtils;
import com.dortero.symbols.acquire.ImagePicker;
import com.dortero.symbols.acquire.ImageSourceDialog;
import com.dortero.symbols.acquire.PhotoTaker;
import com.dortero.symbols.cards.Category;
import com.dortero.symbols.picker.AdminPickerView;
import com.dortero.symbols.predictions.PredictionEngine;
import com.dortero.symbols.predictions.PredictionEngineKt;
import com.dortero.symbols.sentence.EditModeHeaderView;
import com.dortero.symbols.storage.DbHelper;
import com.dortero.symbols.storage.StorageUtils;
import com.dortero.symbols.telemetry.TelemetryEventName;
import com.dortero.symbols.telemetry.TelemetryWrapper;
import com.dortero.symbols.tts.Speaker;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.IOException;
import java.sql.SQLDataException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import org.apache.commons.io.FileUtils;

@AndroidEntryPoint(AppCompatActivity.class)
public class AdminActivity extends Hilt_AdminActivity {

  /**
   * Result request codes: in onActivityResult, 1 and 3 make isSymbol true, and 2 and 4 make it
   * false.
   */
  public static final int TAKE_PHOTO_SYMBOL = 1;
  public static final int TAKE_PHOTO_CATEGORY = 2;
  public static final int PICK_IMAGE_SYMBOL = 3;
  public static final int PICK_IMAGE_CATEGORY = 4;

  private static final String TAG = "AdminActivity";

  /* The cards added by the user will have version -1 */
  private static final int USER_CATEGORY_VERSION = -1;
  private static final long DUMMY_CARD_ID = 1;

  private AdminPickerView mPickerView;
  private DbHelper mDbHelper;
  private PredictionEngine mPredictionEngine;
  private TelemetryWrapper mTelemetryWrapper;
  /**
   * ID of the current locale as returned by getLocaleId; it keys the name maps of new cards and is
   * passed to every picker reload.
   */
  private long mLocaleId;
  private EditModeHeaderView mEditModeHeaderView;

  /**
   * Hilt fills these fields during super.onCreate, so they can only be used after that call.
   */
  @Inject
  GlobalState mGlobalState;

  @Inject
  Speaker mSpeaker;

  @Inject
  Provider<Locale> mLocaleProvider;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

    mGlobalState.setInMainActivity(false);
    mGlobalState.setAdminActivity(this);

    // A MainActivity held in GlobalState is finished here, so it does not stay alive behind the
    // admin screen.
    MainActivity mainActivity = mGlobalState.getMainActivity();

    if (mainActivity != null) {
      mainActivity.finishAndCleanUpInstance();
    }

    /* clean out the acquired images directory */
    try {
      // Leftover images from an earlier acquisition are removed; if that fails, the activity
      // finishes and returns before the engine, database or layout exist.
      FileUtils.cleanDirectory(AcquisitionUtils.getAcquiredImagesDir(this));
    } catch (IOException e) {
      Log.e(TAG, "Error cleaning acquired images directory");
      finish();
      return;
    }

    Context context = getApplicationContext();

    mPredictionEngine = PredictionEngineKt.createFluencyEngine(context,
        getString(R.string.sdk_license),
        StorageUtils.getDynamicLMDir(context),
        StorageUtils.getBlacklistDir(context));
    mPredictionEngine.initialise(null);

    Locale currentLocale = mLocaleProvider.get();
    // The locale from the provider selects the database content; its ID is looked up next, and a
    // SQLDataException ends the activity.
    mDbHelper = Utils.initDb(context, currentLocale);

    mTelemetryWrapper = new TelemetryWrapper();

    try {
      mLocaleId = mDbHelper.getLocaleId(currentLocale);
    } catch (SQLDataException e) {
      Log.e(TAG, "Error getting locale ID", e);
      finish();
      return;
    }

    // The layout is set only after the engine, database and locale ID are ready, because the
    // picker's initialise call needs all three.
    setContentView(R.layout.admin_activity);

    mEditModeHeaderView = findViewById(R.id.edit_mode_header);
    mEditModeHeaderView.initialise(this);

    mPickerView = findViewById(R.id.picker);

    mPickerView.initialise(mPredictionEngine, mLocaleId, this, mTelemetryWrapper);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Null when onCreate returned before creating the engine.
    if (mPredictionEngine != null) {
      mPredictionEngine.destroy();
    }

    // The speaker is shut down and the field cleared, so it no longer refers to a released
    // speaker.
    if (mSpeaker != null) {
      mSpeaker.shutdown();
      mSpeaker = null;
    }

    mPredictionEngine = null;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Hides the navigation bar each time the activity returns to the foreground;
    // onWindowFocusChanged reapplies sticky immersion whenever focus comes back, for example after
    // a dialog closes.
    getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
  }

  @Override
  public void onBackPressed() {
    AdminPickerView pickerView = findViewById(R.id.picker);

    // Back from a symbol grid goes to the category grid; only from the category grid does Back
    // leave the activity.
    if (pickerView.isCurrentSymbolGrid()) {
      pickerView.switchToCategoryView(mLocaleId);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      Utils.useStickyImmersion(this);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results are ignored entirely.
    if (resultCode == RESULT_OK) {

      // For example, TAKE_PHOTO_CATEGORY (2) gives isSymbol false, so the photo is handled as a
      // category image.
      boolean isSymbol = requestCode == PICK_IMAGE_SYMBOL || requestCode == TAKE_PHOTO_SYMBOL;

      try {
        switch (requestCode) {
          case TAKE_PHOTO_SYMBOL:
          case TAKE_PHOTO_CATEGORY:
            // Photo results do not use the data intent, while gallery results need it and show a
            // toast when it is missing.
            PhotoTaker.saveToGalleryAndStartCrop(this, isSymbol);
            break;
          case PICK_IMAGE_SYMBOL:
          case PICK_IMAGE_CATEGORY:
            if (data != null) {
              ImagePicker.retrieveBitmapFromResultIntent(data, this, isSymbol);
            } else {
              Toast.makeText(this, R.string.no_image_data_received_add_new_toast_text,
                  Toast.LENGTH_LONG).show();
              Log.e(TAG, "No image data received");
            }
            break;
          default:
            Log.d(TAG, "Unknown request code for activity results: " + requestCode);
        }
      } catch (IOException e) {
        Log.e(TAG, "IOException while processing acquisition result", e);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // Only the first entry is checked; an empty result array, as given when a request is
    // interrupted, is ignored.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      final boolean isIntentSymbols =
          requestCode == ImageSourceDialog.TAKE_PHOTO_SYMBOL_PERMISSIONS_REQUEST_CODE
              || requestCode == ImageSourceDialog.SELECT_FROM_GALLERY_SYMBOL_PERMISSIONS_REQUEST_CODE;

      // These codes are numbered separately from the result constants, so the permission code
      // for a symbol's gallery pick has the value of the result code TAKE_PHOTO_CATEGORY.
      switch (requestCode) {
        case ImageSourceDialog.TAKE_PHOTO_SYMBOL_PERMISSIONS_REQUEST_CODE:
        case ImageSourceDialog.TAKE_PHOTO_CATEGORY_PERMISSIONS_REQUEST_CODE:
          PhotoTaker.dispatchTakePhotoIntent(this, isIntentSymbols);
          break;
        case ImageSourceDialog.SELECT_FROM_GALLERY_SYMBOL_PERMISSIONS_REQUEST_CODE:
        case ImageSourceDialog.SELECT_FROM_GALLERY_CATEGORY_PERMISSIONS_REQUEST_CODE:
          ImagePicker.dispatchPickImageIntent(this, isIntentSymbols);
          break;
        default:
          Log.d(TAG, "Unknown request code for permissions: " + requestCode);
      }
    }
  }

  public void finishAndCleanUpInstance()  {
    // Avoids calling finish again on an activity that is already finishing.
    if(!this.isFinishing()){
      this.finish();
    }
  }

  public void addNewCategory(String categoryName, String imagePath, boolean isSystemAsset) {
    long success;
    // The database is closed by try-with-resources before the image is moved; on failure the
    // method returns without moving the image, tracking telemetry or reloading.
    try (SQLiteDatabase db = mDbHelper.getReadableDatabase()) {
      Map<Long, String> names = new HashMap<>();
      names.put(mLocaleId, categoryName);
      // The long returned here is passed to moveAcquiredImage, where true marks a category image;
      // USER_CATEGORY_VERSION tags the category as user-added.
      success = mDbHelper.insertCategory(db, names, USER_CATEGORY_VERSION, DUMMY_CARD_ID, isSystemAsset);
    } catch (SQLDataException e) {
      Log.e(TAG, "Error inserting category " + categoryName, e);
      return;
    }
    Log.d(TAG, String.format(Locale.US, "Inserted new category into DB, name='%s'", categoryName));

    Utils.moveAcquiredImage(imagePath, this, success, true);
    mTelemetryWrapper.trackEvent(TelemetryEventName.CATEGORY_ADDED);

    AdminPickerView pickerView = findViewById(R.id.picker);
    pickerView.reloadCategories(mLocaleId);
  }

  public void addNewSymbol(String symbolName, String imagePath, boolean isSystemAsset) {
    Category category = getCurrentCategory();
    // When the picker shows no category, the last category ID saved in preferences is used
    // instead, defaulting to -1 when none was saved, and the picker switches to that category's
    // symbols before the insert.
    if (category == null) {
      long currentCategoryId = PreferenceManager.getDefaultSharedPreferences(this)
          .getLong(getString(R.string.last_category_id_pref_key), -1L);

      try (SQLiteDatabase db = mDbHelper.getReadableDatabase()) {
        // fall back to the last category stored in the preferences
        category = mDbHelper.getCategory(currentCategoryId, mLocaleId, db, true);
      } catch (SQLDataException e) {
        Log.e(TAG, "Could not retrieve category with ID " + currentCategoryId, e);
        Toast.makeText(this, R.string.could_not_add_symbol_add_new_toast_text,
            Toast.LENGTH_LONG).show();
        return;
      }
      AdminPickerView pickerView = findViewById(R.id.picker);
      pickerView.switchToSymbolsView(category, mLocaleId);
    }

    long success;
    Map<Long, String> names = new HashMap<>();
    names.put(mLocaleId, symbolName);

    try (SQLiteDatabase db = mDbHelper.getReadableDatabase()) {
      // The symbol is stored under category.getId(); the false flag passed to moveAcquiredImage
      // below marks it as a symbol image.
      success = mDbHelper.insertSymbol(db, names, category.getId(), DUMMY_CARD_ID, isSystemAsset);
    } catch (SQLDataException e) {
      Log.e(TAG, "Could not add symbol", e);
      Toast.makeText(this, R.string.could_not_add_symbol_add_new_toast_text, Toast.LENGTH_LONG)
          .show();
      return;
    }
    Log.d(TAG, String.format(Locale.US,
        "Inserted new symbol into DB, name='%s', category='%s'", symbolName, category));

    Utils.moveAcquiredImage(imagePath, this, success, false);
    mTelemetryWrapper.trackEvent(TelemetryEventName.SYMBOL_ADDED);

    AdminPickerView pickerView = findViewById(R.id.picker);
    // Only this category's symbols are reloaded, so the new card appears in the grid that is open.
    pickerView.reloadCategorySymbols(category, mLocaleId);
  }

  public Category getCurrentCategory() {
    AdminPickerView pickerView = findViewById(R.id.picker);
    return pickerView.getCurrentCategory();
  }

  public void showFeedback(View v) {
    String url = getResources().getString(R.string.feedback_category_grid_footer_button_url);
    Utils.showUrlInBrowser(url, this);
  }

  public void showAboutSymbolApp(View v) {
    startActivity(new Intent(this, AboutActivity.class));
  }

  /**
   * Asks for confirmation before deleting the picker's selected cards; isCategory chooses the
   * title and message, and whether deleteAllSelectedCards removes categories or symbols.
   */
  public void deleteSelected(final boolean isCategory) {
    ContextThemeWrapper wrapper = new ContextThemeWrapper(this,
        R.style.AppCompatAlertDialogStyle);
    final AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(wrapper);

    int title;
    String dialogMessage;
    if (isCategory) {
      title = R.string.delete_category_dialog_title;
      dialogMessage = getResources().getString(R.string.delete_category_dialog_text);
    } else {
      title = R.string.delete_symbol_dialog_title;
      dialogMessage = getResources().getString(R.string.delete_symbol_dialog_text);
    }
    deleteDialogBuilder.setTitle(title);

    Spanned message;
    // The FROM_HTML_MODE_LEGACY overload exists only from API 24 (N), so earlier versions use the
    // single-argument form; in both cases the font tag colours the message white.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      message = Html.fromHtml("<font color='#FFFFFF'>" + dialogMessage + "</font>",
          Html.FROM_HTML_MODE_LEGACY);
    } else {
      message = Html.fromHtml("<font color='#FFFFFF'>" + dialogMessage + "</font>");
    }
    deleteDialogBuilder.setMessage(message);

    // Null listeners still create the buttons; their real handlers are attached in the show
    // listener.
    deleteDialogBuilder.setPositiveButton(android.R.string.ok, null);

    deleteDialogBuilder.setNegativeButton(android.R.string.cancel, null);

    final AlertDialog deleteDialog = deleteDialogBuilder.create();

    deleteDialog.setCancelable(true);
    deleteDialog.setCanceledOnTouchOutside(true);

    // getButton returns the buttons only once the dialog is shown, so colours and click handlers
    // are attached here. A click listener set this way replaces the default one that closes the
    // dialog, so OK calls dismiss itself after deleting.
    deleteDialog.setOnShowListener(dialog -> {

      final int textColour = ContextCompat.getColor(AdminActivity.this, R.color.admin_dialog_text);

      final Button okButton = deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE);
      final Button cancelButton = deleteDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

      okButton.setTextColor(textColour);
      cancelButton.setTextColor(textColour);

      okButton.setOnClickListener(view -> {
        //Delete all selected cards here
        mPickerView.deleteAllSelectedCards(isCategory, mLocaleId);
        deleteDialog.dismiss();
      });
      cancelButton.setOnClickListener(view -> deleteDialog.cancel());
    });

    // Skipped while the activity is finishing, since the dialog's window would outlive it.
    if (!this.isFinishing()) {
      deleteDialog.show();
    }
  }

  public void onEnterEditMode(boolean forCategories) {
    // The header is made visible before startToEdit sets it up for categories or symbols.
    findViewById(R.id.edit_mode_header).setVisibility(View.VISIBLE);
    mEditModeHeaderView.startToEdit(forCategories, this, mTelemetryWrapper);
  }
}
