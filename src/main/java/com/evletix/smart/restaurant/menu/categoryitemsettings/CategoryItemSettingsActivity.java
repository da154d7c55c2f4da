/*
 * Manages menu categories and items stored through the shared Utils.mDBHelper, and links to the
 * tax and discount settings screens. onCreate either builds the screen at once for premium users
 * or first loads and shows a full-screen interstitial ad, calling initUI once the ad is dismissed,
 * fails to load or fails to show. initUI applies per-user privilege flags, wires the buttons and
 * calls updateUI, which reloads every category into an adapter whose callbacks open the category
 * and item dialogs. Dialog saves and deletes write through the helper and end by calling updateUI
 * to rebuild the list. Image and barcode pickers report back through onActivityResult into fields
 * shared with the open item dialog.
 */
package com.evletix.smart.restaurant.menu.categoryitemsettings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evletix.smart.restaurant.menu.CaptureActivityPortrait;
import com.evletix.smart.restaurant.menu.settings.discount.activity.ActivityDiscount;
import com.evletix.smart.restaurant.menu.settings.tax.ActivityTax;
import com.evletix.smart.restaurant.menu.utilities.DBHelper;
import com.evletix.smart.restaurant.menu.utilities.DividerItemDecoration;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.CategoryDetails;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryLogModel;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen for adding, renaming and deleting categories and for adding, editing and deleting items
 * within them; most state lives in fields because dialogs, click listeners and activity results
 * all read and write it.
 */
public class CategoryItemSettingsActivity extends AppCompatActivity {

    RecyclerView category_rv;

    /**
     * Holds the yes/no dialog shown before a category is deleted, so its buttons can cancel it
     * after it is created.
     */
    android.app.AlertDialog dialogCatDelete;

    /**
     * Holds the real content; it stays hidden while the ad flow is running and is shown again when
     * that flow ends.
     */
    LinearLayout total_layout;
    RelativeLayout load_ad_rl;
    /**
     * Set when an ad loads and cleared once it is shown, dismissed or fails, so one loaded ad is
     * shown at most once.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Public and static, so it is shared by every instance; it becomes true on each onResume and
     * false after onDestroy.
     */
    public static boolean shouldShow = true;


