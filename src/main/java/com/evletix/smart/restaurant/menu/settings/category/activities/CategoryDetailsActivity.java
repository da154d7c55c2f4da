/*
 * Lists every stored category from the shared database helper in a RecyclerView, narrows the list
 * by the text typed in the filter box, and lets the user add or rename a category in a dialog.
 * onCreate makes sure Utils.mDBHelper exists, wires the views and calls updateUI, which reloads
 * all rows and builds a new adapter. Typed text goes to that adapter's filter. The add button and
 * item taps open pupUpCategoryDetails, whose save button writes through the helper and then calls
 * updateUI again.
 */
package com.evletix.smart.restaurant.menu.settings.category.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evletix.smart.restaurant.menu.settings.category.adapters.CategoryDetailsAdapter;
import com.evletix.smart.restaurant.menu.utilities.DBHelper;
import com.evletix.smart.restaurant.menu.utilities.DividerItemDecoration;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.CategoryDetails;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailsActivity extends AppCompatActivity {

    RecyclerView lvCategoryList;
    Button btnAddCategory;
    AlertDialog alertDialog;
    TextView empty;
    EditText filter_by_et;
    CategoryDetailsAdapter mCategoryDetailsAdapter;

    List<CategoryDetails> categoryDetailsList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aaa_activity_categories);

        // The helper is a static shared through Utils, so it is created only when nothing has set
        // it yet; updateUI and the save handler both need it to be present.
        if (Utils.mDBHelper == null)
            Utils.mDBHelper = new DBHelper(this);

        btnAddCategory = findViewById(R.id.btnAddCategory);
        btnAddCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // null with isEdit false makes the dialog start blank and build a new
                // CategoryDetails on save.
                pupUpCategoryDetails(null, false);


            }
        });
        empty = findViewById(R.id.empty);
        filter_by_et = findViewById(R.id.filter_by_et);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(this.getResources().getString(R.string.category));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        lvCategoryList = findViewById(R.id.lvCategoryList);
        lvCategoryList.addItemDecoration(new DividerItemDecoration(this));

        // This has to run after lvCategoryList and empty are looked up, because updateUI sets
        // their visibility.
        updateUI();


        filter_by_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter field is set only by updateUI. If the first load found no categories
                // it is still null here, so the exception is caught and logged and typing has no
                // effect.
                try {
                    mCategoryDetailsAdapter.getFilter().filter(s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Rereads every CategoryDetails row and replaces the adapter on each call, so filter text
     * typed earlier is not applied to the new list until the text changes again.
     */
    private void updateUI() {

        try {
            categoryDetailsList = Utils.mDBHelper.getAll(CategoryDetails.class);

            // On an empty result the list is hidden and the empty label shown, and the adapter
            // field keeps whatever value it had before.
            if (categoryDetailsList.size() > 0) {


                mCategoryDetailsAdapter =
                        new CategoryDetailsAdapter(categoryDetailsList) {
                            @Override
                            public void onClickItem(CategoryDetails categoryDetails) {
                                pupUpCategoryDetails(categoryDetails, true);
                            }
                        };

                // The animator and layout manager are set again on every reload, replacing the
                // ones set before.
                lvCategoryList.setItemAnimator(new DefaultItemAnimator());
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                lvCategoryList.setLayoutManager(mLayoutManager);

                lvCategoryList.setAdapter(mCategoryDetailsAdapter);
                lvCategoryList.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);

            } else {
                lvCategoryList.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            // After a failed load an empty adapter is kept so the filter listener has a target,
            // but it is not attached to the RecyclerView.
            mCategoryDetailsAdapter = new CategoryDetailsAdapter(new ArrayList<>()) {
                @Override
                public void onClickItem(CategoryDetails categoryDetails) {
                    pupUpCategoryDetails(categoryDetails, true);
                }
            };
            lvCategoryList.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }


    /**
     * categoryDetails must be non-null when isEdit is true. When isEdit is false it is ignored
     * and a new category is built on save.
     */
    public void pupUpCategoryDetails(final CategoryDetails categoryDetails, final boolean isEdit) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.aaa_category_edit, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);

        final EditText category_name_et = dialogView.findViewById(R.id.category_name_et);

        Button save_btn = dialogView.findViewById(R.id.save_btn);

        // In edit mode the field starts with the current name. Otherwise it is cleared, so the
        // name must be typed from scratch.
        if (isEdit) {
            category_name_et.setText(categoryDetails.getCategory_name());
        } else {
            category_name_et.setText("");

        }

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (isEdit) {

                        categoryDetails.setCategory_name(category_name_et.getText().toString());

                        categoryDetails.setId(categoryDetails.getId());

                        Utils.mDBHelper.createOrUpdate(categoryDetails);

                    } else {

                        CategoryDetails newCategoryDetails = new CategoryDetails();
                        newCategoryDetails.setCategory_name(category_name_et.getText().toString());
                        Utils.mDBHelper.createOrUpdate(newCategoryDetails);
                        // Only the add path refreshes the shared category names in Utils and
                        // clears Utils.allCategories; a rename skips both.
                        Utils.getAllCategoriesName();
                        Utils.allCategories = null;
                    }

                    // This is reached only if the write succeeded. When a save throws, the dialog
                    // stays open and the error is only logged.
                    alertDialog.cancel();
                    updateUI();


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // The save listener reads this field when clicked, which is after create has assigned it,
        // so it always cancels the dialog shown most recently.
        alertDialog = dialogBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }


}
