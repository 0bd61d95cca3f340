/*
 * Tests the prediction service alone and as used by MainActivity and AdminActivity. No session can
 * be created from the app's licence string, so licensedService builds a FluencyService without
 * calling onCreate. It fills the service's private session and trainer fields by reflection and
 * loads the blacklist and dynamic model from disk. Tests then learn sentences and query
 * predictions directly, or bind the service into an activity through startBoundTo. Predictions are
 * compared as plain words or as symbol IDs, which the screens turn into cards.
 */
package com.dortero.symbols.predictions.fluency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dortero.symbols.AdminActivity;
import com.dortero.symbols.MainActivity;
import com.dortero.symbols.R;
import com.dortero.symbols.cards.Symbol;
import com.dortero.symbols.predictions.PredictionEngine;
import com.dortero.symbols.predictions.PredictionEngineKt;
import com.dortero.symbols.predictions.fluency.training.TimeAndDayBasedTrainer;
import com.dortero.symbols.predictions.fluency.training.TrainerWrapper;
import com.dortero.symbols.storage.CategoryFetcher;
import com.dortero.symbols.storage.StorageUtils;
import com.dortero.symbols.storage.SymbolFetcher;
import com.zenrilia.DorteRoSDK;
import com.zenrilia.LicenseException;
import com.zenrilia.Prediction;
import com.zenrilia.Session;
import com.zenrilia.TestSessions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PredictionsTest {

    /**
     * A FluencyService set up as its onCreate does, but on a session that the licence check has
     * already let through (TestSessions), since the SDK's stand-in refuses every licence.
     */
    static FluencyService licensedService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The engine is created with the same model and blacklist folders that a later service
        // reads, so a second licensedService() in a test sees what the first one wrote.
        PredictionEngineKt.createFluencyEngine(app, app.getString(R.string.sdk_license),
                StorageUtils.getDynamicLMDir(app), StorageUtils.getBlacklistDir(app));
        // get() without create() skips onCreate and its licence check, which would throw, as
        // theSdkRefusesTheUnkeyedLicenceSoTheServiceCannotStart shows.
        FluencyService service = Robolectric.buildService(FluencyService.class).get();
        Session session = TestSessions.licensed();
        set(service, "mSession", session);
        // The reflected names must match FluencyService's private members; if one is renamed,
        // getDeclaredField or getDeclaredMethod throws and every test that uses this helper fails
        // here.
        call(service, "loadBlacklist");
        TrainerWrapper trainer = new TimeAndDayBasedTrainer(session.getTrainer());
        set(service, "mWrappedTrainer", trainer);
        trainer.setParametersForSession(session);
        call(service, "loadDynamicModel");
        return service;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // Looks the field up only on FluencyService itself, so fields inherited from its
        // superclass cannot be set this way.
        Field field = FluencyService.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static void call(Object target, String name) throws Exception {
        Method method = FluencyService.class.getDeclaredMethod(name);
        method.setAccessible(true);
        // Any exception thrown inside the private method reaches the test wrapped in an
        // InvocationTargetException.
        method.invoke(target);
    }

    private static List<String> predict(FluencyService service, String... words) {
        List<String> terms = new ArrayList<>();
        // Keeps the service's order, so get(0) is the top prediction; with no predictions, get(0)
        // throws IndexOutOfBoundsException.
        for (Prediction prediction : service.setTimeHintAndGetPredictions(List.of(words))) {
            terms.add(prediction.getPrediction());
        }
        return terms;
    }

    /** Starts the activity with the app's binding to FluencyService answered by this service. */
    private static <T extends Activity> T startBoundTo(FluencyService service, Class<T> activityClass) {
        Application app = RuntimeEnvironment.getApplication();
        // The binder from onBind(null) is registered for the service's component, so the
        // activity's bindService connects to this licensed service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FluencyService.class), service.onBind(null));
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        // The connection callback is posted to the main looper, so the activity sees the service
        // only after this drain.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void learntSentencesArePredictedAfterTheirContext() throws Exception {
        FluencyService service = licensedService();
        service.learnToDynamic(List.of("I", "want"));
        service.learnToDynamic(List.of("I", "want", "water"));
        assertEquals("water", predict(service, "I", "want").get(0));
        assertEquals("want", predict(service, "I").get(0));

        // The learnt model is written to its directory and read back by a new service
        assertEquals("water", predict(licensedService(), "I", "want").get(0));
    }

    @Test
    public void blacklistedSymbolsAreNotPredictedAgain() throws Exception {
        FluencyService service = licensedService();
        service.learnToDynamic(List.of("I", "want", "water"));
        service.addToBlacklist("water");
        // The blacklist holds within the running service and also for a new service that reads the
        // blacklist folder.
        assertFalse(predict(service, "I", "want").contains("water"));
        assertFalse(predict(licensedService(), "I", "want").contains("water"));
    }

    @Test
    public void theSdkRefusesTheUnkeyedLicenceSoTheServiceCannotStart() {
        Application app = RuntimeEnvironment.getApplication();
        assertThrows(LicenseException.class,
                () -> DorteRoSDK.createSession(app.getString(R.string.sdk_license)));
        PredictionEngineKt.createFluencyEngine(app, app.getString(R.string.sdk_license),
                StorageUtils.getDynamicLMDir(app), StorageUtils.getBlacklistDir(app));
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> Robolectric.buildService(FluencyService.class).create());
        assertTrue(e.getCause() instanceof LicenseException);
    }

    @Test
    public void candidateBarShowsTheEnginesPredictionAndATapAddsIt() throws Exception {
        FluencyService service = licensedService();
        // Symbols -1 "I", -4 "want" and -7 "water" from the shipped assets
        service.learnToDynamic(List.of("-1", "-4", "-7"));
        MainActivity activity = startBoundTo(service, MainActivity.class);

        ViewGroup candidates = activity.findViewById(R.id.candidate_bar);
        // With an empty sentence the first candidate is "I"; each tap adds the card and the bar
        // moves on to the next learnt symbol.
        assertEquals("I", candidates.getChildAt(0).getContentDescription());
        candidates.getChildAt(0).performClick();
        assertEquals("want", candidates.getChildAt(0).getContentDescription());
        candidates.getChildAt(0).performClick();
        assertEquals("water", candidates.getChildAt(0).getContentDescription());
        candidates.getChildAt(0).performClick();

        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sentence_builder)).getChildAt(0);
        // three cards and the arrow
        assertEquals(4, strip.getChildCount());
        // Child 2 is the third card, since the arrow comes last.
        assertEquals("water", strip.getChildAt(2).getContentDescription());
    }

    @Test
    public void anIdleMainScreenLearnsItsSentenceAndStaysImmersive() throws Exception {
        FluencyService service = licensedService();
        // The learnt order is "want" then "I", so "want" is never predicted after "I" until the
        // sentence built below is learnt.
        service.learnToDynamic(List.of("-4", "-1"));
        MainActivity activity = startBoundTo(service, MainActivity.class);
        ViewGroup candidates = activity.findViewById(R.id.candidate_bar);
        // "I" then "want", both offered alone: nothing was learnt after "I"
        for (String name : List.of("I", "want")) {
            for (int i = 0; i < candidates.getChildCount(); i++) {
                if (name.contentEquals(candidates.getChildAt(i).getContentDescription())) {
                    candidates.getChildAt(i).performClick();
                    break;
                }
            }
        }
        // Building the sentence does not teach it at once: after "-1" the top prediction is still
        // not "-4".
        assertNotEquals("-4", predict(service, "-1").get(0));

        // User interaction starts the idle timer; after 4 s the sentence is still unlearnt, and
        // after 6 s in all it is learnt, so the idle delay lies between 4 and 6 seconds.
        activity.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotEquals("-4", predict(service, "-1").get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("-4", predict(service, "-1").get(0));

        // Regaining focus has to put the window back into sticky immersive mode, the flags set by
        // Utils.useStickyImmersion.
        activity.onWindowFocusChanged(true);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
    }

    /**
     * The position counts laid-out children, which for these short grids matches the adapter
     * order.
     */
    private static void tapCard(AdminActivity admin, int gridId, int position) {
        RecyclerView grid = admin.findViewById(gridId);
        grid.measure(800, 1200);
        grid.layout(0, 0, 800, 1200);
        grid.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSymbolDeletedInAdminModeIsStoredAsDeletedAndNoLongerPredicted() throws Exception {
        FluencyService service = licensedService();
        service.learnToDynamic(List.of("-1", "-4", "-7"));
        AdminActivity admin = startBoundTo(service, AdminActivity.class);
        // Food, then its first symbol, water
        tapCard(admin, R.id.category_grid_recycler, 2);
        tapCard(admin, R.id.symbol_grid_recycler, 0);
        admin.findViewById(R.id.delete_all_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The deleted symbol -7 must drop out of the predictions after "-1 -4" even though it was
        // learnt.
        assertFalse(predict(service, "-1", "-4").contains("-7"));
        List<String> food = new ArrayList<>();
        for (Symbol symbol : SymbolFetcher.fetchByCategory(CategoryFetcher.fetchCategories(1).get(2), 1, false)) {
            food.add(symbol.getName());
        }
        // Food's stored symbols keep the other two, with water gone.
        assertEquals(List.of("apple", "bread"), food);
    }
}