    /**
     * The layout is set first, because every later findViewById, including the ones inside initUI,
     * depends on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item_settings);

        // The helper is a process-wide static created lazily here, so every later dialog save and
        // delete can use it without checking it again.
        if (Utils.mDBHelper == null) {
            Utils.mDBHelper = new DBHelper(this);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.category_item_settings));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        total_layout = findViewById(R.id.total_layout);
        load_ad_rl = findViewById(R.id.load_ad_rl);
        // Premium users get the content at once; everyone else sees the loading layout until the
        // ad callbacks call initUI.
        if(Utils.getmPreferenceManager(this).getisPremium()) {
            total_layout.setVisibility(View.VISIBLE);
            load_ad_rl.setVisibility(View.GONE);
            initUI();
        } else {
            try {
                commonInisAd(this,total_layout,load_ad_rl);
            } catch (Exception e) {
                // If starting the ad load throws, the content layout is made visible again instead
                // of leaving the loading layout showing.
                total_layout.setVisibility(View.VISIBLE);
                load_ad_rl.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    /**
     * Swaps the content for the loading layout, then requests an interstitial asynchronously;
     * control comes back only through the two load callbacks, one leading to initAd and the other
     * straight to initUI.
     */
    public void commonInisAd(Context context, LinearLayout total_layout, RelativeLayout load_ad_rl) throws Exception {
        AdRequest adRequest = new AdRequest.Builder().build();
        load_ad_rl.setVisibility(View.VISIBLE);
        total_layout.setVisibility(View.GONE);
        InterstitialAd.load(this,
                getString(R.string.inis_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Stored before initAd runs, because initAd registers its callback on this
                        // field and then shows it.
                        mInterstitialAd = interstitialAd;
                        initAd(total_layout,load_ad_rl);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On a failed load the content is restored and built at once, so the user
                        // is not left on the loading layout.
                        load_ad_rl.setVisibility(View.GONE);
                        total_layout.setVisibility(View.VISIBLE);
                        mInterstitialAd = null;
                        initUI();
                    }
                }
        );
    }


    /**
     * The full-screen callback must be registered before show is called so that dismissal and
     * failure both restore the content and build the UI; showing the ad alone does not build it.
     */
    public void initAd(LinearLayout total_layout, RelativeLayout load_ad_rl) {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("TAG", "Ad dismissed fullscreen content.");
                mInterstitialAd = null;
                load_ad_rl.setVisibility(View.GONE);
                total_layout.setVisibility(View.VISIBLE);
                initUI();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("TAG", "Ad failed to show fullscreen content.");
                mInterstitialAd = null;
                load_ad_rl.setVisibility(View.GONE);
                total_layout.setVisibility(View.VISIBLE);
                initUI();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Clearing the reference here leaves the later dismissal callback to do the layout
                // restore and initUI.
                Log.d("TAG", "Ad showed fullscreen content.");
                // Set the ad reference to null so you don't show the ad a second time.
                mInterstitialAd = null;
            }
        });
        mInterstitialAd.show(this);
    }

    Button btnTaxSettings;
    Button btnDiscountSettings;
    Button btnAddCategory;
    TextView empty;

    /**
     * Builds the screen once the ad flow ends. User privileges come from user_data as a
     * comma-separated list; for non-admins (is_admin not "y", ignoring case) entry 7 set to "0"
     * hides the tax button, entry 6 set to "0" hides the discount button, and entry 3 set to "0"
     * blocks category and item editing. Example: "1,1,1,0,1,1,1,0" for a non-admin hides the tax
     * button, keeps the discount button and refuses every add or edit.
     */
    public void initUI() {

        category_rv = findViewById(R.id.category_rv);
        empty = findViewById(R.id.empty);
        // The empty-list message starts hidden; updateUI decides whether to show it.
        empty.setVisibility(View.GONE);
        btnTaxSettings = findViewById(R.id.btnTaxSettings);
        Users user = Utils.getUserPrivilege(CategoryItemSettingsActivity.this);
        List<String> userPrivilege = null;
        try {
            // If user_data has fewer than eight entries, get(7) throws, the catch below prints it
            // and the tax button stays visible; a null user is handled the same way.
            userPrivilege = Arrays.asList(user.getUser_data().split(","));
            if (!user.getIs_admin().equalsIgnoreCase("y")) {
                if (userPrivilege != null && userPrivilege.get(7).equalsIgnoreCase("0")) {
                    btnTaxSettings.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnTaxSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryItemSettingsActivity.this, ActivityTax.class);
                startActivity(intent);
            }
        });


        btnDiscountSettings = findViewById(R.id.btnDiscountSettings);
        try {
            // The same list is split again for the discount check, so a failure in the tax check
            // does not skip this one.
            userPrivilege = Arrays.asList(user.getUser_data().split(","));
            if (!user.getIs_admin().equalsIgnoreCase("y")) {
                if (userPrivilege != null && userPrivilege.get(6).equalsIgnoreCase("0")) {
                    btnDiscountSettings.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        btnDiscountSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryItemSettingsActivity.this, ActivityDiscount.class);
                startActivity(intent);
            }
        });


        btnAddCategory = findViewById(R.id.btnAddCategory);
        btnAddCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The user's privileges are read again at click time rather than reused from the
                // values read when the screen was built.
                Users user = Utils.getUserPrivilege(CategoryItemSettingsActivity.this);
                List<String> userPrivilege = null;
                try {
                    userPrivilege = Arrays.asList(user.getUser_data().split(","));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-admin whose entry 3 is "0" gets a toast; everyone else gets the category
                // dialog in add mode, with no existing category.
                if (!user.getIs_admin().equalsIgnoreCase("y") && userPrivilege != null && userPrivilege.get(3).equalsIgnoreCase("0")) {
                    Toast.makeText(CategoryItemSettingsActivity.this, getResources().getString(R.string.you_dont_have_previllage_contact_with_admin), Toast.LENGTH_LONG).show();
                } else {
                    pupUpEditCategory(null, false);
                }
            }
        });


        // Runs last, after every view used by updateUI has been looked up.
        updateUI();

    }

    /**
     * Rebuilt on every updateUI call from the database, so it always reflects the last save or
     * delete.
     */
    List<CategoryDetails> categoryDetailsList;

    /**
     * Reloads all categories and replaces the adapter on each call instead of updating the old
     * one; the dialogs call this after every change, so it is the single place the list is
     * refreshed.
     */
    public void updateUI() {
        // Starts empty so that if the read throws, the size check below takes the empty branch and
        // shows the empty message.
        categoryDetailsList = new ArrayList<>();
        try {
            categoryDetailsList = Utils.mDBHelper.getAll(CategoryDetails.class);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (categoryDetailsList.size() > 0) {
            // The adapter is subclassed inline so its three click callbacks can open this
            // activity's dialogs; each applies the same entry-3 privilege check before opening
            // one.
            mCategoryItemSettingsAdapter = new CategoryItemSettingsAdapter(this, categoryDetailsList) {
                @Override
                public void onClickEditCategory(CategoryDetails categoryDetails) {
                    Users user = Utils.getUserPrivilege(CategoryItemSettingsActivity.this);
                    List<String> userPrivilege = null;
                    try {
                        userPrivilege = Arrays.asList(user.getUser_data().split(","));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!user.getIs_admin().equalsIgnoreCase("y") && userPrivilege != null && userPrivilege.get(3).equalsIgnoreCase("0")) {
                        Toast.makeText(CategoryItemSettingsActivity.this, getResources().getString(R.string.you_dont_have_previllage_contact_with_admin), Toast.LENGTH_LONG).show();
                    } else {
                        pupUpEditCategory(categoryDetails, true);
                    }
                }

                @Override
                public void onClickAddItem(String category_name) {
                    Users user = Utils.getUserPrivilege(CategoryItemSettingsActivity.this);
                    List<String> userPrivilege = null;
                    try {
                        userPrivilege = Arrays.asList(user.getUser_data().split(","));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!user.getIs_admin().equalsIgnoreCase("y") && userPrivilege != null && userPrivilege.get(3).equalsIgnoreCase("0")) {
                        Toast.makeText(CategoryItemSettingsActivity.this, getResources().getString(R.string.you_dont_have_previllage_contact_with_admin), Toast.LENGTH_LONG).show();
                    } else {
                        // A new item is opened with the tapped category's name, which the item
                        // dialog uses to preselect the category.
                        pupUpEditItem(null, false, category_name);
                    }
                }

                @Override
                public void onClickEditItem(ItemDetails itemDetails) {
                    Users user = Utils.getUserPrivilege(CategoryItemSettingsActivity.this);
                    List<String> userPrivilege = null;
                    try {
                        userPrivilege = Arrays.asList(user.getUser_data().split(","));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!user.getIs_admin().equalsIgnoreCase("y") && userPrivilege != null && userPrivilege.get(3).equalsIgnoreCase("0")) {
                        Toast.makeText(CategoryItemSettingsActivity.this, getResources().getString(R.string.you_dont_have_previllage_contact_with_admin), Toast.LENGTH_LONG).show();
                    } else {
                        // Editing passes the item's own category name, so the spinner starts on
                        // the category the item is currently stored under.
                        pupUpEditItem(itemDetails, true, itemDetails.getCategory_name());
                    }
                }
            };
            empty.setVisibility(View.GONE);

            category_rv.setItemAnimator(new DefaultItemAnimator());
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            category_rv.setLayoutManager(mLayoutManager);
            // updateUI runs many times on the same RecyclerView, and the guard keeps a second
            // divider from being added on each run.
            if (category_rv.getItemDecorationCount() == 0) {
                category_rv.addItemDecoration(new DividerItemDecoration(this));
            }
            category_rv.setAdapter(mCategoryItemSettingsAdapter);
            category_rv.setVisibility(View.VISIBLE);

        } else {
            // With no categories the list is hidden and only the empty message shows.
            category_rv.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }

    CategoryItemSettingsAdapter mCategoryItemSettingsAdapter;

    /**
     * The category dialog's save and delete listeners cancel the dialog through this field, which
     * is set before the dialog is shown.
     */
    AlertDialog alertDialog;

    /**
     * Opens the category dialog in add mode (null category, isForEdit false) or in rename mode
     * (existing category, isForEdit true); only rename mode shows the delete button and prefills
     * the name.
     */
    public void pupUpEditCategory(CategoryDetails categoryDetails, boolean isForEdit) {


        final View inflatedView = LayoutInflater.from(this).inflate(R.layout.aaa_category_edit, null, false);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(inflatedView);


        final EditText category_name_et = inflatedView.findViewById(R.id.category_name_et);

        if (isForEdit) {
            category_name_et.setText(categoryDetails.getCategory_name());
        } else {
            category_name_et.setText("");
        }
        Button delete_btn = inflatedView.findViewById(R.id.delete_btn);
        if (isForEdit) {
            delete_btn.setVisibility(View.VISIBLE);
        }

        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting only opens the confirmation; the category is removed when the user
                // confirms there, and this dialog closes either way.
                deleteCategoryConformation(categoryDetails);
                alertDialog.cancel();
            }
        });
        Button save_btn = inflatedView.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {

                    // Rename path: the new name is compared, ignoring case, with every stored
                    // category, the one being edited included. Example: renaming "Drinks" to
                    // "drinks" matches "Drinks" and shows the already-exists message without
                    // saving.
                    if (isForEdit) {
                        //check if category name already exist same
                        List<CategoryDetails> dList = Utils.mDBHelper.getAll(CategoryDetails.class);

                        boolean isExists = false;
                        for (int i = 0; i < dList.size(); i++) {
                            if (dList.get(i).getCategory_name().equalsIgnoreCase(category_name_et.getText().toString())) {
                                isExists = true;
                            }
                        }

                        if (isExists) {
                            // After this message control still reaches the lines below, so the
                            // dialog closes and the list is rebuilt.
                            Utils.showGenaralMessage(CategoryItemSettingsActivity.this, "", getResources().getString(R.string.category_name_already_exist));
                        } else {
                            // Starts empty so that the renaming loop below has nothing to process
                            // if the fetch throws.
                            List<ItemDetails> billItemByCategories = new ArrayList<>();
                            try {
                                //// change all items category
                                billItemByCategories = Utils.mDBHelper.getBillItemByCategories(ItemDetails.class, categoryDetails.getCategory_name());
                                // The items were fetched by the old name first, because once the
                                // category is saved under the new name the old name no longer
                                // finds them.
                                categoryDetails.setCategory_name(category_name_et.getText().toString());
                                categoryDetails.setId(categoryDetails.getId());
                                Utils.mDBHelper.createOrUpdate(categoryDetails);
                            } catch (SQLException e) {
                                e.printStackTrace();
                                billItemByCategories.clear();
                            }

                            // Each item found under the old name is re-saved with the new name, so
                            // the items stay linked to the category by name. If the fetch or the
                            // category's save above threw, the list is empty and no item is renamed.
                            for (int i=0;i<billItemByCategories.size();i++) {
                                billItemByCategories.get(i).setCategory_name(categoryDetails.getCategory_name());
                                Utils.mDBHelper.createOrUpdate(billItemByCategories.get(i));
                            }
                        }
                    } else {
                        // Add path: a new category with only its name set is stored.
                        CategoryDetails categoryDetails = new CategoryDetails();
                        categoryDetails.setCategory_name(category_name_et.getText().toString());
                        Utils.mDBHelper.createOrUpdate(categoryDetails);
                        Utils.getAllCategoriesName();
                    }

                    // Cleared after both add and rename so the cached category list does not keep
                    // old names.
                    Utils.allCategories = null;
                    alertDialog.cancel();
                    updateUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        // Created after every listener is wired; the listeners reach the dialog through the
        // alertDialog field assigned here.
        alertDialog = dialogBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Shared with onActivityResult: the picked image is drawn into item_image_iv and a scanned
     * code is written into barcode_input of whichever item dialog is open.
     */
    ImageView item_image_iv, item_image_bc_iv;
    EditText barcode_input;
    /**
     * Starts true and is set to false only by the idle timer; nothing in this class sets it back
     * to true, so after the first idle second every text change copies the text directly into
     * item_barcode.
     */
    boolean isTyping = true;
    /**
     * Holds the barcode that a save will store; it is filled by the idle timer, by text changes
     * once isTyping is false, by the edit prefill or by a scan.
     */
    String item_barcode = "";
    AlertDialog alertDialog2;
    /**
     * Null until an image is picked for the current dialog; a save writes new image bytes only
     * when this is set.
     */
    public Bitmap imageBitmap;
    /**
     * Request code for the image picker; onActivityResult sends every other request code to the
     * barcode scanner parser.
     */
    public static int PICK_IMAGE = 223;
    public static int PICK_BC = 224;

    /**
     * Opens the item dialog in add mode (itemDetails null) or edit mode. The category spinner
     * lists a "select" placeholder first, then every category name. Example: categories Food and
     * Drinks give Select, Food, Drinks; choosing Drinks is position 2, and categoryNames.get(2) is
     * "Drinks".
     */
    public void pupUpEditItem(ItemDetails itemDetails, boolean isForEdit, String full_category_selected) {
        // Reset here so an image or barcode picked in an earlier dialog is not saved with this
        // one.
        imageBitmap = null;
        item_barcode = "";
        List<String> categoryNames = new ArrayList<>();
        categoryNames.add(getResources().getString(R.string.select));
        categoryNames.addAll(Utils.getAllCategoriesName());


        final View inflatedView = LayoutInflater.from(this).inflate(R.layout.aaa_item_edit, null, false);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(inflatedView);

        LinearLayout inventory_quantity_ll = inflatedView.findViewById(R.id.inventory_quantity_ll);

        // Inventory type choices for the log entry written when a new item is saved; the chosen
        // string is stored as it is.
        List<String> typeList = new ArrayList<>();
        typeList.add(InventoryType.PURCHASE_ADDED.getType());
        typeList.add(InventoryType.MANUAL_ADDED.getType());
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, typeList);
        Spinner inventory_type_et = inflatedView.findViewById(R.id.inventory_type_et);
        inventory_type_et.setAdapter(typeAdapter);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this, android.R.layout.select_dialog_item, categoryNames);

        item_image_iv = inflatedView.findViewById(R.id.item_image_iv);
        item_image_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });

        item_image_bc_iv = inflatedView.findViewById(R.id.item_image_bc_iv);
        item_image_bc_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickBC();
            }
        });

        final Spinner category_name_et = inflatedView.findViewById(R.id.category_name_et);
        category_name_et.setAdapter(adapter);

        barcode_input = inflatedView.findViewById(R.id.barcode_input);

        // takes the barcode once input has been idle for a second
        CountDownTimer isTypingTimmer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                item_barcode = barcode_input.getText().toString();
                isTyping = false;
            }
        };

        barcode_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Cancelling then starting again restarts the full second on every change, so
                // onFinish runs only after input stops.
                isTypingTimmer.cancel();
                isTypingTimmer.start();
                if (!isTyping) {
                    item_barcode = text.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });

        final EditText purchase_unit_price = inflatedView.findViewById(R.id.purchase_unit_price);


        final EditText item_name_et = inflatedView.findViewById(R.id.item_name_et);
        final EditText item_amount_et = inflatedView.findViewById(R.id.item_amount_et);
        final EditText item_unit_et = inflatedView.findViewById(R.id.item_unit_et);
        final EditText item_price_et = inflatedView.findViewById(R.id.item_price_et);
        Button delete_btn = inflatedView.findViewById(R.id.delete_btn);
        // Visible only in edit mode. The item is wrapped in a one-element list for deleteObjects;
        // the dialog closes and the list is rebuilt even if the delete throws.
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    List<ItemDetails> itemDetailsList = new ArrayList<>();
                    itemDetailsList.add(itemDetails);
                    Utils.mDBHelper.deleteObjects(ItemDetails.class, itemDetailsList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alertDialog2.cancel();
                updateUI();
            }
        });
        Button cancel_btn = inflatedView.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog2.cancel();
            }
        });
        Button save_btn = inflatedView.findViewById(R.id.save_btn);
        // Edit mode hides the quantity and purchase fields, so no inventory entry is written when
        // an existing item is saved.
        if (isForEdit) {

            //disable quantity for edit item
            inventory_quantity_ll.setVisibility(View.GONE);
            delete_btn.setVisibility(View.VISIBLE);
            // An item without stored image bytes keeps the image view's default drawing.
            if (itemDetails.getItem_image() != null) {
                item_image_iv.setImageBitmap(Utils.byteArrayToBitmap(itemDetails.getItem_image()));
            }

            // The spinner position is the index of the item's category name in categoryNames,
            // which already counts the placeholder at 0.
            category_name_et.setSelection(categoryNames.indexOf(itemDetails.getCategory_name()));
            item_name_et.setText(itemDetails.getItem_name());
            // Numbers are turned into text so the fields can be edited and parsed back on save.
            item_price_et.setText(itemDetails.getItem_price() + "");
            item_amount_et.setText(itemDetails.getItem_amount() + "");
            item_unit_et.setText(itemDetails.getUnit_name() + "");

            item_barcode = itemDetails.getItem_barcode();
            // Setting the text fires the TextWatcher, which restarts the idle timer; after one
            // second item_barcode is copied from this field again.
            barcode_input.setText(item_barcode);
        } else {
            delete_btn.setVisibility(View.GONE);
            // The category that was tapped is preselected, so the user normally doesn't need to
            // pick it.
            category_name_et.setSelection(categoryNames.indexOf(full_category_selected));
            item_name_et.setText("");
            item_price_et.setText("");
        }

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Position 0 is the "select" placeholder added before the category names. Any
                    // other position maps straight into categoryNames.
                    if (category_name_et.getSelectedItemPosition() == 0) {
                        Utils.showGenaralMessage(CategoryItemSettingsActivity.this, "", getResources().getString(R.string.please_add_category_first));
                    } else if (item_price_et.getText().toString().length() <= 0) {
                        item_price_et.setError(getResources().getString(R.string.please_fill));
                    } else if (item_name_et.getText().toString().length() <= 0) {
                        item_name_et.setError(getResources().getString(R.string.please_fill));
                    } else {
                        if (isForEdit) {
                            itemDetails.setCategory_name(categoryNames.get(category_name_et.getSelectedItemPosition()));
                            itemDetails.setItem_name(item_name_et.getText().toString());
                            // The amount field is parsed as an integer; empty or non-numeric text
                            // throws, the catch below prints it, and the dialog stays open
                            // unsaved.
                            itemDetails.setItem_amount(Integer.parseInt(item_amount_et.getText().toString()));
                            itemDetails.setUnit_name(item_unit_et.getText().toString());
                            // A price that is not a number throws here the same way, so nothing is
                            // saved for a bad price.
                            itemDetails.setItem_price(Double.parseDouble(item_price_et.getText().toString()));
                            itemDetails.setId(itemDetails.getId());

                            // The barcode comes from the shared field rather than straight from
                            // the input, so it reflects the idle timer, direct text changes or a
                            // scan.
                            itemDetails.setItem_barcode(item_barcode);

                            // Without a newly picked image the stored image bytes are left as they
                            // are.
                            if (imageBitmap != null) {
                                byte[] logo = Utils.bitmapToByteArray(imageBitmap);

                                itemDetails.setItem_image(logo);
                            }
                            Utils.mDBHelper.createOrUpdate(itemDetails);
                        } else {
                            ItemDetails itemDetails = new ItemDetails();
                            // As in edit mode, an empty or non-numeric amount throws here before
                            // anything is stored.
                            itemDetails.setItem_amount(Integer.parseInt(item_amount_et.getText().toString()));
                            itemDetails.setUnit_name(item_unit_et.getText().toString());
                            itemDetails.setCategory_name(categoryNames.get(category_name_et.getSelectedItemPosition()));
                            itemDetails.setItem_name(item_name_et.getText().toString());
                            itemDetails.setItem_price(Double.parseDouble(item_price_et.getText().toString()));
                            itemDetails.setItem_barcode(item_barcode);
                            if (imageBitmap != null) {
                                byte[] logo = Utils.bitmapToByteArray(imageBitmap);

                                itemDetails.setItem_image(logo);
                            }
                            // An empty or non-numeric purchase price throws before the item is
                            // stored; the outer catch then leaves the dialog open.
                            double purchasePrice = Double.parseDouble(purchase_unit_price.getText().toString());
                            Utils.mDBHelper.createOrUpdate(itemDetails);
                            // This runs after the item is saved because the log entry records the
                            // item's id.
                            addInventory(itemDetails, inventory_type_et.getSelectedItem().toString(), purchasePrice);
                        }
                        // Reached only after a successful save; the dialog closes and the list is
                        // rebuilt from the database.
                        alertDialog2.cancel();
                        updateUI();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        alertDialog2 = dialogBuilder.create();
        alertDialog2.setCancelable(true);
        alertDialog2.show();
    }

    /**
     * Writes one inventory log entry for a newly saved item. The total is sale price times amount,
     * for example price 2.5 and amount 4 give 10.0, while the unit price is the purchase price
     * passed in. The time is in milliseconds, and the user id comes from the current user's
     * privilege record.
     */
    public void addInventory(ItemDetails itemDetails, String inventoryType, double itemUnitPrice) {
        InventoryLogModel inventoryLogModel = new InventoryLogModel();
        // The item must already be saved, since the id is read from it here.
        inventoryLogModel.setItem_id(itemDetails.getId());
        inventoryLogModel.setInventory_type(inventoryType);
        inventoryLogModel.setInventory_time(System.currentTimeMillis());
        inventoryLogModel.setItem_amount(itemDetails.getItem_amount());
        inventoryLogModel.setItem_price(itemDetails.getItem_price() * itemDetails.getItem_amount());
        inventoryLogModel.setItem_unit_price(itemUnitPrice);
        inventoryLogModel.setUnit_name(itemDetails.getUnit_name());
        inventoryLogModel.setItem_name(itemDetails.getItem_name());
        inventoryLogModel.setCategory_name(itemDetails.getCategory_name());
        inventoryLogModel.setUser_id(Utils.getUserPrivilege(this).getId());

        // A failed log write is only printed; the item it describes stays saved.
        try {
            DBHelper mDBHelper = Utils.getmDBHelper(this);
            mDBHelper.createOrUpdate(inventoryLogModel);
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }

    /**
     * Lets the user choose any image through a system chooser; the result returns to
     * onActivityResult with the PICK_IMAGE request code.
     */
    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.please_select)), PICK_IMAGE);
    }


    /**
     * Starts a portrait barcode scan accepting every format the integrator supports; the result
     * comes back through onActivityResult with the integrator's own request code and is handled in
     * its else branch.
     */
    public void pickBC() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Scan Code");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(false);
        integrator.setOrientationLocked(true);
        integrator.setCaptureActivity(CaptureActivityPortrait.class);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE) {

            try {
                // Let's read picked image data - its URI. The last pick is recycled only once the
                // new one is shown, so a cancelled or failed pick keeps it.
                imageBitmap = Utils.showPickedImage(this, data.getData(), item_image_iv, imageBitmap);


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                // parseActivityResult returns null for results that are not from the scanner, and
                // those are passed to super; null contents mean the scan was cancelled.
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    if (result.getContents() == null) {
                        Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
                    } else {
                        // The scanned code is stored and shown in the field; setting the text also
                        // restarts the idle timer, which later copies the same text back.
                        item_barcode = result.getContents();
                        barcode_input.setText(item_barcode);
                        Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Asks for confirmation before deleting a category; only the yes button calls deleteCategory,
     * and both buttons close the dialog through the dialogCatDelete field.
     */
    public void deleteCategoryConformation(CategoryDetails categoryDetails) {
        final View inflatedView = LayoutInflater.from(this).inflate(R.layout.dialog_asking_yes_no, null, false);
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
        dialogBuilder.setView(inflatedView);

        TextView genaral_message = inflatedView.findViewById(R.id.genaral_message);
        genaral_message.setText(getResources().getString(R.string.are_you_sure_you_wana_delete_category));

        Button yesbtn = inflatedView.findViewById(R.id.yesbtn);
        Button nobtn = inflatedView.findViewById(R.id.nobtn);


        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCategory(categoryDetails);
                dialogCatDelete.cancel();
            }
        });

        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCatDelete.cancel();
            }
        });

        dialogCatDelete = dialogBuilder.create();
        dialogCatDelete.show();
        // The window background is made transparent once the dialog is shown so only the inflated
        // layout is visible.
        dialogCatDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Deletes every item stored under the category's name, then the category itself, and clears
     * the cached category list. If the item delete throws, the category is not deleted, yet the
     * deleted message and the list refresh below still run.
     */
    public void deleteCategory(CategoryDetails categoryDetails) {
        try {
            List<CategoryDetails> categoryDetailsList = new ArrayList<>();
            categoryDetailsList.add(categoryDetails);

            try {
                List<ItemDetails> billItemByCategories = new ArrayList<>();
                //// change all items category
                billItemByCategories = Utils.mDBHelper.getBillItemByCategories(ItemDetails.class, categoryDetails.getCategory_name());

                for (int i = 0; i < billItemByCategories.size(); i++) {
                    billItemByCategories.get(i).setCategory_name( categoryDetails.getCategory_name());
                }


                Utils.mDBHelper.deleteObjects(ItemDetails.class, billItemByCategories);
                Utils.mDBHelper.deleteObjects(CategoryDetails.class, categoryDetailsList);
                Utils.allCategories = null;

            } catch (SQLException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This message and the refresh sit outside both try blocks, so they run whether or not the
        // deletes succeeded.
        Utils.showGenaralMessage(this, "", getResources().getString(R.string.category_has_been_deleted));
        updateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks this screen as destroyed through the shared static flag.
        shouldShow = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen as active again each time it returns to the foreground.
        shouldShow = true;
    }
}
