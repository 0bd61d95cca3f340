/*
 * Drives the admin grids, where cards can be reordered and selected for deletion. Dragging is
 * allowed between any positions. A move reorders the in-memory list and then hands off to the
 * subclass's updateCards. Selection is kept in a set and shown with each card's tick overlay.
 * After every move, selection toggle or reload, updateState syncs two things with the set. The
 * activity's delete-all button is enabled only when something is selected, and is drawn light grey
 * otherwise. Long-press dragging on the picker view is allowed only while nothing is selected.
 */
package com.dortero.symbols.picker;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.content.res.ResourcesCompat;

import com.dortero.symbols.AdminActivity;
import com.dortero.symbols.R;
import com.dortero.symbols.cards.Card;
import com.dortero.symbols.theme.ThemeColorModel;
import com.dortero.symbols.theme.ThemeColorUtils;

import java.util.HashSet;
import java.util.Set;

abstract class AbstractAdminRecylerAdapter<T extends Card> extends AbstractRecyclerAdapter<T> {

    final AdminPickerView mAdminPickerView;
    /**
     * A hash set, so whether two cards count as the same selection follows the card type's equals
     * and hashCode, and selecting the same card twice stores it once.
     */
    final Set<T> mSelectedCards = new HashSet<>();
    private final AdminActivity mAdminActivity;
    private final ThemeColorModel mThemeColorModel;

    AbstractAdminRecylerAdapter(AdminPickerView adminPickerView, AdminActivity adminActivity,
                                ThemeColorModel themeColorModel) {
        super(adminActivity.getApplicationContext(), adminPickerView);
        this.mAdminPickerView = adminPickerView;
        this.mAdminActivity = adminActivity;
        this.mThemeColorModel = themeColorModel;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Card card = mCards.get(position);
        // Passes true as the third argument, where the main-mode adapter passes false.
        ThemeColorUtils.setImageTint(holder.mImageView, card.isTinted(), true, mContext, mThemeColorModel);
    }

    @Override
    public boolean onCheckCanStartDrag(CardViewHolder cardViewHolder, int position, int x, int y) {
        // Every card may start a drag; whether a long press actually starts one is controlled
        // through AdminPickerView.setDragDrop.
        return true;
    }

    @Override
    public boolean onCheckCanDrop(int fromPosition, int toPosition) {
        return true;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // A drop back on the same slot changes nothing, so notifying and updateCards are skipped.
        if (fromPosition == toPosition) {
            return;
        }

        // Removing first shifts later items left before the insert, e.g. [A,B,C,D] moved 0 to 2:
        // removal gives [B,C,D], inserting at 2 gives [B,C,A,D], so A lands at index 2.
        mCards.add(toPosition, mCards.remove(fromPosition));
        // The holders keep their views through the move, so the position map is shifted the same
        // way, and a toggle before the next bind finds the card that now stands there.
        int step = fromPosition < toPosition ? 1 : -1;
        CardViewHolder movedHolder = mCardViewHolders.get(fromPosition);
        for (int position = fromPosition; position != toPosition; position += step) {
            mCardViewHolders.put(position, mCardViewHolders.get(position + step));
        }
        mCardViewHolders.put(toPosition, movedHolder);
        updateState();
        notifyItemMoved(fromPosition, toPosition);
        // Runs after the list and the view agree on the new order, so the subclass sees the final
        // ordering.
        updateCards();
    }

    /**
     * Called after every real move, with mCards already in the new order.
     */
    abstract void updateCards();

    @Override
    void toggleCardSelected(int position) {
        // Finds the holder by the position it was last bound or moved to, so this relies on that
        // position having been bound.
        toggleCardSelected(mCardViewHolders.get(position), mCards.get(position));
    }

    @Override
    void updateUiForReload() {
        // Selection is cleared before the list is replaced, and updateState then disables the
        // delete button and re-enables dragging.
        mSelectedCards.clear();
        updateState();
    }

    Set<T> getSelectedCards() {
        // Returns the live set rather than a copy, so callers see later toggles and must not
        // iterate it while it is being changed.
        return mSelectedCards;
    }

    /**
     * Updates the state and style of the delete button depending on
     * whether any cards are selected, and disable dragging whenever any
     * cards are selected.
     */
    private void updateState() {
        // Looked up from the activity on each call, so the activity's layout must contain
        // delete_all_button.
        ImageButton deleteAllButton = mAdminActivity.findViewById(R.id.delete_all_button);
        boolean shouldEnable = this.mSelectedCards.size() > 0;

        // The drawable is rebuilt only when the enabled state actually flips, not on every toggle.
        if (shouldEnable != deleteAllButton.isEnabled()) {
            deleteAllButton.setEnabled(shouldEnable);

            // Fetch the drawable (it must be mutable or all cards of this
            // type will be affected)
            Drawable drawable = ResourcesCompat.getDrawable(
                    mContext.getResources(), R.drawable.remove_button, null)
                    .mutate();

            // Grey out the image if there is nothing to delete
            if (shouldEnable) {
                drawable.setColorFilter(null);
            } else {
                drawable.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
            }

            deleteAllButton.setImageDrawable(drawable);
        }
        // Dragging is turned on exactly when the selection is empty, e.g. selecting a first card
        // disables it and deselecting the last re-enables it.
        if (mAdminPickerView != null) {
            mAdminPickerView.setDragDrop(mSelectedCards.isEmpty());
        }
    }

    void toggleCardSelected(CardViewHolder cardViewHolder, T card) {
        // remove both tests membership and deselects: true means the card was selected and is now
        // removed; false means it was not, so it is added and ticked.
        boolean cardIsSelected = mSelectedCards.remove(card);
        if (cardIsSelected) {
            cardViewHolder.mTickViewGroup.setVisibility(View.INVISIBLE);
        } else {
            cardViewHolder.mTickViewGroup.setVisibility(View.VISIBLE);
            mSelectedCards.add(card);
        }
        updateState();
    }

}
