/*
 * A card that belongs to a category and can render itself in two inflated layouts. The prediction
 * card shows only the image; the sentence card shows the image and the name. Both go through
 * populateMainHeaderCard, which loads the card's image file with Glide and passes the tinted flag
 * and theme to ThemeColorUtils. It also sets the name as the content description.
 */
package com.dortero.symbols.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortero.symbols.R;
import com.dortero.symbols.glide.GlideApp;
import com.dortero.symbols.theme.ThemeColorModel;
import com.dortero.symbols.theme.ThemeColorUtils;

import org.jetbrains.annotations.NotNull;

/**
 * A symbol belonging to a category.
 */
public class Symbol extends Card {

    private final Category mCategory;

    public Symbol(long id, String name, long order, boolean deleted, Category category, boolean tinted) {
        super(id, name, order, deleted, tinted);
        mCategory = category;
    }

    public Category getCategory() {
        return mCategory;
    }

    public String getPredictionEngineId() {
        // The engine identifies symbols by their id in decimal, the same form CandidatesController
        // sends and parses.
        return Long.toString(mId);
    }

    private void populateMainHeaderCard(ImageView imageView,
                                        TextView textView,
                                        Context context,
                                        View view,
                                        ThemeColorModel themeColorModel) {
        GlideApp.with(context)
                .load(getUriForImage(context))
                .into(imageView);
        ThemeColorUtils.setImageTint(imageView, mTinted, false, context, themeColorModel);
        // Null for prediction cards, which have no text.
        if (textView != null) {
            textView.setText(mName);
        }

        imageView.setContentDescription(mName);
        // Both the image and the whole card carry the name, so either one can be announced by
        // accessibility services.
        view.setContentDescription(mName);
    }

    public View getPredictionCardView(Context context, ThemeColorModel themeColorModel) {
        // Inflated without a parent, so the caller has to add it to a layout.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.prediction_card, null);
        ImageView imageView = view.findViewById(R.id.prediction_image);
        populateMainHeaderCard(imageView, null, context, view, themeColorModel);
        return view;
    }

    public View getSentenceCardView(Context context, ThemeColorModel themeColorModel) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sentence_card, null);
        ImageView imageView = view.findViewById(R.id.empty_sentence_card);
        TextView textView = view.findViewById(R.id.sentence_text);
        // Only sentence cards get the darker theme colour, set on the text before the shared
        // population step.
        textView.setTextColor(themeColorModel.getDarkerColor());
        populateMainHeaderCard(imageView, textView, context, view, themeColorModel);
        return view;
    }

    @NotNull
    @Override
    public String toString() {
        // Includes the whole category through its own toString.
        return "{ID: " + mId + ", name: " + mName + ", order: " + mOrder + ", deleted: " + mDeleted + ", category: " + mCategory + ", tinted: " + mTinted + "}";
    }
}
