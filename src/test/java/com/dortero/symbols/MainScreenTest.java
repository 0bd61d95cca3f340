/*
 * Drives MainActivity under Robolectric with the category and symbol grids filled from the shipped
 * assets, tapping cards and the sentence strip's buttons and checking what the grids, the strip
 * and the speech engine end up with. The @Before method builds the activity and reports the speech
 * engine as initialised before each test. The helpers measure and lay out a grid before reading or
 * clicking its children, because a RecyclerView creates no child views until it is laid out. They
 * also drain the main looper after each click, so posted work has run before the next assertion.
 */
package com.dortero.symbols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortero.symbols.picker.MainPickerView;
import com.dortero.symbols.predictions.fluency.FluencyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

  private MainActivity mActivity;

  @Before
  public void start() {
    // The prediction service can't start: its SDK refuses the unkeyed licence
    shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
        new ComponentName(RuntimeEnvironment.getApplication(), FluencyService.class));
    // Registers the default locale as a language the speech shadow reports as available; this has
    // to happen before the activity is built and creates its TextToSpeech.
    ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
    AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
    // Sets the music stream to volume 5 before the activity exists, so the screen starts with a
    // nonzero speech volume whatever the shadow's default is.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    // setup() takes the activity through create, start and resume, so its grids, strip and speech
    // engine exist when the tests begin.
    mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The device's speech engine reports that it is ready
    shadowOf(tts()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    idle();
  }

  private static void idle() {
    // Robolectric's main looper is paused, so posted work such as adapter updates and click
    // follow-ups runs only when it is drained here.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Returns the grid without laying it out; tapCard does the measuring before children are read.
   */
  private RecyclerView grid(int id) {
    return mActivity.findViewById(id);
  }

  /**
   * Reads only the card views that are attached, in child order, so it sees the first screenful of
   * the adapter and nothing below it.
   */
  private static List<String> cardNames(ViewGroup cards, int textId) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < cards.getChildCount(); i++) {
      names.add(((TextView) cards.getChildAt(i).findViewById(textId)).getText().toString());
    }
    return names;
  }

  /**
   * Exact 800 by 1200 specs give the grid a fixed size, so it binds enough children to hold every
   * card of the shipped categories.
   */
  private void tapCard(RecyclerView grid, String name) {
    grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
    grid.layout(0, 0, 800, 1200);
    // If the name is not shown, indexOf gives -1, getChildAt(-1) gives null, and the click throws
    // a NullPointerException.
    int index = cardNames(grid, R.id.card_text).indexOf(name);
    grid.getChildAt(index).performClick();
    idle();
  }

  private List<String> strip() {
    ViewGroup content = (ViewGroup) ((ViewGroup) mActivity.findViewById(R.id.sentence_builder)).getChildAt(0);
    // the last child is the arrow
    List<String> names = new ArrayList<>();
    // With two cards and the arrow the count is 3, so the loop reads children 0 and 1.
    for (int i = 0; i < content.getChildCount() - 1; i++) {
      names.add(((TextView) content.getChildAt(i).findViewById(R.id.sentence_text)).getText().toString());
    }
    return names;
  }

  private TextToSpeech tts() {
    // The last instance created is the one the activity made during setup, since the tests create
    // no other.
    return ShadowTextToSpeech.getLastTextToSpeechInstance();
  }

  @Test
  public void categoriesFromAssetsShowAndOpenToTheirSymbols() {
    RecyclerView categories = grid(R.id.category_grid);
    tapCard(categories, "Actions");
    RecyclerView symbols = grid(R.id.symbol_grid);
    tapCard(symbols, "want");
    // After tapping "want", the symbol grid still lists the three Actions symbols, so a symbol tap
    // leaves the grid unchanged; back then returns the picker to child 0.
    assertEquals(List.of("want", "eat", "drink"), cardNames(symbols, R.id.card_text));

    mActivity.findViewById(R.id.back).performClick();
    idle();
    assertEquals(0, ((MainPickerView) mActivity.findViewById(R.id.picker)).getDisplayedChild());
  }

  @Test
  public void tappedSymbolsBuildTheSentenceThatIsSpokenAndDeleted() {
    tapCard(grid(R.id.category_grid), "People");
    tapCard(grid(R.id.symbol_grid), "I");
    mActivity.findViewById(R.id.back).performClick();
    idle();
    tapCard(grid(R.id.category_grid), "Actions");
    tapCard(grid(R.id.symbol_grid), "want");
    assertEquals(List.of("I", "want"), strip());

    mActivity.findViewById(R.id.playback_button).performClick();
    assertEquals("I want ", shadowOf(tts()).getLastSpokenText());
    ViewGroup content = (ViewGroup) ((ViewGroup) mActivity.findViewById(R.id.sentence_builder)).getChildAt(0);
    content.getChildAt(0).performClick();
    assertEquals("I", shadowOf(tts()).getLastSpokenText());

    View delete = mActivity.findViewById(R.id.delete_button);
    // A short press removes only the last card, and the long press that follows empties the strip.
    delete.performClick();
    assertEquals(List.of("I"), strip());
    delete.performLongClick();
    assertTrue(strip().isEmpty());
  }
}
