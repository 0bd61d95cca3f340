/*
 * A two-page ViewFlipper for browsing categories, opening one to list its symbols, and sending
 * symbols to the sentence. The constructor inflates the category page as child 0 and the symbol
 * page as child 1, and adds a header and footer to the category grid. initialise() must run next:
 * it creates both adapters, loads the categories and wires every listener. Tapping a category
 * records it, loads its symbols and flips forward, and the back button flips again. A long press
 * opens a confirmation dialog whose OK button flags the card as deleted, blacklists its symbols,
 * removes it from storage and clears the sentence.
 */
package com.dortero.symbols.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortero.avro.telemetry.deblois.events.CategoryOpenEvent;
import com.dortero.avro.telemetry.deblois.events.CategoryRemoveEvent;
import com.dortero.avro.telemetry.deblois.events.GridSymbolSelectEvent;
import com.dortero.avro.telemetry.deblois.events.SymbolRemoveEvent;
import com.dortero.symbols.R;
import com.dortero.symbols.cards.Card;
import com.dortero.symbols.cards.Category;
import com.dortero.symbols.cards.Symbol;
import com.dortero.symbols.sdk.SDKServiceHelper;
import com.dortero.symbols.sentence.SentenceController;
import com.dortero.symbols.storage.SymbolFetcher;
import com.dortero.symbols.telemetry.Telemetry;

import java.io.File;

public class PickerView extends ViewFlipper {

    private static final String TAG = PickerView.class.getSimpleName();

    /**
     * Page at index 0, holding the category grid.
     */
    private final View mCategoryContainer;
    /**
     * Page at index 1, holding the symbol grid and the back button.
     */
    private final View mSymbolContainer;

    private CategoryAdapter mCategoryAdapter;
    private SymbolAdapter mSymbolAdapter;

    private SDKServiceHelper mServiceHelper;
    private SentenceController mSentenceController;

    /**
     * Set on each category tap. Stays null until the first tap.
     */
    private Category mCurrentCategory;

    public PickerView(@NonNull final Context context)
    {
        this(context, null);
    }

