/*
 * Lets the user set tax on menu items in one of two ways: a single flat percentage kept in
 * preferences for all products, or a per-item tax chosen on a seek bar and saved to the database.
 * Categories and their items fill two horizontal lists. Picking a category, or typing a name with
 * a one-second pause, reloads the item list, and picking an item loads its price and tax into the
 * seek bar panel. The seek bar counts tenths, so progress divided by ten is the percentage or
 * amount shown. When the user moves to another item after changing the value, a dialog offers to
 * write the new tax back.
 */
package com.evletix.smart.restaurant.menu.settings.tax;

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
import com.evletix.smart.restaurant.menu.settings.tax.adapters.CategoryTaxListAdapter;
import com.evletix.smart.restaurant.menu.settings.tax.adapters.TaxItemDetailsAdapters;
import com.evletix.smart.restaurant.menu.utilities.DBHelper;
import com.evletix.smart.restaurant.menu.utilities.DividerItemDecoration;
import com.evletix.smart.restaurant.menu.utilities.PreferenceManager;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.ItemDetails;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ActivityTax extends AppCompatActivity {


    RecyclerView rvAllCategoryName;
    CategoryTaxListAdapter categoryTaxListAdapter;
    /**
     * Items of the current category or search. Each reload replaces the list instead of clearing
     * it, and the adapter is handed the new list. Being public static, it is visible to other
     * classes.
     */
    public static List<ItemDetails> homeItemDetailsList;


    /**
     * The "all" label sits at index 0, followed by the names from Utils.getAllCategoriesName.
     */
    public static List<String> allCategories;
    ImageView plus, minus;
    SeekBar progressSeekBar;
    TextView value_after_tax_tv, current_value_for_tv, current_value_tv;

    RecyclerView rvAllItemDetails;
    TaxItemDetailsAdapters taxItemDetailsAdapters;


    /**
     * Row positions the item adapter redraws on each selection. Both are set to 0 when a category
     * is picked or flat mode is turned off.
     */
    public static int currentPOS = -1;
    public static int previousPOS = -1;
    /**
     * Item whose values fill the panel. When it is null no item is shown, and the unsaved-change
     * check is skipped.
     */
    public static ItemDetails currentItemDetails;
    /**
     * Holds the item price minus the tax on the panel. saveCurrentItem subtracts it from the price
     * to get the tax to store. At price 200 and 12.5% it is 175, which gives a stored tax of 25.
     */
    double currentSavedTax = 0;

    TextView progessbarMaxTV, current_value_after, currentValTV;
    TextView flatdicount;
    /**
     * isFlatTax mirrors the switch and preferences. isPercentage picks percent or absolute amounts
     * for the per-item seek bar, and onCreate sets it to true.
     */
    boolean isFlatTax, isPercentage;

    /**
     * True while text is being edited. Only then does a change restart the search timer.
     */
    boolean isTyping = true;
    TextView empty;
    String item_sub_name = "";

    /**
     * The category last picked, "all" at the start. A cleared search shows its items again.
     */
    String selectedCategory;

    EditText item_name_search;

    LabeledSwitch switch_flat_value;

    LinearLayout product_category_ll, product_details_ll;

    AlertDialog dialogSaveItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);

        flatdicount = findViewById(R.id.flatdicount);
        flatdicount.setText(getResources().getString(R.string.flat_tax_to_all_product));

        current_value_after = findViewById(R.id.current_value_after);
        current_value_after.setText(getResources().getString(R.string.current_item_value_after_tax));


        // The shared database and preference helpers are created once and then reused. The loading
        // below needs both.
        if (Utils.mDBHelper == null) {
            Utils.mDBHelper = new DBHelper(this);
        }
        if (Utils.mPreferenceManager == null) {
            Utils.mPreferenceManager = new PreferenceManager(this);
        }


        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.tax_settings));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Start with the "all" entry, the first element of allCategories.
        selectedCategory = getResources().getString(R.string.all);
        // One-second pause detector. Each text change restarts the timer, so the search runs only
        // after a full second with no typing.
        final CountDownTimer isTypingTimmer = new CountDownTimer(1000, 1000) {
            @Override

            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {
                item_sub_name = item_name_search.getText().toString();
                isTyping = false;
                // Empty text falls back to the selected category. Any other text searches by item
                // name.
                updateHomeItemDetailsList(selectedCategory, item_name_search.getText().toString());
            }
        };



        minus = findViewById(R.id.minus);
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down one tenth, stopping at 0.
                if (progressSeekBar.getProgress() > 0) {
                    progressSeekBar.setProgress(progressSeekBar.getProgress() - 1);
                }
            }
        });

        plus = findViewById(R.id.plus);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps up one tenth, stopping at the bar's current max, which depends on the
                // mode.
                if (progressSeekBar.getProgress() < progressSeekBar.getMax()) {
                    progressSeekBar.setProgress(progressSeekBar.getProgress() + 1);
                }
            }
        });

        progressSeekBar = findViewById(R.id.progressSeekBar);
        progressSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Progress is in tenths, so 125 becomes 12.5.
                        float percentage100 = progress / 10f;
                        if (!isFlatTax) {
                            // Per-item percent: at price 200 and 12.5, the panel shows 225.0 and
                            // currentSavedTax becomes 175.0.
                            if (isPercentage) {

                                currentValTV.setText("" + percentage100 + "%");

                                // A null currentItemDetails, as when no item is selected, throws
                                // here. The catch then leaves the panel's old text in place.
                                try {
                                    value_after_tax_tv.setText("" + Utils.round(currentItemDetails.getItem_price() + currentItemDetails.getItem_price() * percentage100 / 100, 2) + "");
                                    currentSavedTax = Utils.round(currentItemDetails.getItem_price() - currentItemDetails.getItem_price() * percentage100 / 100, 2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // Per-item amount: progress counts tenths of a unit added to the
                                // price. At price 40 and progress 55, the panel shows 45.5 and
                                // currentSavedTax becomes 34.5.
                                currentValTV.setText("" + percentage100 + "");

                                value_after_tax_tv.setText("" + Utils.round(currentItemDetails.getItem_price() + percentage100, 2));
                                currentSavedTax = Utils.round(currentItemDetails.getItem_price() - percentage100, 2);
                            }
                        } else {
                            // Flat mode writes each new value to preferences at once, with no save
                            // dialog.
                            currentValTV.setText("" + percentage100 + "%");
                            Utils.mPreferenceManager.setFlatTaxVal(percentage100);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                }
        );


        value_after_tax_tv = findViewById(R.id.value_after_discount_tv);
        current_value_for_tv = findViewById(R.id.current_value_for_tv);
        current_value_tv = findViewById(R.id.current_value_tv);
        currentValTV = findViewById(R.id.currentValTV);

        progessbarMaxTV = findViewById(R.id.progessbarMaxTV);
        empty = findViewById(R.id.empty);
        item_name_search = findViewById(R.id.item_name_search);
        item_name_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Marks typing before every edit, so the check below restarts the timer for each
                // change.
                isTyping = true;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (isTyping) {
                    // Cancelling and then starting restarts the full second, so rapid keystrokes
                    // lead to a single search.
                    isTypingTimmer.cancel();
                    isTypingTimmer.start();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });

        product_category_ll = findViewById(R.id.product_category_ll);
        product_details_ll = findViewById(R.id.product_details_ll);


        switch_flat_value = findViewById(R.id.switch_flat_value);
        switch_flat_value.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, boolean isOn) {
                Log.d("", "");
                // Turning flat mode off drops the selected item. The first-item selection in
                // afterSwitchedDescisionFlatTax then skips the unsaved-change check.
                if (!isOn && isFlatTax) {
                    currentItemDetails = null;
                }
                isFlatTax = isOn;

                // The choice is stored before the layout changes, so a later launch restores it.
                Utils.mPreferenceManager.setFlatTax(isFlatTax);
                afterSwitchedDescisionFlatTax(isFlatTax);

            }
        });

        // Per-item values start in percent, 0 to 100.0 in tenths.
        isPercentage = true;
        progressSeekBar.setMax(1000);//as because max 100.0
        progessbarMaxTV.setText("100%");


        // This must run before the adapters below are built, because it fills the static lists
        // they are given. While the adapters are still null, it skips notifying them.
        initAllCatItem();

        //All Categories
        rvAllCategoryName = findViewById(R.id.rvAllCategoryName);
        categoryTaxListAdapter = new CategoryTaxListAdapter(allCategories, ActivityTax.this) {
            @Override
            public void onClickItem(String text, int pos) {

                selectedCategory = text;
                // Any text in the search field takes precedence over the category in this reload.
                updateHomeItemDetailsList(text, item_name_search.getText().toString());
                try {
                    // Selects the first item of the category's list. An empty list throws, and the
                    // catch clears the value panel and drops the item it showed.
                    currentPOS = 0;
                    // With both positions at 0, the item click redraws only the first row. The
                    // reload has already redrawn the whole list.
                    previousPOS = currentPOS;
                    taxItemDetailsAdapters.onClickItem(homeItemDetailsList.get(0));
                } catch (Exception e) {
                    current_value_for_tv.setText(getResources().getString(R.string.current_item_value) + " ");
                    current_value_tv.setText("");
                    value_after_tax_tv.setText("");
                    currentSavedTax = 0;
                    currentItemDetails = null;
                }

                // Redraws the old highlighted category, stores the new index, then redraws that
                // one, so both chips update. The stored index is read before and after the change,
                // so this order matters.
                categoryTaxListAdapter.notifyItemChanged(Utils.getmPreferenceManager(ActivityTax.this).getTaxDiscountCategorySelectedIndex());
                Utils.getmPreferenceManager(ActivityTax.this).setTaxDiscountCategorySelectedIndex(pos);
                categoryTaxListAdapter.notifyItemChanged(Utils.getmPreferenceManager(ActivityTax.this).getTaxDiscountCategorySelectedIndex());
            }
        };

        rvAllCategoryName.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ActivityTax.this, LinearLayoutManager.HORIZONTAL, false);
        rvAllCategoryName.setLayoutManager(mLayoutManager);
        rvAllCategoryName.addItemDecoration(new DividerItemDecoration(ActivityTax.this));
        rvAllCategoryName.setAdapter(categoryTaxListAdapter);


        rvAllItemDetails = findViewById(R.id.rvAllItemDetails);
        // Handles taps on item rows. It is also called directly to select the first row after a
        // category pick or when flat mode is turned off.
        taxItemDetailsAdapters = new TaxItemDetailsAdapters(ActivityTax.this, homeItemDetailsList) {
            @Override
            public void onClickItem(ItemDetails itemDetails) {

                try {
                    if (currentItemDetails != null) {
                        // A non-numeric shown value throws here. The outer catch then leaves the
                        // selection unchanged.
                        double item_price_after_tax = Double.parseDouble(value_after_tax_tv.getText().toString());
                        // Ask to save when the shown value differs from the stored tax, rounded
                        // as the panel shows it
                        if (Utils.round(currentItemDetails.getItem_price() + currentItemDetails.getTax_amount(), 2) != item_price_after_tax) {
                            // The dialog does not block. The new item is shown at once, and the
                            // dialog keeps the old item and the currentSavedTax value of this
                            // moment, so a later Yes saves those.
                            saveCurrentItem(currentItemDetails, currentSavedTax);
                        }
                    }
                    // The new item becomes current before the seek bar is set, because setProgress
                    // calls onProgressChanged, which reads currentItemDetails.
                    currentItemDetails = itemDetails;
                    taxItemDetailsAdapters.notifyItemChanged(currentPOS);
                    taxItemDetailsAdapters.notifyItemChanged(previousPOS);
                    if (currentItemDetails != null && !isPercentage) {
                        // Amount mode: the bar's max is the price in tenths, so a 40.00 item
                        // allows 400 steps, from 0 to 40.0.
                        progressSeekBar.setMax((int) (currentItemDetails.getItem_price() * 10));
                        progressSeekBar.setProgress((int) (currentItemDetails.getTax_amount() * 10));
                        progessbarMaxTV.setText("" + currentItemDetails.getItem_price());
                    } else {
                        progressSeekBar.setMax(1000);


                        try {
                            // The stored tax is turned into tenths of a percent of the price: a
                            // tax of 25 on 200 gives 125, which is 12.5%. A null item throws here,
                            // and the catch skips only the bar.
                            double percentage100 = Utils.round(currentItemDetails.getTax_amount() * 1000 / currentItemDetails.getItem_price(), 2);
                            progressSeekBar.setProgress((int) percentage100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        progessbarMaxTV.setText("100%");
                    }

                    // These values are set again after setProgress, so the panel shows the stored
                    // tax and not a value rebuilt from the rounded progress. They also cover the
                    // case where the progress did not change and the listener never ran.
                    value_after_tax_tv.setText("" + Utils.round(currentItemDetails.getItem_price() + currentItemDetails.getTax_amount(), 2));
                    currentSavedTax = Utils.round(currentItemDetails.getItem_price() - currentItemDetails.getTax_amount(), 2);
                    current_value_for_tv.setText(getResources().getString(R.string.current_item_value) + " " + currentItemDetails.getItem_name());
                    current_value_tv.setText("" + currentItemDetails.getItem_price());


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };
        rvAllItemDetails.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(ActivityTax.this, LinearLayoutManager.HORIZONTAL, false);
        rvAllItemDetails.setLayoutManager(mLayoutManager1);
        rvAllItemDetails.addItemDecoration(new DividerItemDecoration(ActivityTax.this));
        rvAllItemDetails.setAdapter(taxItemDetailsAdapters);

        // The saved switch state is applied last, after both adapters exist, because the per-item
        // branch calls the item adapter.
        isFlatTax = Utils.mPreferenceManager.getFlatTax();
        switch_flat_value.setOn(isFlatTax);
        afterSwitchedDescisionFlatTax(isFlatTax);
    }

    /**
     * Rebuilds both static lists: the category names behind the "all" entry, and the items of
     * every category joined into one list.
     */
    public void initAllCatItem() {
        currentItemDetails = null;
        allCategories = new ArrayList<String>();
        homeItemDetailsList = new ArrayList<ItemDetails>();

        allCategories.add(getResources().getString(R.string.all));
        allCategories.addAll(Utils.getAllCategoriesName());
        // Starts at 1 to skip the "all" label. A category whose query fails is skipped, and
        // loading goes on with the rest.
        for (int i = 1; i < allCategories.size(); i++) {
            List<ItemDetails> declareTaxItemDetailsList = new ArrayList<>();

            try {
                declareTaxItemDetailsList = Utils.mDBHelper.getBillItemByCategories(ItemDetails.class, allCategories.get(i));
                homeItemDetailsList.addAll(declareTaxItemDetailsList);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // The adapters are null on the first call from onCreate, so only later calls push the new
        // lists to them.
        if (categoryTaxListAdapter != null) {
            categoryTaxListAdapter.UpdateLISTS(allCategories);
            categoryTaxListAdapter.notifyDataSetChanged();
        }


        if (taxItemDetailsAdapters != null) {
            taxItemDetailsAdapters.UpdateLISTS(homeItemDetailsList);
            taxItemDetailsAdapters.notifyDataSetChanged();
        }
        // The empty view shows whenever no item was loaded.
        if (homeItemDetailsList.size() <= 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }

    }

    /**
     * Reloads items in one of three ways: for every category when the "all" label is given (case
     * ignored), for one category otherwise, or by item name when item_name is not empty. In the
     * last case, category is not used.
     */
    public void updateHomeItemDetailsList(String category, String item_name) {
        // A fresh list is built instead of clearing the old one, and the adapter receives this new
        // list through UpdateLISTS.
        homeItemDetailsList = new ArrayList<ItemDetails>();
        List<ItemDetails> declareTaxItemDetailsList = new ArrayList<>();

        if (item_name.length() == 0) {
            if (category.equalsIgnoreCase(getResources().getString(R.string.all))) {
                for (int i = 1; i < allCategories.size(); i++) {
                    try {
                        declareTaxItemDetailsList = Utils.mDBHelper.getBillItemByCategories(ItemDetails.class, allCategories.get(i));
                        homeItemDetailsList.addAll(declareTaxItemDetailsList);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    declareTaxItemDetailsList = Utils.mDBHelper.getBillItemByCategories(ItemDetails.class, category);
                    homeItemDetailsList.addAll(declareTaxItemDetailsList);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        } else {
            try {
                declareTaxItemDetailsList = Utils.mDBHelper.getItemDetailsByItemName(ItemDetails.class, item_name);
                homeItemDetailsList.addAll(declareTaxItemDetailsList);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (taxItemDetailsAdapters != null) {
            taxItemDetailsAdapters.UpdateLISTS(homeItemDetailsList);
            taxItemDetailsAdapters.notifyDataSetChanged();
        }
        if (homeItemDetailsList.size() <= 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * Asks whether to store a changed tax. total_price is the price minus the new tax, the form
     * kept in currentSavedTax.
     */
    public void saveCurrentItem(ItemDetails itemDetails, double total_price) {
        LayoutInflater inflaterDialog = LayoutInflater.from(ActivityTax.this);

        View view = inflaterDialog.inflate(R.layout.dialog_asking_yes_no, null);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ActivityTax.this);

        dialogBuilder.setView(view);

        TextView genaral_message = view.findViewById(R.id.genaral_message);
        genaral_message.setText("" + getResources().getString(R.string.wanna_save_current_item_tax));

        Button yesBtn = view.findViewById(R.id.yesbtn);
        Button noBtn = view.findViewById(R.id.nobtn);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Recovers the tax: price 200 and total_price 175 store a tax of 25. The item
                    // object is updated first, then written through createOrUpdate.
                    itemDetails.setTax_amount(itemDetails.getItem_price() - total_price);
                    Utils.mDBHelper.createOrUpdate(itemDetails);

                    Utils.showGenaralMessage(ActivityTax.this, "", getResources().getString(R.string.data_has_been_saved_only));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The dialog closes whether or not the save succeeded. Errors are only printed.
                dialogSaveItem.cancel();
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSaveItem.cancel();
            }
        });

        // The handlers above cancel through this field, and each call to saveCurrentItem replaces
        // it.
        dialogSaveItem = dialogBuilder.create();
        dialogSaveItem.show();
        dialogSaveItem.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }


    /**
     * Applies the flat-tax switch. Flat mode hides the category and item lists and loads the
     * stored flat value. Per-item mode shows them and selects the first item of the current list.
     */
    public void afterSwitchedDescisionFlatTax(boolean isFlatTax) {
        if (isFlatTax) {
            product_category_ll.setVisibility(View.GONE);
            product_details_ll.setVisibility(View.GONE);

            // Flat mode always works in percent, 0 to 100.0 in tenths.
            progressSeekBar.setMax(1000);//as because max 100.0
            progessbarMaxTV.setText("100%");
            // Progress is in tenths, so a stored 12.5 becomes progress 125.
            progressSeekBar.setProgress(Math.round(Utils.mPreferenceManager.getFlatTaxVal() * 10));

        } else {

            // If an item is still selected, the bar is scaled to its price in tenths. The int cast
            // drops the decimals first, so a price of 40.75 gives a max of 400.
            if (currentItemDetails != null) {
                progressSeekBar.setMax(((int) currentItemDetails.getItem_price()) * 10);
                progessbarMaxTV.setText("" + currentItemDetails.getItem_price());
            }

            product_category_ll.setVisibility(View.VISIBLE);
            product_details_ll.setVisibility(View.VISIBLE);

            try {
                // Selecting row 0 runs the item click, which resets the bar for that item. An
                // empty list throws, and the catch blanks the panel.
                currentPOS = 0;
                previousPOS = currentPOS;
                taxItemDetailsAdapters.onClickItem(homeItemDetailsList.get(0));
            } catch (Exception e) {
                current_value_for_tv.setText(getResources().getString(R.string.current_item_value) + " ");
                current_value_tv.setText("");
                value_after_tax_tv.setText("");
                currentSavedTax = 0;
            }


        }
    }


}
