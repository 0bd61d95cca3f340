/*
 * Backs the category grid with the categories fetched for a locale, followed by one extra "add
 * new" card. Positions below the list size map to stored categories. The position equal to the
 * size is the extra card: getItem returns null for it, getItemId returns -1, and getView draws an
 * add button instead of a category. The constructor leaves the list empty, so the grid holds only
 * the add card until reload() fetches categories through CategoryFetcher. deleteCategory removes a
 * category from storage and then reloads.
 */
package com.dortero.symbols.picker;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortero.symbols.R;
import com.dortero.symbols.acquire.AcquisitionUtils;
import com.dortero.symbols.cards.Category;
import com.dortero.symbols.storage.CategoryFetcher;

import java.sql.SQLDataException;
import java.util.ArrayList;
import java.util.List;

class CategoryAdapter extends BaseAdapter
{
    private static final String TAG = CategoryAdapter.class.getSimpleName();

    /**
     * Returned by getItemId for the trailing add card, which has no stored category id.
     */
    private static final long ADD_NEW_ITEM_ID = -1;

    private final Context mContext;

    private final List<Category> mCategories;

    public CategoryAdapter(@NonNull final Context context)
    {
        mContext = context;
        mCategories = new ArrayList<>();
    }

    public void reload(final long locale)
    {
        // Clearing first means the old categories are gone even if the fetch below throws.
        mCategories.clear();

        try {
            mCategories.addAll(CategoryFetcher.fetchCategories(locale));
        }
        catch (SQLDataException ex) {
            Log.e(TAG, "Error fetching categories", ex);
            // SQLDataException is checked, so it is rethrown as a RuntimeException and reload
            // declares nothing. notifyDataSetChanged is then skipped.
            throw new RuntimeException(ex);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // One cell more than there are categories. With 3 categories the grid has 4 cells, and
        // position 3 is the add card.
        return mCategories.size() + 1;
    }

    @Override
    public Object getItem(final int position)
    {
        // Returns null for the add card. Callers must check for null before casting to Category.
        return position == mCategories.size() ? null : mCategories.get(position);
    }

    @Override
    public long getItemId(final int position)
    {
        return position == mCategories.size() ? ADD_NEW_ITEM_ID : mCategories.get(position).getId();
    }

    @Override
    public View getView(final int position, @Nullable final View convertView,
            @NonNull final ViewGroup parent)
    {
        View view;

        // The add card reuses convertView when one is given, and otherwise inflates category_card
        // and gives its stack view the card's total size.
        if (position == mCategories.size())
        {
            view = convertView;
            if (view == null)
            {
                final LayoutInflater inflater =
                        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.category_card, null);
                final AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        mContext.getResources().getDimensionPixelSize(R.dimen.category_card_total_width),
                        mContext.getResources().getDimensionPixelSize(R.dimen.category_card_total_height_with_margin));
                view.findViewById(R.id.stack).setLayoutParams(lp);
            }

            // The button, image and text are set on every call, not only after inflation, so a
            // reused view is reset too.
            ImageButton button = view.findViewById(R.id.add_category_btn);

            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    // Passes false here, while the symbol grid's add card passes true.
                    AcquisitionUtils.acquireImage(mContext, false);
                }
            });

            button.setVisibility(View.VISIBLE);

            SimpleDraweeView imageView = view.findViewById(R.id.category_image);
            imageView.setVisibility(View.GONE);

            TextView textView = view.findViewById(R.id.category_text);
            String catName = mContext.getString(R.string.add_new_item);
            textView.setText(catName);

            // Sets the same width used for the stack's layout params, and applies it to reused
            // views as well.
            view.getLayoutParams().width =
                    mContext.getResources().getDimensionPixelSize(R.dimen.category_card_total_width);

            view.setContentDescription(catName);
        }
        else {
            // A real category builds its own card view, reusing convertView.
            view = mCategories.get(position).getCardView(mContext, convertView);
        }

        return view;
    }

    public void deleteCategory(final Category category, final long locale)
    {
        // Deletes from storage first, so the reload re-fetches the list without the category and
        // notifies the grid.
        CategoryFetcher.deleteCategory(category);
        reload(locale);
    }
}
