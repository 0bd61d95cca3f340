/*
 * Read-only version of the card grid. Dragging, dropping, moving, selection and the reload hook
 * all do nothing here. On top of the base binding, it adds only theme colouring: an image tint on
 * every bind and the darker theme colour for the title text.
 */
package com.dortero.symbols.picker;

import android.content.Context;
import android.view.ViewGroup;

import com.dortero.symbols.cards.Card;
import com.dortero.symbols.theme.ThemeColorModel;
import com.dortero.symbols.theme.ThemeColorUtils;

abstract class AbstractMainRecyclerAdapter<T extends Card> extends AbstractRecyclerAdapter<T> {

    private final ThemeColorModel mThemeColorModel;

    AbstractMainRecyclerAdapter(Context context, PickerViewSwapper pickerViewSwapper, ThemeColorModel themeColorModel) {
        super(context, pickerViewSwapper);
        this.mThemeColorModel = themeColorModel;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Passes false as the third argument, where the admin adapter passes true.
        ThemeColorUtils.setImageTint(holder.mImageView,
                mCards.get(position).isTinted(), false, mContext, mThemeColorModel);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardViewHolder cardViewHolder = super.onCreateViewHolder(parent, viewType);
        // Set once when the holder is created, since the same theme colour applies to every card
        // the holder later shows.
        cardViewHolder.mTextView.setTextColor(mThemeColorModel.getDarkerColor());
        return cardViewHolder;
    }

    @Override
    public boolean onCheckCanStartDrag(CardViewHolder viewHolder, int position, int x, int y) {
        // No drag ever starts, which is why onMoveItem can stay empty.
        return false;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return false;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
    }

    @Override
    void toggleCardSelected(int position) {
    }

    /**
     * With no selection state to reset, reload only refetches the list.
     */
    @Override
    void updateUiForReload() {
    }
}