    public PickerView(@NonNull final Context context, @Nullable final AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Both pages are inflated without being attached and then added in order, which fixes the
        // category page at index 0 and the symbol page at index 1.
        mCategoryContainer = inflater.inflate(R.layout.category_container, this, false);
        mSymbolContainer = inflater.inflate(R.layout.symbol_container, this, false);

        addView(mCategoryContainer);
        addView(mSymbolContainer);

        // These fades run on every showNext call.
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));

        final FooterGridView categoriesGrid = mCategoryContainer.findViewById(R.id.category_grid);

        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View footerView = layoutInflater.inflate(R.layout.category_grid_footer, null);
        categoriesGrid.addFooterView(footerView);

        final View headerView = layoutInflater.inflate(R.layout.category_grid_header, null);
        final SimpleDraweeView dummyView = headerView.findViewById(R.id.dummy_view);
        // The header's image view loads dummy.png from the app's private files directory.
        dummyView.setImageURI(Uri.fromFile(new File(context.getFilesDir(), "dummy.png")));

        categoriesGrid.addHeaderView(headerView);
    }

    public void initialise(@NonNull final SentenceController sentenceController,
            @NonNull final SDKServiceHelper serviceHelper, final long locale)
    {
        mServiceHelper = serviceHelper;
        mSentenceController = sentenceController;

        // The same grid ids are looked up again, here typed as plain GridView.
        final GridView categoryGrid = mCategoryContainer.findViewById(R.id.category_grid);
        final GridView symbolGrid = mSymbolContainer.findViewById(R.id.symbol_grid);

        Context context = getContext();
        mCategoryAdapter = new CategoryAdapter(context);
        mSymbolAdapter = new SymbolAdapter(context);

        // Categories load before the adapter is attached, so the grid's first layout already has
        // them. A storage error here surfaces as a RuntimeException from reload.
        mCategoryAdapter.reload(locale);
        categoryGrid.setAdapter(mCategoryAdapter);
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id)
            {
                // The "add new" card has no category behind it
                final Category category = (Category) mCategoryAdapter.getItem(position);
                if (category == null) {
                    return;
                }

                // Keep a reference to the category we're displaying symbols for
                mCurrentCategory = category;
                // Records the opened category's id.
                Telemetry.post(new CategoryOpenEvent(null, mCurrentCategory.getId()));

                // Symbols are loaded before the flip, so the page is filled when it fades in.
                // Setting the adapter again makes the grid rebuild from the first position.
                reloadCategorySymbols(mCurrentCategory, locale);
                symbolGrid.setAdapter(mSymbolAdapter);

                // From the category page (index 0) this moves to the symbol page (index 1).
                showNext();
            }
        });

        // Respond to the user long pressing an item to delete it
        categoryGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                Category deletedCategory = (Category) mCategoryAdapter.getItem(position);
                if (deletedCategory == null) {
                    // Returning false leaves the long press on the add card unconsumed, and no
                    // dialog opens.
                    return false;
                }

                Log.d(TAG, String.format("Confirming deletion of category %s (%d)", deletedCategory.getName(), deletedCategory.getId()));

                // true makes the dialog's text and its OK handler treat the card as a category.
                showDeletionConfirmationDialog(true, deletedCategory, locale);

                return true;
            }
        });

        // Attached now so the grid has an adapter before any category is chosen. Until then it
        // shows only the add card, since its symbol list is empty.
        symbolGrid.setAdapter(mSymbolAdapter);
        symbolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id)
            {
                // The "add new" card has no symbol behind it
                final Symbol symbol = (Symbol) mSymbolAdapter.getItem(position);
                if (symbol == null) {
                    return;
                }
                Telemetry.post(new GridSymbolSelectEvent(null));
                // The tapped item is handed to the sentence controller with the locale.
                mSentenceController.addToken(symbol, locale);
            }
        });

        // Respond to the user long pressing an item to delete it
        symbolGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Symbol deletedSymbol = (Symbol) mSymbolAdapter.getItem(position);
                if (deletedSymbol == null) {
                    // The add card has no symbol behind it, so the long press is not consumed.
                    return false;
                }

                Log.d(TAG, String.format("Confirming deletion of symbol %s (%d)", deletedSymbol.getName(), deletedSymbol.getId()));

                showDeletionConfirmationDialog(false, deletedSymbol, locale);

                return true;
            }
        });

        ImageButton backBtn = mSymbolContainer.findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Setting the category adapter again refreshes that grid. showNext then wraps from
                // index 1 back to index 0, because the flipper has two children.
                categoryGrid.setAdapter(mCategoryAdapter);
                showNext();
            }
        });
    }

    public void reloadCategorySymbols(@NonNull final Category category, final long locale) {
        // The adapter stores the category and re-fetches its symbols for the locale.
        mSymbolAdapter.setCategory(category, locale);
    }

    public void reloadCategories(final long locale)
    {
        mCategoryAdapter.reload(locale);
    }

    @NonNull
    public Category getCurrentCategory() {
        return mCurrentCategory;
    }

    // Displays a confirmation dialog after the user long-presses on a symbol or category
    private void showDeletionConfirmationDialog(boolean isCategory, @NonNull final Card deletedCard, final long locale)
    {
        // Wrap the context in the app's alert dialog style
        final Context context = getContext();
        final ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AppCompatAlertDialogStyle);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(themedContext);

        final String message;
        final int title;

        if (isCategory) {
            title = R.string.category_delete_dialog_title;
            // Both message strings take the card's name as their format argument.
            message = context.getResources().getString(R.string.category_delete_dialog_message, deletedCard.getName());
        } else {
            title = R.string.symbol_delete_dialog_title;
            message = context.getResources().getString(R.string.symbol_delete_dialog_message, deletedCard.getName());
        }

        dialogBuilder.setTitle(title);
        // The message is put inside a white font tag and parsed as HTML, so it is drawn in white.
        dialogBuilder.setMessage(Html.fromHtml("<font color='#FFFFFF'>" + message + "</font>"));
        // The listeners are null here. The real handlers are attached in onShow, because the
        // dialog's buttons can only be fetched once it is shown.
        dialogBuilder.setPositiveButton(android.R.string.ok, null);
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);

        final AlertDialog deleteDialog = dialogBuilder.create();

        // Back or a tap outside the dialog closes it without deleting anything.
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);

        deleteDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                final int buttonColor = context.getResources().getColor(R.color.alertdialog_highlight);

                final Button okButton = deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                final Button cancelButton = deleteDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                okButton.setTextColor(buttonColor);
                cancelButton.setTextColor(buttonColor);

                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if(isCategory) {
                            deleteCategory((Category) deletedCard, locale);
                        } else {
                            deleteSymbol((Symbol) deletedCard, locale);
                        }

                        // The dialog closes only after the deletion has run.
                        deleteDialog.dismiss();
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Log.d(TAG, String.format("Canceling deletion of %s: %s", isCategory ? "category" : "symbol", deletedCard.getName()));
                        deleteDialog.cancel();
                    }
                });
            }
        });

        deleteDialog.show();
    }

    private void deleteSymbol(@NonNull final Symbol symbol, final long locale) {
        Log.d(TAG, String.format("Deleting symbol: %s", symbol.getName()));
        // Records the symbol's category id and its own id.
        Telemetry.post(new SymbolRemoveEvent(null, symbol.getCategory().getId(), symbol.getId()));

        // The in-memory symbol is flagged as deleted before it goes to the blacklist and to the
        // adapter's storage deletion.
        symbol.setDeleted(true);

        mServiceHelper.addToBlacklist(symbol);

        // Delete the symbol and refresh the symbols the SymbolAdapter has stored in memory:
        mSymbolAdapter.deleteSymbol(symbol, locale);

        // Remove any images from the Sentence view:
        mSentenceController.removeAllTokens(true, locale);
    }

    private void deleteCategory(@NonNull final Category category, final long locale) {
        Log.d(TAG, String.format("Deleting category: %s", category.getName()));
        Telemetry.post(new CategoryRemoveEvent(null, category.getId()));

        // Each symbol that SymbolFetcher returns for this category and locale is then flagged and
        // blacklisted, before the category itself is deleted.
        category.setDeleted(true);

        // Flag all the category's symbols as deleted and add them to the blacklist.
        for (final Symbol symbol : SymbolFetcher.fetchByCategory(category, locale)) {
            symbol.setDeleted(true);
            mServiceHelper.addToBlacklist(symbol);
        }

        // Delete the category and reload the category list:
        mCategoryAdapter.deleteCategory(category, locale);

        // Remove any images from the Sentence view:
        mSentenceController.removeAllTokens(true, locale);

    }
}
