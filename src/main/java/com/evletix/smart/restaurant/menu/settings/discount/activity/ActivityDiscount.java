/*
 * Sets product discounts in one of two modes: a single flat percentage for all products, kept in
 * preferences, or a per-item discount chosen on a seek bar and written to the database. Items are
 * read from the database into static lists that back two horizontal lists, one of categories and
 * one of items; picking a category or pausing one second after typing a name reloads the item
 * list. The seek bar counts in tenths, so every value shown is its progress divided by ten. Moving
 * to another item compares the shown after-discount value with the stored one and offers to save
 * the difference. onCreate must build the lists before the adapters and finishes by applying the
 * saved flat-mode state.
 */
package com.evletix.smart.restaurant.menu.settings.discount.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.evletix.smart.restaurant.menu.settings.discount.adapters.CategoryDiscountListAdapter;
import com.evletix.smart.restaurant.menu.settings.discount.adapters.DiscountItemDetailsAdapters;
import com.evletix.smart.restaurant.menu.utilities.DBHelper;
import com.evletix.smart.restaurant.menu.utilities.DividerItemDecoration;
import com.evletix.smart.restaurant.menu.utilities.PreferenceManager;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.ItemDetails;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ActivityDiscount extends AppCompatActivity {
    TextView current_value_for_tv;
    TextView flatdicount;
    TextView current_value_after;
    TextView current_value_tv;
    TextView value_after_discount_tv;
    TextView currentValTV;
    TextView progessbarMaxTV;

    SeekBar progressSeekBar;
    ImageView plus;
    ImageView minus;
    TextView empty;
    AlertDialog dialogSaveItem;

    /**
     * Row positions the item adapter is told to refresh on a selection; they start at -1 and are
     * set to 0 before the first item is selected in code.
     */
    public static int currentPOS = -1;
    public static int previousPOS = -1;

    //Tax Disount---------
    LinearLayout product_category_ll;
    LinearLayout product_details_ll;
    EditText item_name_search;
    /**
     * Set true before every text change and false once the one-second timer finishes.
     */
    boolean isTyping = true;
    String item_sub_name = "";
    /**
     * The category last picked, "all" at the start. A cleared search shows its items again.
     */
    String selectedCategory;
    LabeledSwitch switch_flat_value;
    /**
     * The item whose price and discount the labels and seek bar currently show; null when none is
     * shown, which also skips the save check on the next selection.
     */
    public static ItemDetails currentItemDetails;
    CategoryDiscountListAdapter categoryDiscountListAdapter;
    RecyclerView rvAllCategoryName;
    DiscountItemDetailsAdapters discountItemDetailsAdapters;
    RecyclerView rvAllItemDetails;

    /**
     * Index 0 holds the localized "all" label; the real category names follow from index 1.
     */
    public static List<String> allCategories;
    public static List<ItemDetails> homeItemDetailsList;
    /**
     * Set to true in onCreate, so per-item discounts are edited as a percentage of the price.
     */
    boolean isPercentage;
    /**
     * True while the flat discount to all products is on; then the seek bar edits the stored flat
     * percentage instead of an item.
     */
    boolean isFlatDiscount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);

        flatdicount = findViewById(R.id.flatdicount);
        flatdicount.setText(getResources().getString(R.string.flat_discount_to_all_product));
        //-----
        current_value_after = findViewById(R.id.current_value_after);
        current_value_after.setText(getResources().getString(R.string.current_item_value_after_discount));

        //db
        if (Utils.mDBHelper == null) {
            Utils.mDBHelper = new DBHelper(this);
        }
        //Preference Manager
        if (Utils.mPreferenceManager == null) {
            Utils.mPreferenceManager = new PreferenceManager(this);
        }
        //TOolbar
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.discount_settings));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        selectedCategory = getResources().getString(R.string.all);
        // One-second single-shot timer used as a debounce: each keystroke restarts it, so the
        // search runs one second after the last change.
        CountDownTimer isTypingTimmer = new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                item_sub_name = item_name_search.getText().toString();
                isTyping = false;
                // A non-empty name ignores the category; a cleared one shows the picked category.
                updateHomeItemDetailsList(selectedCategory, item_name_search.getText().toString());
            }
        };

        minus = findViewById(R.id.minus);
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons step the bar by one tenth, kept within 0 and the maximum; for
                // example progress 255 (25.5%) becomes 254 (25.4%).
                if (progressSeekBar.getProgress() > 0) {
                    progressSeekBar.setProgress(progressSeekBar.getProgress() - 1);
                }
            }
        });
        plus = findViewById(R.id.plus);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressSeekBar.getProgress() < progressSeekBar.getMax()) {
                    progressSeekBar.setProgress(progressSeekBar.getProgress() + 1);
                }
            }
        });

        progressSeekBar = findViewById(R.id.progressSeekBar);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int tenths, boolean fromUser) {
                // Progress is in tenths: 255 becomes 25.5, which is a percentage or an amount
                // depending on the mode.
                float progress = (float) tenths / 10;
                if (!isFlatDiscount) {
                    // Percentage mode: with price 40 and progress 125 (12.5%), the label shows 40
                    // - 5 = 35.0.
                    if (isPercentage) {
                        String text = progress + "%";
                        currentValTV.setText(text);
                        try {
                            value_after_discount_tv.setText(Utils.round(currentItemDetails.getItem_price() - (currentItemDetails.getItem_price() * progress / 100), 2) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Amount mode: the value is a currency amount, so price 40 and progress 50
                        // show 5.0 and 35.0.
                        currentValTV.setText(progress + "");
                        value_after_discount_tv.setText((Utils.round(currentItemDetails.getItem_price() - progress, 2)) + "");
                    }
                } else {
                    // In flat mode each move is stored at once as the flat percentage; no item
                    // label is touched.
                    String text = progress + "%";
                    currentValTV.setText(text);
                    Utils.mPreferenceManager.setFlatDiscountVal(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        current_value_for_tv = findViewById(R.id.current_value_for_tv);
        current_value_tv = findViewById(R.id.current_value_tv);
        value_after_discount_tv = findViewById(R.id.value_after_discount_tv);
        currentValTV = findViewById(R.id.currentValTV);
        progessbarMaxTV = findViewById(R.id.progessbarMaxTV);
        empty = findViewById(R.id.empty);

        item_name_search = findViewById(R.id.item_name_search);
        item_name_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Raising the flag before each change means onTextChanged always sees it set.
                isTyping = true;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // cancel then start resets the countdown to a full second.
                if (isTyping) {
                    isTypingTimmer.cancel();
                    isTypingTimmer.start();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //Tax Discount
        product_category_ll = findViewById(R.id.product_category_ll);
        product_details_ll = findViewById(R.id.product_details_ll);
        switch_flat_value = findViewById(R.id.switch_flat_value);
        switch_flat_value.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, boolean isOn) {
                Log.d("", "");
                if (!isOn) {
                    // Leaving flat mode drops the item shown earlier, so the first-item selection
                    // that follows runs no save check against it.
                    if (isFlatDiscount) { //If earlier it was On
                        currentItemDetails = null;
                    }
                }
                isFlatDiscount = isOn;
                // The switch state is persisted so the next launch restores the same mode.
                Utils.mPreferenceManager.setFlatDiscount(isFlatDiscount);
                afterSwitchedDescisionFlatTax(isFlatDiscount);
            }
        });
        isPercentage = true;


        // 1000 tenths is 100%; onCreate starts in percentage mode.
        progressSeekBar.setMax(1000);
        progessbarMaxTV.setText("100%");
        // Must run before both adapters are built, since they take the static lists it creates,
        // and after empty is found, since it sets that view's visibility.
        initAllCatItem();

        //All Categories List
        rvAllCategoryName = findViewById(R.id.rvAllCategoryName);
        categoryDiscountListAdapter = new CategoryDiscountListAdapter(ActivityDiscount.allCategories, this) {
            @Override
            public void onClickItem(String productCategoryName, int selectedIndex) {
                selectedCategory = productCategoryName;
                // The search text is passed too, so a typed name still overrides the picked
                // category.
                updateHomeItemDetailsList(productCategoryName, item_name_search.getText().toString());
                try {
                    // Selecting the first item of the category's list runs the save check for the
                    // item being left.
                    currentPOS = 0;
                    previousPOS = 0;
                    // The first item is selected in code as if clicked; an empty list throws here
                    // and falls into the catch.
                    discountItemDetailsAdapters.onClickItem(homeItemDetailsList.get(0));
                } catch (Exception e) {
                    // An empty list clears the labels and drops the item they showed.
                    current_value_for_tv.setText(getResources().getString(R.string.current_item_value) + " ");
                    current_value_tv.setText("");
                    value_after_discount_tv.setText("");
                    currentItemDetails = null;
                }
                //Setting for Bills Categories
                notifyItemChanged(Utils.getmPreferenceManager(ActivityDiscount.this).getTaxDiscountCategorySelectedIndex());
                Utils.getmPreferenceManager(ActivityDiscount.this).setTaxDiscountCategorySelectedIndex(selectedIndex);
                notifyItemChanged(Utils.getmPreferenceManager(ActivityDiscount.this).getTaxDiscountCategorySelectedIndex());
            }
        };
        rvAllCategoryName.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvAllCategoryName.setLayoutManager(categoryLayoutManager);
        rvAllCategoryName.addItemDecoration(new DividerItemDecoration(this));
        rvAllCategoryName.setAdapter(ActivityDiscount.this.categoryDiscountListAdapter);

        //All Item details List
        rvAllItemDetails = findViewById(R.id.rvAllItemDetails);
        // Built with the list filled by initAllCatItem; later reloads swap in new lists through
        // UpdateLISTS.
        ActivityDiscount.this.discountItemDetailsAdapters = new DiscountItemDetailsAdapters(ActivityDiscount.this, ActivityDiscount.homeItemDetailsList) {
            @Override
            public void onClickItem(ItemDetails itemDetails) {
                try {
                    //Save item if required
                    if (currentItemDetails != null) {
                        // A change is detected when the shown after-discount value is no longer
                        // the price less the stored discount, rounded as the label shows it. For
                        // example, price 40 with stored discount 0 and shown value 35 triggers the
                        // save prompt.
                        if (Utils.round(currentItemDetails.getItem_price() - currentItemDetails.getDiscount_amount(), 2) != Double.parseDouble(value_after_discount_tv.getText().toString())) { //Save item before changed
                            // The dialog receives the shown value; on Yes it becomes the item's
                            // new discount.
                            saveCurrentItem(currentItemDetails, Double.parseDouble(value_after_discount_tv.getText().toString()));
                        }
                    }
                    // Set before the seek bar is moved, so the change listener it triggers
                    // computes against the new item.
                    currentItemDetails = itemDetails;
                    notifyItemChanged(currentPOS);
                    notifyItemChanged(previousPOS);

                    if (currentItemDetails != null && !isPercentage) {
                        // Amount mode scales the bar to the price in tenths; price 12.35 gives
                        // 123.5, which the int cast makes 123.
                        progressSeekBar.setMax((int) (currentItemDetails.getItem_price() * 10));
                        progressSeekBar.setProgress((int) (currentItemDetails.getDiscount_amount() * 10));
                        progessbarMaxTV.setText(currentItemDetails.getItem_price() + "");
                    } else {
                        progressSeekBar.setMax(1000);
                        try {
                            // Stored discount as tenths of a percent: price 40 with discount 4
                            // gives 4 * 1000 / 40 = 100, that is 10.0%. A zero price or null item
                            // lands in the catch and leaves progress unchanged.
                            progressSeekBar.setProgress((int) (Utils.round(((currentItemDetails.getDiscount_amount() * 1000) / currentItemDetails.getItem_price()), 2)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progessbarMaxTV.setText("100%");
                    }
                    // Overwrites what the change listener just wrote from the whole-tenth
                    // progress. For price 30 and discount 1 the progress is about 33.3, cast to
                    // 33, and the listener shows 29.01; this line restores 29.0, so the next save
                    // check finds no change.
                    value_after_discount_tv.setText((Utils.round(currentItemDetails.getItem_price() - currentItemDetails.getDiscount_amount(), 2)) + "");
                    current_value_for_tv.setText(getResources().getString(R.string.current_item_value) + " " + currentItemDetails.getItem_name());
                    current_value_tv.setText((currentItemDetails.getItem_price()) + "");
                } catch (Exception e) {
                    // Any failure here, such as a null item or a label that does not parse as a
                    // number, is only logged; later steps of the handler are skipped.
                    e.printStackTrace();
                }
            }
        };
        rvAllItemDetails.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager itemLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvAllItemDetails.setLayoutManager(itemLayoutManager);
        rvAllItemDetails.addItemDecoration(new DividerItemDecoration(this));
        rvAllItemDetails.setAdapter(ActivityDiscount.this.discountItemDetailsAdapters);

        isFlatDiscount = Utils.mPreferenceManager.getFlatDiscount();
        switch_flat_value.setOn(isFlatDiscount);
        afterSwitchedDescisionFlatTax(isFlatDiscount);
    }

    /*Tax Discount related Methods*/
    public void initAllCatItem() {
        // Clears the shown item, so the first selection after a rebuild skips the save check.
        currentItemDetails = null;
        allCategories = new ArrayList<>();
        homeItemDetailsList = new ArrayList<>();

        allCategories.add(getResources().getString(R.string.all));
        allCategories.addAll(Utils.getAllCategoriesName());
        // Starts at 1 to skip the "all" label; a category whose query throws SQLException is
        // skipped and the rest still load.
        for (int i = 1; i < allCategories.size(); i++) {
            List<ItemDetails> tempItemDetailsList = new ArrayList<>();
            try {
                tempItemDetailsList = Utils.mDBHelper.getBillItemByCategories(ItemDetails.class, allCategories.get(i));
                homeItemDetailsList.addAll(tempItemDetailsList);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        // Both adapters are null on the call from onCreate, so then only the lists are built.
        if (this.categoryDiscountListAdapter != null) {
            this.categoryDiscountListAdapter.UpdateLISTS(ActivityDiscount.allCategories);
            this.categoryDiscountListAdapter.notifyDataSetChanged();
        }
        //All Item details List
        if (this.discountItemDetailsAdapters != null) {
            this.discountItemDetailsAdapters.UpdateLISTS(ActivityDiscount.homeItemDetailsList);
            this.discountItemDetailsAdapters.notifyDataSetChanged();
        }
        if (homeItemDetailsList.size() > 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the item list for a category or, when itemName is non-empty, for a name match
     * across all categories. A new list is made each time, so the adapter is handed the new
     * reference before refreshing.
     */
    public void updateHomeItemDetailsList(String categoryName, String itemName) {
        List<ItemDetails> tempItemDetailsList;
        ActivityDiscount.homeItemDetailsList = new ArrayList<>();
        tempItemDetailsList = new ArrayList<>();
        if (itemName.length() == 0) {
            // Case-insensitive match on the localized "all" label loads every category, one query
            // each, in list order.
            if (categoryName.equalsIgnoreCase(getResources().getString(R.string.all))) {
                for (int i = 1; i < allCategories.size(); i++) {
                    try {
                        tempItemDetailsList = Utils.mDBHelper.getBillItemByCategories(ItemDetails.class, allCategories.get(i));
                        homeItemDetailsList.addAll(tempItemDetailsList);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                try {
                    tempItemDetailsList = Utils.mDBHelper.getBillItemByCategories(ItemDetails.class, categoryName);
                    homeItemDetailsList.addAll(tempItemDetailsList);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                tempItemDetailsList = Utils.mDBHelper.getItemDetailsByItemName(ItemDetails.class, itemName);
                homeItemDetailsList.addAll(tempItemDetailsList);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        //All Item details List
        if (this.discountItemDetailsAdapters != null) {
            this.discountItemDetailsAdapters.UpdateLISTS(ActivityDiscount.homeItemDetailsList);
            this.discountItemDetailsAdapters.notifyDataSetChanged();
        }
        if (homeItemDetailsList.size() > 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }
    }


    //Dialogs---------------------------

    public void saveCurrentItem(final ItemDetails itemDetails, final double priceAfterDiscount) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View alertLayout = inflater.inflate(R.layout.dialog_asking_yes_no, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);

        TextView genaral_message = alertLayout.findViewById(R.id.genaral_message);
        genaral_message.setText(getResources().getString(R.string.wanna_save_current_item_discount));

        Button yesbtn = alertLayout.findViewById(R.id.yesbtn);
        Button nobtn = alertLayout.findViewById(R.id.nobtn);

        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The discount is stored as an amount: price 40 with after-discount 35 stores
                    // 5.
                    itemDetails.setDiscount_amount(itemDetails.getItem_price() - priceAfterDiscount);
                    // If saving throws, the error is logged, no message is shown, and the dialog
                    // still closes.
                    Utils.mDBHelper.createOrUpdate(itemDetails);
                    Utils.showGenaralMessage(ActivityDiscount.this, "", getResources().getString(R.string.data_has_been_saved_only));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialogSaveItem.cancel();
            }
        });
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSaveItem.cancel();
            }
        });
        dialogSaveItem = alert.create();
        dialogSaveItem.show();
        // The window exists only after show, so its background is set after that call.
        dialogSaveItem.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Applies the flat switch state to the screen. On, it hides the category and item lists and
     * loads the stored percentage into the bar; off, it shows them and selects the first item, or
     * clears the labels when there is none.
     */
    public void afterSwitchedDescisionFlatTax(boolean isChecked) {
        if (isChecked) {
            product_category_ll.setVisibility(View.GONE);
            product_details_ll.setVisibility(View.GONE);
            progressSeekBar.setMax(1000);
            progessbarMaxTV.setText("100%");
            // Stored percentage back to tenths: 12.5 becomes progress 125.
            progressSeekBar.setProgress((int) (Utils.mPreferenceManager.getFlatDiscountVal() * 10));
        } else {
            if (currentItemDetails != null) {
                // Uses the shown item's price as the bar's maximum; the first-item selection below
                // then sets the bar again for the current mode.
                progressSeekBar.setMax((int) (currentItemDetails.getItem_price() * 10));
                progessbarMaxTV.setText(currentItemDetails.getItem_price() + "");
            }
            product_category_ll.setVisibility(View.VISIBLE);
            product_details_ll.setVisibility(View.VISIBLE);
            try {
                // Both positions are set to 0 so the item refreshes in the click handler hit the
                // first row.
                currentPOS = 0;
                previousPOS = 0;
                discountItemDetailsAdapters.onClickItem(homeItemDetailsList.get(0));
            } catch (Exception e) {
                // Unlike the category handler's empty case, this keeps currentItemDetails as it
                // was.
                current_value_for_tv.setText(getResources().getString(R.string.current_item_value) + " ");
                current_value_tv.setText("");
                value_after_discount_tv.setText("");
            }
        }
    }
}
