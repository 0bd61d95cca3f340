/*
 * Shared base for the card grid adapters. It keeps the current cards in mCards and inflates the
 * layout the subclass names. Each bind fills in the title, id, content description and image, the
 * image loaded through Glide, and then lets the subclass attach listeners. reload(localeId) stores
 * the locale, calls the subclass's reset hook, replaces the list with fetchCardsFromDatabase and
 * notifies a full data change. Stable ids are turned on so the drag library and RecyclerView can
 * track cards across moves.
 */
package com.dortero.symbols.picker;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.dortero.symbols.cards.Card;
import com.dortero.symbols.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractRecyclerAdapter<T extends Card> extends RecyclerView.Adapter<CardViewHolder>
        implements DraggableItemAdapter<CardViewHolder> {

    /**
     * Maps a position to the holder last bound there; each bind overwrites that position's entry,
     * an admin move shifts the entries with the cards, and admin selection toggles read holders
     * from here.
     */
    final SparseArray<CardViewHolder> mCardViewHolders = new SparseArray<>();
    final Context mContext;
    final List<T> mCards = new ArrayList<>();
    final PickerViewSwapper mPickerViewSwapper;
    /**
     * Set by reload before fetchCardsFromDatabase runs, so subclasses can read it while fetching.
     */
    long mLocaleId;

    AbstractRecyclerAdapter(Context context, PickerViewSwapper pickerViewSwapper) {
        this.mContext = context;
        this.mPickerViewSwapper = pickerViewSwapper;
        // Stable ids must be declared before the adapter is attached; getItemId supplies them.
        setHasStableIds(true);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cardLayoutContainer = inflater.inflate(getCardLayout(), null);
        return new CardViewHolder(cardLayoutContainer);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        T card = mCards.get(position);

        String cardTitle = card.getName();
        // Records which card this holder now shows, replacing the value from any earlier bind of a
        // reused holder.
        holder.mId.set(card.getId());
        GlideApp.with(mContext)
                .load(card.getUriForImage(mContext))
                .into(holder.mImageView);

        holder.mTextView.setText(cardTitle);
        holder.itemView.setContentDescription(cardTitle);
        holder.mImageView.setContentDescription(cardTitle);
        // Listeners are attached on every bind because a recycled holder may now show a different
        // card.
        addListenersToViewHolder(holder, card);
        mCardViewHolders.put(position, holder);
    }

    @Override
    public int getItemCount() {
        return mCards.size();
    }

    /**
     * Returns a unique, persistent id for the card at {@code position},
     * or {@code position} if no id is assigned.
     *
     * @param position The card position.
     * @return The card's unique id or position.
     */
    @Override
    public long getItemId(int position) {
        long cardId = mCards.get(position).getId();
        // A card id of -1 means no id is assigned, so the position is used instead, e.g. such a
        // card at position 3 reports id 3.
        return cardId == -1L ? position : cardId;
    }

    void reload(long localeId) {
        this.mLocaleId = localeId;
        // Runs before the list is replaced, so the subclass resets its state, such as selection,
        // while the old cards are still in place.
        updateUiForReload();
        this.mCards.clear();
        this.mCards.addAll(fetchCardsFromDatabase());
        // A full data-set change, since the new list can differ from the old one in any way.
        notifyDataSetChanged();
    }

    abstract List<T> fetchCardsFromDatabase();

    abstract int getCardLayout();

    abstract void addListenersToViewHolder(CardViewHolder holder, T card);

    @Override
    public ItemDraggableRange onGetItemDraggableRange(CardViewHolder holder, int position) {
        // null places no range limit on where a dragged card may go.
        return null;
    }

    abstract void toggleCardSelected(int position);

    abstract void updateUiForReload();

}
