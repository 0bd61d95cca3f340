/*
 * Drives AdminActivity under Robolectric to add, delete, reorder and recolour cards and to open
 * the about and feedback screens. Results are checked in the stored categories and in a
 * MainActivity built afterwards on the same database. New cards go through the whole image path.
 * The add button starts a gallery pick, or, with a camera present, a source dialog and a
 * permission request. The returned image goes to CropActivity, and confirming the crop opens a
 * naming dialog whose OK button stores the card. Each test starts from the shipped categories
 * People, Actions and Food, in that order.
 */
package com.dortero.symbols.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dortero.symbols.AboutActivity;
import com.dortero.symbols.AdminActivity;
import com.dortero.symbols.MainActivity;
import com.dortero.symbols.R;
import com.dortero.symbols.acquire.CropActivity;
import com.dortero.symbols.acquire.ImageSourceDialog;
import com.dortero.symbols.cards.Card;
import com.dortero.symbols.cards.Category;
import com.dortero.symbols.predictions.fluency.FluencyService;
import com.dortero.symbols.storage.CategoryFetcher;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /** en_US in the shipped locales.json */
    private static final long ENGLISH = 1;

    /**
     * The application of the current test; Robolectric makes a new one for each test.
     */
    private Application mApp;
    /**
     * Built fresh in each setup, after the package manager has been prepared.
     */
    private AdminActivity mAdmin;

    @Before
    public void start() throws Exception {
        // FileProvider keeps each authority's folders across tests, and each test has new ones
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        mApp = RuntimeEnvironment.getApplication();
        // The prediction service can't start: its SDK refuses the unkeyed licence
        shadowOf(mApp).declareComponentUnbindable(new ComponentName(mApp, FluencyService.class));
        // The device has a gallery app and no camera
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Robolectric answers a query only for an intent equal to a registered one, so the action,
        // URI and type here must match those of the app's pick intent for the gallery to be found.
        gallery.setType("image/*");
        // The package and activity names are arbitrary: nothing is installed, and the entry only
        // makes intent resolution succeed.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "gallery";
        info.activityInfo.name = "gallery.Pick";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(gallery, info);
        // Built after the cache is cleared and the gallery is registered, so any checks the
        // activity makes while it is created already see both.
        mAdmin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView categoryGrid() {
        RecyclerView grid = mAdmin.findViewById(R.id.category_grid_recycler);
        // The raw ints are passed as MeasureSpecs; their mode bits are zero, which means
        // UNSPECIFIED with sizes 800 and 1200, and layout then fixes the bounds so children are
        // bound.
        grid.measure(800, 1200);
        grid.layout(0, 0, 800, 1200);
        return grid;
    }

    private CategoryAdminRecyclerAdapter categoryAdapter() {
        // The grid's adapter is wrapped for drag and drop, so the wrapped
        // CategoryAdminRecyclerAdapter is dug out to call its selection and move methods directly;
        // each call also lays the grid out again.
        return WrapperAdapterUtils.findWrappedAdapter(categoryGrid().getAdapter(),
                CategoryAdminRecyclerAdapter.class);
    }

    private static List<String> names(List<? extends Card> cards) {
        List<String> names = new ArrayList<>();
        for (Card card : cards) names.add(card.getName());
        return names;
    }

    private List<String> storedCategories() {
        // Reads the categories for locale ID 1 from the database rather than from the screen, so
        // it shows what was stored.
        return names(CategoryFetcher.fetchCategories(ENGLISH));
    }

    private AlertDialog latestDialog() {
        // Gives null when no dialog has been shown since the last reset, and throws
        // ClassCastException if the latest dialog is not an AppCompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Answers the gallery's pick with an image file, crops it, and names the new card. */
    private void addCard(int addButton, String name) throws Exception {
        mAdmin.findViewById(addButton).performClick();
        // The add button must have started an activity for result; if it started nothing, pick is
        // null and the next lines throw.
        ShadowActivity.IntentForResult pick = shadowOf(mAdmin).getNextStartedActivityForResult();
        File image = new File(mApp.getCacheDir(), "picked.png");
        // A shipped asset is copied into the cache folder so a real file stands behind the file
        // URI returned as the pick.
        FileUtils.copyInputStreamToFile(mApp.getAssets().open("categories/food/water.png"), image);
        // The result is delivered against the same intent, so onActivityResult receives the
        // request code the activity used.
        shadowOf(mAdmin).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        cropAndName(name);
    }

    private void cropAndName(String name) throws Exception {
        // Clears the latest-dialog record, so the wait below sees the naming dialog and not one
        // left from earlier, such as the image source dialog.
        ShadowDialog.reset();
        Intent toCrop = shadowOf(mAdmin).getNextStartedActivity();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop).setup().get();
        // Calls the crop's confirm handler directly, with no view.
        crop.onOK(null);
        // The naming dialog appears only after work that one looper drain does not finish, so the
        // loop sleeps and drains until an AlertDialog shows, for at most 200 × 25 ms = 5 s; after
        // that latestDialog() may give null.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(25);
            idle();
        }
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        // For a blank name the dialog stays open and nothing is stored, as
        // emptyNameKeepsTheDialogOpenAndAddsNothing checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void newCategoryAndSymbolsWithCroppedImagesShowInBothScreens() throws Exception {
        addCard(R.id.category_add_new_button, "Pets");
        // A new category is stored in first place, ahead of the shipped ones.
        assertEquals("Pets", storedCategories().get(0));
        Category pets = CategoryFetcher.fetchCategories(ENGLISH).get(0);
        // The image must sit in the images folder under the name Card.getFilename gives for the
        // new ID, where Utils.moveAcquiredImage moves acquired images.
        assertTrue(new File(Card.getImagesDir(mApp), Card.getFilename(pets.getId(), true)).isFile());

        // The first child is now Pets; tapping it opens its symbol grid, where the symbol add
        // button works.
        categoryGrid().getChildAt(0).performClick();
        idle();
        addCard(R.id.symbol_add_new_button, "cat");
        addCard(R.id.symbol_add_new_button, "dog");
        RecyclerView symbols = mAdmin.findViewById(R.id.symbol_grid_recycler);
        symbols.measure(800, 1200);
        symbols.layout(0, 0, 800, 1200);
        // Counts adapter items rather than children, so the check does not depend on how many
        // views were bound.
        assertEquals(2, symbols.getAdapter().getItemCount());

        // A new main screen reads the same database, so the category added in admin mode has to
        // appear there, first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView mainCategories = main.findViewById(R.id.category_grid);
        mainCategories.measure(800, 1200);
        mainCategories.layout(0, 0, 800, 1200);
        assertEquals("Pets", ((TextView) mainCategories.getChildAt(0).findViewById(R.id.card_text)).getText());
    }

    @Test
    public void aPhotoTakenAfterThePermissionIsGrantedBecomesANewCategory() throws Exception {
        // The device also has a camera and a camera app, so the user chooses the source
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // As on a device, the public DCIM folder lies in external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        mAdmin.findViewById(R.id.category_add_new_button).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_button).performClick();
        // Pressing take photo asks for a permission first; the request is read back from the
        // shadow.
        ShadowActivity.PermissionsRequest request = shadowOf(mAdmin).getLastRequestedPermission();
        assertEquals(ImageSourceDialog.TAKE_PHOTO_CATEGORY_PERMISSIONS_REQUEST_CODE, request.requestCode);
        // Robolectric does not answer permission requests, so the permission is granted in the
        // shadow and then the result callback is called directly with a matching grant.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        mAdmin.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        // Only after the grant does the activity start the capture intent.
        ShadowActivity.IntentForResult capture = shadowOf(mAdmin).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes its photo through the app's FileProvider
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing through the content resolver reaches the app's FileProvider, which resolves its
        // folders afresh because setup cleared its cache.
        try (OutputStream photo = mApp.getContentResolver().openOutputStream(output)) {
            IOUtils.copy(mApp.getAssets().open("categories/food/water.png"), photo);
        }
        // The result carries no data, so the app has to read the photo from the output URI it
        // handed out.
        shadowOf(mAdmin).receiveResult(capture.intent, Activity.RESULT_OK, null);
        cropAndName("Photos");
        assertEquals("Photos", storedCategories().get(0));
    }

    @Test
    public void emptyNameKeepsTheDialogOpenAndAddsNothing() throws Exception {
        // Two spaces count as an empty name: the naming dialog stays showing and the stored list
        // keeps the three shipped categories in order.
        addCard(R.id.category_add_new_button, "  ");
        assertTrue(latestDialog().isShowing());
        assertEquals(List.of("People", "Actions", "Food"), storedCategories());
    }

    @Test
    public void cancelledPickAddsNothing() {
        mAdmin.findViewById(R.id.category_add_new_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(mAdmin).getNextStartedActivityForResult();
        shadowOf(mAdmin).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        // Drains every started activity; none may be CropActivity, and implicit intents with no
        // component are compared as null.
        for (Intent started; (started = shadowOf(mAdmin).getNextStartedActivity()) != null; ) {
            assertFalse(CropActivity.class.getName().equals(started.getComponent() == null
                    ? null : started.getComponent().getClassName()));
        }
        // No dialog at all may have been shown after the cancel.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void selectedCategoriesAreDeletedAfterConfirmation() {
        // Position 1 is Actions; the delete button asks for confirmation, and only the positive
        // button deletes.
        categoryAdapter().toggleCardSelected(1);
        mAdmin.findViewById(R.id.delete_all_button).performClick();
        idle();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("People", "Food"), storedCategories());
        // The adapter must drop the card too, not only the database.
        assertEquals(2, categoryAdapter().getItemCount());
    }

    @Test
    public void draggedOrderIsStoredAndSelectionTicksTheCardNowInPlace() {
        // Moving position 0 to 2 turns People, Actions, Food into Actions, Food, People.
        categoryAdapter().onMoveItem(0, 2);
        // Actions has moved up to the first slot without being bound there again
        categoryAdapter().toggleCardSelected(0);
        RecyclerView admin = categoryGrid();
        for (int i = 0; i < admin.getChildCount(); i++) {
            CardViewHolder card = (CardViewHolder) admin.getChildViewHolder(admin.getChildAt(i));
            // The card text is the failure message; only the Actions card may show its tick, which
            // checks that the selection follows the moved card and not the old slot.
            assertEquals(card.mTextView.getText().toString(), "Actions".contentEquals(card.mTextView.getText()),
                    card.mTickViewGroup.getVisibility() == android.view.View.VISIBLE);
        }
        CategoryFetcher.fetchCategories(ENGLISH);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.category_grid);
        grid.measure(800, 1200);
        grid.layout(0, 0, 800, 1200);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.card_text)).getText().toString());
        }
        // A new main screen shows the dragged order, which proves the move was stored.
        assertEquals(List.of("Actions", "Food", "People"), shown);
    }

    @Test
    public void changedThemeColourIsStoredAndApplied() {
        mAdmin.findViewById(R.id.change_theme_button).performClick();
        idle();
        AlertDialog dialog = latestDialog();
        ((ColorPicker) dialog.findViewById(R.id.colorpicker)).setColor(Color.rgb(200, 30, 30));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int grid = ((android.graphics.drawable.ColorDrawable) main.findViewById(R.id.main_grid_container)
                .getBackground()).getColor();
        float[] hsl = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(grid, hsl);
        // The grid background may be a different shade of the chosen colour, so only its hue is
        // compared, within 2 degrees of 0.
        assertEquals(0f, hsl[0], 2f);
        // The main screen must still have built its picker after taking the new theme.
        assertFalse(((ViewGroup) main.findViewById(R.id.picker)).getChildCount() == 0);
    }

    @Test
    public void aboutShowsVersionAndLicencesAndFeedbackOpensTheBrowser() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.View";
        String feedback = mApp.getString(R.string.feedback_category_grid_footer_button_url);
        // Registers a browser for exactly this VIEW intent, so a resolve check on the feedback URL
        // finds an activity and the intent is started.
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(feedback)), browser);
        // Both handlers are called directly with a null view, as if their buttons had been
        // pressed.
        mAdmin.showFeedback(null);
        assertEquals(feedback, shadowOf(mAdmin).getNextStartedActivity().getDataString());

        mAdmin.showAboutSymbolApp(null);
        Intent toAbout = shadowOf(mAdmin).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, toAbout).setup().get();
        idle();
        android.preference.PreferenceFragment fragment = (android.preference.PreferenceFragment)
                about.getFragmentManager().findFragmentById(android.R.id.content);
        // The version title is expected as the app name followed by the build's version name.
        assertEquals("Symbols 1.0", fragment.findPreference("version").getTitle().toString());

        // Clicking list position 1 of the preference screen opens the licences, which replace the
        // preferences in android.R.id.content with a WebViewFragment.
        fragment.getPreferenceScreen().onItemClick(null, null, 1, 0);
        idle();
        android.webkit.WebView licences = ((android.webkit.WebViewFragment)
                about.getFragmentManager().findFragmentById(android.R.id.content)).getWebView();
        // The licence page is loaded as data, and it must include the Apache licence text.
        assertTrue(shadowOf(licences).getLastLoadData().data.contains("Apache"));
    }
}
