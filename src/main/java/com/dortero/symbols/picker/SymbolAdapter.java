/*
 * Backs the symbol grid with the symbols of one category for a locale, followed by one "add new"
 * card. setCategory stores the category and fetches its symbols. refreshCurrentCategory re-fetches
 * for the stored category, and deleteSymbol removes a symbol through SymbolFetcher and then
 * refreshes. Positions below the list size map to stored symbols. The position equal to the size
 * is the add card, for which getItem returns null.
 */
package com.dortero.symbols.picker;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortero.symbols.R;
import com.dortero.symbols.acquire.AcquisitionUtils;
import com.dortero.symbols.cards.Category;
import com.dortero.symbols.cards.Symbol;
import com.dortero.symbols.storage.SymbolFetcher;

import java.util.ArrayList;
import java.util.List;

import org.apache.avro.reflect.Nullable;

class SymbolAdapter extends BaseAdapter
{
    private static final String TAG = SymbolAdapter.class.getSimpleName();

    private static final long ADD_NEW_ITEM_ID = -1;

    /**
     * Null until setCategory runs, and getItemId allows for that.
     */
    private Category mCategory;

    private final Context mContext;

    private final List<Symbol> mSymbols;

    public SymbolAdapter(@NonNull final Context context)
    {
        mContext = context;
        mSymbols = new ArrayList<>();
    }

    public void setCategory(@NonNull final Category category, final long locale)
    {
        mCategory = category;

        refreshCurrentCategory(locale);
    }

    public void refreshCurrentCategory(final long locale)
    {
        // Replaces the whole list with a fresh fetch and then notifies the grid.
        mSymbols.clear();

        mSymbols.addAll(SymbolFetcher.fetchByCategory(mCategory, locale));

        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // With 5 symbols the grid has 6 cells, and position 5 is the add card.
        return mSymbols.size() + 1;
    }

    @Override
    public Object getItem(final int position)
    {
        return position == mSymbols.size() ? null : mSymbols.get(position);
    }

    @Override
    public long getItemId(final int position)
    {
        // The add card's id is -(category id + 1), so it differs between categories: category 4
        // gives -5, and with no category it is -1. The +1 keeps category 0 from giving id 0.
        return position == mSymbols.size() ?
                ADD_NEW_ITEM_ID * (mCategory != null ? mCategory.getId() + 1 : 1) :
                mSymbols.get(position).getId();
    }

    @Override
    public View getView(final int position, @Nullable final View convertView,
            @NonNull final ViewGroup parent)
    {

        View view;
        // The add card reuses convertView or inflates symbol_card. It then hides the image and
        // shows the add button on every call, so reused views are reset.
        if (position == mSymbols.size())
        {
            view = convertView;
            if (view == null)
            {
                final LayoutInflater inflater =
                        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.symbol_card, null);
            }

            SimpleDraweeView symImageView = view.findViewById(R.id.symbol_image);
            symImageView.setVisibility(View.GONE);

            TextView textView = view.findViewById(R.id.symbol_text);
            String symbolName = mContext.getString(R.string.add_new_item);
            textView.setText(symbolName);

            ImageButton button = view.findViewById(R.id.add_image_btn);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    // Passes true here, while the category grid's add card passes false.
                    AcquisitionUtils.acquireImage(mContext, true);
                }
            });

            view.setContentDescription(symbolName);
        }
        else
        {
            // A real symbol builds its own card view, reusing convertView.
            view = mSymbols.get(position).getSymbolCardView(mContext, convertView);
        }

        return view;
    }

    public Category getCurrentCategory() {
        // Null until setCategory has run.
        return mCategory;
    }

    public void deleteSymbol(final Symbol symbol, final long locale) {
        // Deletes from storage first, so the refresh re-fetches the category without the symbol.
        SymbolFetcher.deleteSymbol(symbol);
        refreshCurrentCategory(locale);
    }
}
