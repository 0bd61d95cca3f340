/*
 * Shows the candidate symbols as a horizontal row of prediction cards, rebuilt whenever the model
 * reports new candidates. Tapping a card adds its symbol to the sentence through the
 * SentenceController and records telemetry. A fast sideways fling over the cards hides the row
 * until the next update shows it again. After each rebuild, a margin on the reading-start side
 * makes the row begin after the sentence cards while still fitting on screen. initialise must run
 * before candidates arrive, because the click and touch handlers use the controller, telemetry
 * wrapper and gesture detector it sets.
 */
package com.dortero.symbols.candidates;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.dortero.symbols.R;
import com.dortero.symbols.cards.Symbol;
import com.dortero.symbols.sentence.SentenceController;
import com.dortero.symbols.telemetry.TelemetryEventName;
import com.dortero.symbols.telemetry.TelemetryWrapper;
import com.dortero.symbols.theme.ThemeColorModel;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(LinearLayout.class)
public class CandidatesView extends Hilt_CandidatesView implements CandidatesModel.CandidatesListener {

    private SentenceController mSentenceController;
    private GestureDetector mGestureDetector;
    private TelemetryWrapper mTelemetryWrapper;
    /**
     * Filled by Hilt injection and passed to each symbol to build and colour its card.
     */
    @Inject ThemeColorModel mThemeColorModel;

    public CandidatesView(Context context) {
        this(context, null);
    }

    public CandidatesView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CandidatesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Cards are laid out side by side in a single row.
        setOrientation(HORIZONTAL);
    }

    /**
     * This method needs to be called before any other interaction with this object.
     */
    public void initialise(SentenceController sentenceController, TelemetryWrapper telemetryWrapper) {
        mSentenceController = sentenceController;
        mTelemetryWrapper = telemetryWrapper;
        mGestureDetector = new GestureDetector(getContext(), new CandidatesViewGestureListener(this));
    }

    @Override
    public void onCandidatesChange(List<Symbol> newCandidates, long localeId) {
        Log.d("tag", "onCandidatesChange: " + newCandidates.toString());
        // A dismissing fling sets the row to GONE, so any new candidate list brings it back.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // Old cards are dropped and the row is rebuilt from scratch on every update.
        removeAllViews();

        for (int i = 0; i < newCandidates.size(); i++) {
            Symbol symbol = newCandidates.get(i);
            View predictionCardView = symbol.getPredictionCardView(getContext(), mThemeColorModel);
            predictionCardView.setOnClickListener(view -> {
                mSentenceController.addToken(symbol);
                mTelemetryWrapper.trackEvent(TelemetryEventName.CANDIDATE_SYMBOL_SELECTED);
            });

            // Touches on the prediction cards are passed to the gesture detector so that a swipe dismisses the candidates.
            predictionCardView.setOnTouchListener((view, event) -> {
                mGestureDetector.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so the card's click listener still
                // receives taps.
                return false;
            });
            if (i != 0) {
                // Every card but the first gets padding on its trailing side.
                int padding = getContext().getResources().getDimensionPixelSize(R.dimen.card_padding);
                // Left-to-right puts the padding on the right; otherwise it goes on the left.
                if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_LTR) {
                    predictionCardView.setPadding(0, padding, padding, padding);
                } else {
                    predictionCardView.setPadding(padding, padding, 0, padding);
                }
            }
            addView(predictionCardView);
        }

        // Offset the candidates past the sentence cards while keeping them on screen.
        int sentenceTokenCount = mSentenceController.getTokenCount();
        int screenWidth = getScreenWidth();
        int screenMarginWidth = getContext().getResources().getDimensionPixelSize(R.dimen.card_padding);
        int sentenceCardWidth = getContext().getResources().getDimensionPixelSize(R.dimen.sentence_card_total_width_with_margin);
        // Each candidate takes one card width plus one margin. For example, 3 candidates with
        // 100px cards and 8px margins need 3 * 108 = 324px.
        int predictionsWidth = newCandidates.size() * (getContext().getResources().
                getDimensionPixelSize(R.dimen.prediction_card_width_with_margin)
                + screenMarginWidth);
        int cmdWidth = getContext().getResources().
                getDimensionPixelSize(R.dimen.cmd_btn_width) * 2;
        // Widest the sentence area may grow: the screen minus two command buttons, one sentence
        // card and three margins.
        int sentenceMaxWidth = screenWidth - cmdWidth - sentenceCardWidth - 3 * screenMarginWidth;
        // The parent must be a RelativeLayout or this cast throws; the params are changed in place
        // and set again so the layout updates.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Width taken by the sentence cards: one card plus margin per token, plus a trailing
        // margin, capped at sentenceMaxWidth. For example, 2 tokens with 120px cards and 8px
        // margins give 2 * 128 + 8 = 264.
        int sentenceCardHighlightWidth = Math.min(sentenceTokenCount * (sentenceCardWidth + screenMarginWidth) + screenMarginWidth,
                sentenceMaxWidth);
        // Second cap keeps the candidates on screen. With a 1080px screen, 8px margin and 324px of
        // candidates, the offset is at most 1080 - 8 - 324 = 748.
        sentenceCardHighlightWidth = Math.min(sentenceCardHighlightWidth, screenWidth - screenMarginWidth - predictionsWidth);
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_LTR) {
            layoutParams.setMargins(sentenceCardHighlightWidth, 0, 0, 0);
            setGravity(Gravity.LEFT);
        } else {
            layoutParams.setMargins(0, 0, sentenceCardHighlightWidth, 0);
            setGravity(Gravity.RIGHT);
        }
        setLayoutParams(layoutParams);

        invalidate();
    }

    /**
     * Treats a fling as a dismissal only when it moves at most 250px vertically and travels over
     * 600px sideways faster than 800px per second. Every fling is reported as handled either way.
     */
    public class CandidatesViewGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int MINIMUM_DISTANCE = 600;
        private static final int MAX_Y_DEVIATION = 250;
        private static final int VELOCITY_THRESHOLD = 800;

        private View mView;

        CandidatesViewGestureListener(View view) {
            mView = view;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A mostly vertical fling is consumed but does nothing.
            if (Math.abs(e1.getY() - e2.getY()) > MAX_Y_DEVIATION) {
                return true;
            }
            float deltaX = e2.getX() - e1.getX();
            if (Math.abs(deltaX) > MINIMUM_DISTANCE && Math.abs(velocityX) > VELOCITY_THRESHOLD) {
                mView.setVisibility(GONE);
                mTelemetryWrapper.trackEvent(TelemetryEventName.CANDIDATES_DISMISSED);
            }

            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // GestureDetector only goes on to report a fling when onDown returns true.
            return true;
        }
    }

    /**
     * Returns the default display's full width in pixels, not the width of this view.
     */
    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
}
