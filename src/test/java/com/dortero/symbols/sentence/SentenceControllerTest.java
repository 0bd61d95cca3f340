/*
 * Drives SentenceController against the symbol database from Utils.initDb and a proxy
 * PredictionEngine. The proxy records each learnSymbols argument and answers getPredictions with
 * an empty list. Tokens are fetched by id for locale id 1 and added in order. The tests check the
 * readable sentence, removal from the end, clearing, and which sentences reach learning.
 */
package com.dortero.symbols.sentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortero.symbols.Utils;
import com.dortero.symbols.predictions.PredictionEngine;
import com.dortero.symbols.storage.SymbolFetcher;
import com.dortero.symbols.telemetry.TelemetryWrapper;
import com.dortero.symbols.tts.Speaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SentenceControllerTest {

    private final List<Object> mLearnt = new ArrayList<>();
    private final SentenceModel mModel = new SentenceModel();
    private final SentenceController mController;

    /**
     * JUnit 4 builds a new instance for each test. Each test therefore starts with an empty
     * mLearnt, a new SentenceModel and a controller wired to them.
     */
    public SentenceControllerTest() {
        Utils.initDb(RuntimeEnvironment.getApplication(), Locale.US);
        PredictionEngine engine = (PredictionEngine) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {PredictionEngine.class},
                (proxy, method, args) -> {
                    // Only the first argument is kept, so mLearnt holds one entry per sentence
                    // that the controller chose to learn.
                    if (method.getName().equals("learnSymbols")) mLearnt.add(args[0]);
                    return method.getName().equals("getPredictions") ? List.of() : null;
                });
        mController = new SentenceController(mModel, engine,
                new Speaker(RuntimeEnvironment.getApplication(), Locale.US), new TelemetryWrapper());
    }

    private void add(long... ids) throws Exception {
        for (long id : ids) mController.addToken(SymbolFetcher.fetchById(id, 1));
    }

    @Test
    public void tokensAreAddedRemovedFromTheEndAndCleared() throws Exception {
        add(-1, -4, -7);
        // Each symbol name is followed by a space, so the readable sentence ends in one.
        assertEquals("I want water ", mModel.getReadableSentence());
        mController.removeLastToken();
        // The sequence for learning holds symbol ids as strings, not names, and it reflects the
        // removal of -7.
        assertEquals(List.of("-1", "-4"), mModel.getSequenceForLearning());
        mController.removeAllTokens(false);
        assertEquals(0, mController.getTokenCount());
        assertNull(mController.getLastToken());
    }

    @Test
    public void aSentenceIsNotLearntAgainWhileItIsAPrefixOfTheLastLearnt() throws Exception {
        // Trace: the empty sentence yields no entry, and -1 -4 -7 is learnt. After removing -7,
        // the sentence -1 -4 is a prefix of the last learnt one and is skipped. Adding -8 gives -1
        // -4 -8, which is not a prefix, so it becomes the second entry.
        mController.learnSentence();
        add(-1, -4, -7);
        mController.learnSentence();
        mController.removeLastToken();
        mController.learnSentence();
        add(-8);
        mController.learnSentence();
        assertEquals(List.of(List.of("-1", "-4", "-7"), List.of("-1", "-4", "-8")), mLearnt);
    }
}
