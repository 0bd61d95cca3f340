/*
 * Holds a card's image, selection tick group and title, looked up once from the inflated card
 * layout so binds don't repeat the searches. It extends the drag library's holder so the cards can
 * be dragged.
 */
package com.dortero.symbols.picker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.dortero.symbols.R;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stores the views associated with a card.
 */
class CardViewHolder extends AbstractDraggableItemViewHolder {

    /**
     * The id of the card currently bound, replaced on each bind while the AtomicLong itself stays
     * the same.
     */
    final AtomicLong mId = new AtomicLong();
    final ImageView mImageView;
    /**
     * The admin adapters show and hide this to mark selection.
     */
    final ViewGroup mTickViewGroup;
    final TextView mTextView;

    CardViewHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.card_image);
        mTickViewGroup = itemView.findViewById(R.id.card_selection);
        mTextView = itemView.findViewById(R.id.card_text);
    }

}
