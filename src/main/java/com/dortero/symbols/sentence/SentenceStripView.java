/*
 * Draws the sentence as a horizontal row of symbol cards followed by an arrow card, rebuilt from
 * scratch on every model change. Clicking a card asks the controller to speak that symbol. After
 * each layout pass the strip scrolls to the edge that suits the locale's text direction. Colours
 * come from the Hilt-injected theme model, and initialise must supply the controller before any
 * card is clicked.
 */
package com.dortero.symbols.sentence;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.dortero.symbols.R;
import com.dortero.symbols.cards.Symbol;
import com.dortero.symbols.theme.ThemeColorModel;
import com.dortero.symbols.theme.ThemeColorUtils;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * A SentenceView displays a list of tokens (chiclets) with the following form
 * [Token 1] [Token 2] ... [Token N] [ARROW].
 */
@AndroidEntryPoint(HorizontalScrollView.class)
public class SentenceStripView extends Hilt_SentenceStripView implements
        SentenceModel.SentenceListener {

    /**
     * The single row that holds every card and the trailing arrow; it is added once in the
     * constructor and then only emptied and refilled.
     */
    private final LinearLayout mContentView;

    @Inject
    ThemeColorModel mThemeColorModel;

    private SentenceController mSentenceController;

    public SentenceStripView(Context context) {
        this(context, null);
    }

    public SentenceStripView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SentenceStripView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContentView = new LinearLayout(context);
        // Right padding of 15 pixels, applied in both layout directions.
        mContentView.setPadding(0, 0, 15, 0);
        mContentView.setOrientation(LinearLayout.HORIZONTAL);

        addView(mContentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only stores the controller; it does not register with the model, so the owner must add this
     * view as a listener separately.
     */
    public void initialise(SentenceController controller) {
        mSentenceController = controller;

    }

    @Override
    public void onSentenceChange(List<Symbol> sentence) {
        // Each card reads its own symbol aloud when clicked.
        mContentView.removeAllViews();

        for (final Symbol symbol : sentence) {
            View chicletView = symbol.getSentenceCardView(getContext(), mThemeColorModel);
            mContentView.addView(chicletView);
            // Each lambda captures its own symbol, so a click speaks that card even after later
            // tokens are added.
            chicletView.setOnClickListener(view -> mSentenceController.readSymbol(symbol));
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the XML root's layout params are ignored. The arrow is added
        // after the loop, so it is always last, including when the sentence is empty.
        View view = inflater.inflate(R.layout.triangle_layout, null);
        mContentView.addView(view);
        setUpColor(view);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r,
                            int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after every layout, scrolling to the right edge for left-to-right locales and to
        // the left edge otherwise, so the end where new cards appear stays in view.
        int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        if (layoutDirection == ViewCompat.LAYOUT_DIRECTION_LTR) {
            this.fullScroll(View.FOCUS_RIGHT);
        } else {
            this.fullScroll(View.FOCUS_LEFT);
        }
    }

    private void setUpColor(View view) {
        // Both the empty card background and the arrow drawable use the theme's light colour, read
        // again each time the row is rebuilt.
        view.findViewById(R.id.empty_sentence_card)
                .setBackgroundColor(mThemeColorModel.getLightColor());
        ImageView predictionArrow = view.findViewById(R.id.prediction_arrow);
        ThemeColorUtils.setUpImageLayerDrawableColors(predictionArrow,
                mThemeColorModel.getLightColor());
    }
}
