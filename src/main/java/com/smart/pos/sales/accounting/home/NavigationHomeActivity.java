package com.smart.pos.sales.accounting.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.documentfile.provider.DocumentFile;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.permission.PermissionHandler;
import com.permission.Permissions;
import com.evletix.smart.restaurant.menu.CaptureActivityPortrait;
import com.evletix.smart.restaurant.menu.categoryitemsettings.CategoryItemSettingsActivity;
import com.evletix.smart.restaurant.menu.inventory.activity.ItemInventoryActivity;
import com.evletix.smart.restaurant.menu.reports.itemreport.ItemReportActivity;
import com.evletix.smart.restaurant.menu.settings.users.activities.ActivityManageUsers;
import com.evletix.smart.restaurant.menu.utilities.DividerItemDecoration;
import com.evletix.smart.restaurant.menu.utilities.PreferenceManager;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.ReceiptDetails;
import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.evletix.smart.restaurant.sunmi.accountsub.settings.ActivitySetReciptDetails;
import com.evletix.smart.restaurant.sunmi.accountsub.settings.ActivitySettings;
import com.smart.pos.sales.accounting.AidlUtil;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.billreport.BillReportActivity;
import com.smart.pos.sales.accounting.home.adapter.CategoryStringListAdapter;
import com.smart.pos.sales.accounting.home.adapter.HomeItemDetailsAdapters;
import com.smart.pos.sales.accounting.home.adapter.ItemSpinnerAdapter;
import com.smart.pos.sales.accounting.home.adapter.RunningBillsAdapter;
import com.smart.pos.sales.accounting.home.adapter.SubmitBillsAdapter;
import com.smart.pos.sales.accounting.home.repository.RunningBillRepository;
import com.smart.pos.sales.accounting.home.viewmodel.NavigationHomeActivityViewModel;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.bill.BillDetails;
import com.smart.pos.sales.accounting.model.bill.BillItems;
import com.smart.pos.sales.accounting.model.bill.BillName;
import com.smart.pos.sales.accounting.playbilling.PurchaseScreen;
import com.smart.pos.sales.accounting.printer.ActivityMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Home activity and drawer listener in one. Every view lookup and observer is set up in onCreate,
 * and the drawer callbacks are routed back here through setNavigationItemSelectedListener(this).
 */
public class NavigationHomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * mLastClickTime and mOffsetCLick together form one debounce shared by the submit and add-bill
     * buttons, because both read and write the same timestamp. Example: submit is tapped at
     * elapsed 10000 ms and add at 11500 ms. The difference is 1500, which is under 2000, so the
     * add tap is ignored.
     */
    private long mLastClickTime;
    private long mOffsetCLick = 2000;
    /**
     * Set to true once the rating bar reaches three stars or more. A later lower rating in the
     * same dialog then only dismisses the dialog, instead of also finishing the activity.
     */
    boolean is_clicked_for_google_play = false;
    EditText barcode_input;
    LinearLayout barcode_input_or_search_by_name_ll;
    EditText search_by_item_name;
    Spinner category_name_sp, item_name_sp;
    TextView unit_price, total_price, tax_cost, total_running_record;
    /**
     * Static, so they hold the views of the most recently created instance. The total-price and
     * discount observers write their formatted text here.
     */
    public static TextView total_cost, discount_tv;
    ImageView item_image_iv, minus_icon, plus_icon, item_image_bc_iv, next_record, previous_record;
    TextView bill_name, bill_number;
    Button submit_bill, addnewmenu;
    EditText quantityTextView;
    LinearLayout afterselectll;
    LinearLayout empty;
    NavigationView navigationView;
    DrawerLayout drawer;
    LinearLayout tax_ll, discount_ll;
    RecyclerView rvCurrentBilling, rvAllCategoryName, rvAllItemDetails;
    RunningBillsAdapter runningBillsAdapter;
    /**
     * Static and replaced by a new list (never cleared in place) by initAllCatItem and the two
     * filter methods. Because of that, each of those methods has to hand the new list to the
     * adapter through UpdateLISTS.
     */
    public static List<ItemDetails> homeItemDetailsList;
    /**
     * Index 0 always holds the localized "All" label, and the real category names start at index
     * 1. The loops over categories and the category spinners rely on that offset.
     */
    public static List<String> allCategories;
    CategoryStringListAdapter categoryStringListAdapter;
    HomeItemDetailsAdapters homeItemDetailsAdapters;
    public static final int LINE_LIMIT_PER_PAGE_IN_PDF = 100;

    /**
     * Switched on, it shows the barcode field; switched off, it shows the item-name search field.
     * Only one of the two is visible at a time.
     */
    LabeledSwitch switch_search_barcode_or_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbb_activity_navigation_home);

        // The toggle only swaps which of the two inputs is visible. Text already typed in the
        // hidden field stays there, and any filter it applied also stays.
        switch_search_barcode_or_item = findViewById(R.id.switch_search_barcode_or_item);
        switch_search_barcode_or_item.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, boolean isOn) {
                Log.d("", "");

                if (isOn) {
                    barcode_input.setVisibility(View.VISIBLE);
                    search_by_item_name.setVisibility(View.GONE);
                } else {

                    barcode_input.setVisibility(View.GONE);
                    search_by_item_name.setVisibility(View.VISIBLE);
                }
            }
        });
        // tax_ll and discount_ll are looked up before the observers are registered further down,
        // because those observers hide or show the rows as soon as the first values arrive.
        tax_ll = findViewById(R.id.tax_ll);
        discount_ll = findViewById(R.id.discount_ll);
        // Hands this activity to AidlUtil's static field before any of the print calls below run.
        AidlUtil.activity = this;
        // The return value is discarded. It runs before any list loading because initAllCatItem
        // and the filter methods read Utils.mDBHelper directly rather than through this getter.
        Utils.getmDBHelper(this);

        // Starts the Mobile Ads SDK asynchronously. The callback runs once initialization
        // completes.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                AdRequest adRequest = new AdRequest.Builder().build();
            }
        });

        // Records the first-launch time only while the stored value is still 0, so later launches
        // keep the original stamp. When the getter returns null, the else branch first installs a
        // new PreferenceManager in Utils.mPreferenceManager and then does the same check.
        if (Utils.getmPreferenceManager(this) != null) {
            if (Utils.getmPreferenceManager(this).getFirstTimeStamp() == 0) {
                Utils.getmPreferenceManager(this).setFirstTimeStamp(System.currentTimeMillis());
            }
        } else {
            Utils.mPreferenceManager = new PreferenceManager(this);
            if (Utils.getmPreferenceManager(this).getFirstTimeStamp() == 0) {
                Utils.getmPreferenceManager(this).setFirstTimeStamp(System.currentTimeMillis());
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("POS System");
        // The toolbar has to be set as the support action bar before the ActionBarDrawerToggle
        // below is built with it, so that the hamburger icon is attached.
        setSupportActionBar(toolbar);
        barcode_input = findViewById(R.id.barcode_input);
        barcode_input_or_search_by_name_ll = findViewById(R.id.barcode_input_or_search_by_name_ll);
        search_by_item_name = findViewById(R.id.search_by_item_name);
        bill_number = findViewById(R.id.bill_number);
        bill_name = findViewById(R.id.bill_name);
        total_cost = findViewById(R.id.total_cost);
        discount_tv = findViewById(R.id.discount_tv);
        total_running_record = findViewById(R.id.total_running_record);
        tax_cost = findViewById(R.id.tax_cost);
        previous_record = findViewById(R.id.previous_record);
        // Steps back only while the current index is above 0, so index 0 is the lower bound.
        // Example: at index 0 a tap does nothing; at index 2 it asks the ViewModel for index 1.
        previous_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mNavigationHomeActivityViewModel.getmCurretnIndex().getValue() > 0) {
                    mNavigationHomeActivityViewModel.onPreviousRecord(mNavigationHomeActivityViewModel.getmCurretnIndex().getValue());
                }

            }
        });
        next_record = findViewById(R.id.next_record);
        // Steps forward only while the index is below size − 1. Example: with 3 running bills and
        // index 2, the check 2 < 2 fails and the view stays on the last bill.
        next_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mNavigationHomeActivityViewModel.getRunningBills().getValue() != null &&
                        mNavigationHomeActivityViewModel.getmCurretnIndex().getValue() < mNavigationHomeActivityViewModel.getRunningBills().getValue().size() - 1) {
                    mNavigationHomeActivityViewModel.onNextRecord(mNavigationHomeActivityViewModel.getmCurretnIndex().getValue());
                }
            }
        });
        // These four layouts are fields declared further down. They have to be found here, before
        // the observers registered later toggle their visibility.
        button_ll2 = findViewById(R.id.button_ll2);
        button_ll3 = findViewById(R.id.button_ll3);
        button_ll = findViewById(R.id.button_ll);
        index_rl = findViewById(R.id.index_rl);
        submit_bill = findViewById(R.id.submit_bill);
        // Uses the shared two-second debounce, then opens the payment dialog for the bill at the
        // current index.
        submit_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < mOffsetCLick) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                try {
                    // pupUpBillSubmit declares throws Exception, so the call must be wrapped. Any
                    // failure, for example when no running bill exists at the index, only prints a
                    // stack trace.
                    pupUpBillSubmit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addnewmenu = findViewById(R.id.addnewmenu);
        // With no categories stored, the cashier is sent to the category settings screen.
        // Otherwise pupUpBillItemDetails is called with null bill, null line and mode 1, which
        // routes to pupUpNewBill.
        addnewmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < mOffsetCLick) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                long current = System.currentTimeMillis();
                long firstOpen = Utils.getmPreferenceManager(NavigationHomeActivity.this).getFirstTimeStamp();

                if (Utils.getAllCategoriesName().size() <= 0) {
                    showGenaralMessageRedirectToCategoryItems("", getResources().getString(R.string.please_add_category_first));
                } else {
                    pupUpBillItemDetails(null, null, 1);
                }

            }
        });
        empty = findViewById(R.id.empty);
        rvCurrentBilling = findViewById(R.id.rvCurrentBilling);
        // This local shadows the drawer field. The field itself is only assigned inside
        // onNavigationItemSelected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        item_image_bc_iv = findViewById(R.id.item_image_bc_iv);
        // Launches the camera scanner. The scanned code comes back through onActivityResult and is
        // added to the current bill like a typed barcode.
        item_image_bc_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickBC();
            }
        });

        // ViewModelProviders.of(this) returns the same ViewModel across configuration changes.
        // init runs before initUIMVVM because initUIMVVM reads the current-items LiveData value to
        // build the running-bill adapter.
        mNavigationHomeActivityViewModel = ViewModelProviders.of(this).get(NavigationHomeActivityViewModel.class);
        mNavigationHomeActivityViewModel.init();
        initUIMVVM();
        // An empty running-bill list shows the empty view and hides the billing panels, the search
        // row, the toggle and the camera button. A non-empty list shows the panels and the index
        // row but leaves the camera button as it was.
        mNavigationHomeActivityViewModel.getRunningBills().observe(this, new Observer<List<BillDetails>>() {
            @Override
            public void onChanged(@Nullable List<BillDetails> billDetails) {

                // The observer receives the ViewModel's list as-is. Its size alone decides between
                // the two layouts.
                if (billDetails.size() > 0) {
                    button_ll2.setVisibility(View.VISIBLE);
                    button_ll3.setVisibility(View.GONE);
                    button_ll.setVisibility(View.VISIBLE);
                    rvCurrentBilling.setVisibility(View.VISIBLE);
                    rvAllCategoryName.setVisibility(View.VISIBLE);
                    rvAllItemDetails.setVisibility(View.VISIBLE);
                    index_rl.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);

                    barcode_input_or_search_by_name_ll.setVisibility(View.VISIBLE);
                    switch_search_barcode_or_item.setVisibility(View.VISIBLE);

                } else {

                    button_ll.setVisibility(View.GONE);
                    button_ll2.setVisibility(View.GONE);
                    button_ll3.setVisibility(View.GONE);
                    index_rl.setVisibility(View.GONE);
                    rvCurrentBilling.setVisibility(View.GONE);
                    rvAllCategoryName.setVisibility(View.GONE);
                    rvAllItemDetails.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);

                    barcode_input_or_search_by_name_ll.setVisibility(View.GONE);
                    switch_search_barcode_or_item.setVisibility(View.GONE);
                    item_image_bc_iv.setVisibility(View.GONE);
                }

            }
        });
        // On every change of the current bill's lines, updateUIMVVM first picks the visible
        // panels. Then the adapter receives the new list and redraws all rows.
        mNavigationHomeActivityViewModel.getCurrentItem().observe(this, new Observer<List<BillItems>>() {
            @Override
            public void onChanged(@Nullable List<BillItems> billItemList) {
                updateUIMVVM(billItemList);

                runningBillsAdapter.UpdateLISTS(billItemList);
                runningBillsAdapter.notifyDataSetChanged();
            }
        });
        // The string is parsed and reformatted through Utils.doubleNumberProperFormat. If parsing
        // fails, the raw string is shown instead, so a null value shows the text "null".
        mNavigationHomeActivityViewModel.getTotalPrice().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                try {
                    double tp = Double.parseDouble(s);
                    total_cost.setText("" + Utils.doubleNumberProperFormat(tp));

                } catch (Exception e) {
                    e.printStackTrace();
                    total_cost.setText("" + s);
                }
            }
        });
        // After writing the discount, the shown text is parsed again to decide the row's
        // visibility. Zero hides the row, and text that does not parse also hides it. Example: "0"
        // gives 0, so the row is hidden; "1.5" shows it.
        mNavigationHomeActivityViewModel.getTotalDiscount().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                try {
                    double tp = Double.parseDouble(s);
                    discount_tv.setText("" + Utils.doubleNumberProperFormat(tp));

                } catch (Exception e) {
                    e.printStackTrace();
                    discount_tv.setText("" + s);
                }

                try {

                    double tp = Double.parseDouble(discount_tv.getText().toString());
                    if (tp == 0) {

                        discount_ll.setVisibility(View.GONE);

                    } else {


                        discount_ll.setVisibility(View.VISIBLE);

                    }

                } catch (Exception e) {

                    discount_ll.setVisibility(View.GONE);
                    e.printStackTrace();
                }


            }
        });
        // Same two steps as the discount observer: format the value, then show the tax row only
        // when the displayed value parses to something other than 0.
        mNavigationHomeActivityViewModel.getTotalTax().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                try {
                    double tp = Double.parseDouble(s);
                    tax_cost.setText("" + Utils.doubleNumberProperFormat(tp));

                } catch (Exception e) {
                    e.printStackTrace();
                    tax_cost.setText("" + s);
                }

                try {

                    double tp = Double.parseDouble(tax_cost.getText().toString());
                    if (tp == 0) {

                        tax_ll.setVisibility(View.GONE);

                    } else {


                        tax_ll.setVisibility(View.VISIBLE);

                    }

                } catch (Exception e) {

                    tax_ll.setVisibility(View.GONE);
                    e.printStackTrace();
                }


            }
        });
        mNavigationHomeActivityViewModel.getBillName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {


                // The "" + s concatenation shows "null" when the ViewModel posts a null name.
                bill_name.setText(""+s);

            }
        });
        mNavigationHomeActivityViewModel.getmCurretnIndex().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {

                // The index is 0-based, and the label is 1-based over the running-bill count.
                // Example: index 1 of 3 bills shows "2/3". With no running bills the text is left
                // unchanged.
                int current = integer + 1;
                if (mNavigationHomeActivityViewModel.getRunningBills().getValue().size() > 0) {

                    total_running_record.setText("" + current + "/" + mNavigationHomeActivityViewModel.getRunningBills().getValue().size());
                }

            }
        });

        // looks up the scanned barcode once the input has been idle for a second
        isTypingTimmer = new CountDownTimer(1000, 1000) {
            // Both the window and the interval are one second, so at most one tick falls inside
            // the window. Nothing needs to be done per tick.
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // The whole field content is taken as one barcode. Only the first match returned
                // by getItemByBarcode is used.
                item_barcode = barcode_input.getText().toString();
                isTyping = false;
                try {

                    ItemDetails itemDetails = Utils.getmDBHelper(NavigationHomeActivity.this).getItemByBarcode(ItemDetails.class, item_barcode).get(0);
                    // If there is no match, or no running bill at the current index, get(...)
                    // throws. The catch below then shows the "barcode item not found" toast for
                    // both cases.
                    BillDetails bd = mNavigationHomeActivityViewModel.getRunningBills().getValue().get(mNavigationHomeActivityViewModel.getmCurretnIndex().getValue());
                    // Only items with stock above 0 are added, as one unit whose total equals the
                    // unit price. Example: price 4.5 gives quantity 1 and total 4.5.
                    if (itemDetails.getItem_amount() > 0) {

                        BillItems bi = new BillItems();
                        bi.setBill_number(bd.getId());
                        bi.setCategory_name(itemDetails.getCategory_name());
                        bi.setOrderTime(System.currentTimeMillis());
                        bi.setItem_name(itemDetails.getItem_name());

                        bi.setItem_price(itemDetails.getItem_price());
                        bi.setUnit_name(itemDetails.getUnit_name());
                        bi.setItem_id(itemDetails.getId());
                        bi.setQuantity(1);
                        bi.setTotal_price(itemDetails.getItem_price() * 1);
                        bi.setId(Utils.getmPreferenceManager(NavigationHomeActivity.this).getCurrentMaxItemID());

                        try {
                            // Passes through the shared bitmapByteArray field.
                            // pupUpBillItemDetails and pupUpNewBill reset it to null when they
                            // open, so a value left here does not reach their save.
                            bitmapByteArray = itemDetails.getItem_image();
                            if (bitmapByteArray != null) {
                                bi.setItem_image(bitmapByteArray);
                            }
                        } catch (Exception m) {

                        }


                        // The ViewModel receives the bill and the built line.
                        mNavigationHomeActivityViewModel.addItemToBill(bd, bi);


                    } else {

                        Toast.makeText(NavigationHomeActivity.this, getResources().getString(R.string.please_check_the_inventory), Toast.LENGTH_LONG).show();

                    }


                } catch (Exception e) {

                    e.printStackTrace();

                    Toast.makeText(NavigationHomeActivity.this, getResources().getString(R.string.barcode_item_not_found), Toast.LENGTH_LONG).show();

                }

                // Clearing the field fires the text watcher, which sets isTyping and restarts this
                // timer. That is why isTyping is reset afterwards and the timer is cancelled at
                // the end.
                barcode_input.setText("");
                isTyping = false;
                barcode_input.requestFocus();
                // Focus returns to the barcode field for the next code, and the soft keyboard is
                // hidden one second later so it does not cover the screen.
                barcode_input.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(barcode_input.getWindowToken(), 0);
                    }
                }, 1000);

                // Stops the countdown that clearing the field just restarted, so the empty field
                // is not looked up a second later.
                cancel();
            }
        };
        // Each edit restarts the one-second countdown, so the lookup runs once, after input
        // pauses. Example: 13 characters arriving 20 ms apart restart the timer 13 times, and it
        // fires once, one second after the last character.
        barcode_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // beforeTextChanged runs before each onTextChanged, so every edit sets the flag
                // that the restart below checks.
                isTyping = true;

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                if (isTyping) {
                    // Cancel comes before start so that only one countdown is ever pending.
                    isTypingTimmer.cancel();
                    isTypingTimmer.start();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Gives the barcode field focus at start so that key input lands there. The soft keyboard
        // is hidden after one second.
        try {
            barcode_input.requestFocus();

            barcode_input.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(barcode_input.getWindowToken(), 0);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs before the two adapters below are created, so they start with filled lists. At this
        // point both adapter fields are still null, so the refresh step inside initAllCatItem is
        // skipped.
        initAllCatItem();

        // Every edit replaces the visible item list with the database matches for the whole typed
        // text.
        search_by_item_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                updateHomeItemDetailsListBySubString(s.toString());

            }
        });

        // Every new instance starts with category 0, the "All" label, highlighted in the category
        // strip.
        Utils.getmPreferenceManager(NavigationHomeActivity.this).setCurrentCategorySelectedIndex(0);

        rvAllCategoryName = findViewById(R.id.rvAllCategoryName);
        // The handler is given the tapped name and its row position.
        categoryStringListAdapter = new CategoryStringListAdapter(allCategories, NavigationHomeActivity.this) {
            @Override
            public void onClickItem(String item, int position) {
                // Redraws only the old and the new row so the highlight moves. Example: moving
                // from row 0 to row 3 rebinds rows 0 and 3, and then the item cards are filtered
                // by the tapped name.
                notifyItemChanged(Utils.getmPreferenceManager(NavigationHomeActivity.this).getCurrentCategorySelectedIndex());
                Utils.getmPreferenceManager(NavigationHomeActivity.this).setCurrentCategorySelectedIndex(position);
                notifyItemChanged(Utils.getmPreferenceManager(NavigationHomeActivity.this).getCurrentCategorySelectedIndex());
                updateHomeItemDetailsList(item);

            }
        };
        rvAllCategoryName.setItemAnimator(new DefaultItemAnimator());
        rvAllCategoryName.setLayoutManager(new LinearLayoutManager(NavigationHomeActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rvAllCategoryName.addItemDecoration(new DividerItemDecoration(NavigationHomeActivity.this));
        rvAllCategoryName.setAdapter(categoryStringListAdapter);

        rvAllItemDetails = findViewById(R.id.rvAllItemDetails);
        // A tap on an item card adds one unit of that item to the bill shown at the current index.
        homeItemDetailsAdapters = new HomeItemDetailsAdapters(NavigationHomeActivity.this, homeItemDetailsList) {
            @Override
            public void onClickItem(ItemDetails itemDetails) {
                try {

                    // get(...) throws when there is no running bill at the index. The tap is then
                    // dropped with only a stack trace.
                    BillDetails bd = mNavigationHomeActivityViewModel.getRunningBills().getValue().get(mNavigationHomeActivityViewModel.getmCurretnIndex().getValue());

                    addItemToBill(bd, itemDetails, 1);
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        };
        rvAllItemDetails.setItemAnimator(new DefaultItemAnimator());
        rvAllItemDetails.setLayoutManager(new LinearLayoutManager(NavigationHomeActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rvAllItemDetails.addItemDecoration(new DividerItemDecoration(NavigationHomeActivity.this));
        rvAllItemDetails.setAdapter(homeItemDetailsAdapters);

    }

    /**
     * Adds a line to an existing bill from an item card. Unlike the barcode paths, the item's
     * stock is not consulted here.
     */
    public void addItemToBill(BillDetails bd, ItemDetails itemDetails, int quantity) {

        // Marks the bill as running with bill time 0 and refreshes its order time to now. The time
        // is refreshed on every added line.
        bd.setIs_running_bill(true);
        bd.setBillTime(0);
        bd.setOrderTime(System.currentTimeMillis());
        if (mNavigationHomeActivityViewModel.getRunningBills().getValue() != null) {


            // The table number becomes the running-bill count plus one. Example: 2 running bills
            // give table 3. This is set again on each added line, not only when the bill is
            // created.
            bd.setTable_number(mNavigationHomeActivityViewModel.getRunningBills().getValue().size() + 1);

        } else {

            bd.setTable_number(1);
        }

        BillItems bi = new BillItems();
        bi.setBill_number(bd.getId());
        bi.setCategory_name(itemDetails.getCategory_name());
        bi.setOrderTime(System.currentTimeMillis());
        bi.setItem_name(itemDetails.getItem_name());
        bi.setItem_price(itemDetails.getItem_price());
        bi.setUnit_name(itemDetails.getUnit_name());
        bi.setItem_id(itemDetails.getId());
        bi.setQuantity(quantity);
        // Total is quantity times unit price. Example: 3 × 2.5 gives 7.5.
        bi.setTotal_price(quantity * itemDetails.getItem_price());
        bi.setId(Utils.getmPreferenceManager(NavigationHomeActivity.this).getCurrentMaxItemID());

        try {
            bitmapByteArray = itemDetails.getItem_image();
            if (bitmapByteArray != null) {
                bi.setItem_image(bitmapByteArray);
            }
        } catch (Exception m) {

        }

        if (bitmapByteArray != null) {
            bi.setItem_image(bitmapByteArray);
        }
        mNavigationHomeActivityViewModel.addItemToBill(bd, bi);
    }

    /**
     * Rebuilds the category and item lists each time the activity comes forward, so changes made
     * in another activity appear on return. On first launch this runs after onCreate, and the
     * adapters now exist, so they are refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initAllCatItem();

    }

    /**
     * Builds allCategories as the "All" label followed by every stored category name, and
     * homeItemDetailsList as the items of each category in that order. Example: ["All", "Drinks",
     * "Food"] gives the Drinks items followed by the Food items.
     */
    public void initAllCatItem() {

        allCategories = new ArrayList<>();
        homeItemDetailsList = new ArrayList<>();

        allCategories.add(getResources().getString(R.string.all));
        allCategories.addAll(Utils.getAllCategoriesName());

        // Starts at 1 to skip the "All" label at index 0. A category whose query throws
        // SQLException contributes nothing, and the loop continues with the next one.
        for (int i = 1; i < allCategories.size(); i++) {


            List<ItemDetails> itemDetailsList = new ArrayList<>();

            try {
                itemDetailsList = Utils.mDBHelper.getBillItemByCategories(ItemDetails.class, allCategories.get(i));

                homeItemDetailsList.addAll(itemDetailsList);


            } catch (SQLException e) {
                e.printStackTrace();
            }


        }

        // Both adapters are null on the call made from onCreate. The lists are then passed to
        // their constructors instead.
        if (categoryStringListAdapter != null) {
            categoryStringListAdapter.UpdateLISTS(allCategories);
            categoryStringListAdapter.notifyDataSetChanged();
        }
        if (homeItemDetailsAdapters != null) {

            homeItemDetailsAdapters.UpdateLISTS(homeItemDetailsList);
            homeItemDetailsAdapters.notifyDataSetChanged();
        }
    }

    /**
     * Refills the item cards for one category name, or for all categories when the name equals the
     * "All" label ignoring case. That includes a stored category whose name differs from the label
     * only by case.
     */
    public void updateHomeItemDetailsList(String category) {


        homeItemDetailsList = new ArrayList<>();

        List<ItemDetails> itemDetailsList = new ArrayList<>();

        if (category.equalsIgnoreCase(getResources().getString(R.string.all))) {
            // Same skip of index 0 as in initAllCatItem. A query that fails for one category
            // leaves its items out.
            for (int i = 1; i < allCategories.size(); i++) {

                try {
                    itemDetailsList = Utils.mDBHelper.getBillItemByCategories(ItemDetails.class, allCategories.get(i));

                    homeItemDetailsList.addAll(itemDetailsList);

                } catch (SQLException e) {
                    e.printStackTrace();
                }


            }
        } else {


            try {
                itemDetailsList = Utils.mDBHelper.getBillItemByCategories(ItemDetails.class, category);

                homeItemDetailsList.addAll(itemDetailsList);

            } catch (SQLException e) {
                e.printStackTrace();
            }


        }
        if (homeItemDetailsAdapters != null) {

            homeItemDetailsAdapters.UpdateLISTS(homeItemDetailsList);
            homeItemDetailsAdapters.notifyDataSetChanged();
        }

    }

    /**
     * Replaces the item cards with getItemDetailsByItemName's matches for the given text. On
     * SQLException the list stays empty.
     */
    public void updateHomeItemDetailsListBySubString(String subString) {


        homeItemDetailsList = new ArrayList<>();

        List<ItemDetails> itemDetailsList = new ArrayList<>();

        try {
            itemDetailsList = Utils.mDBHelper.getItemDetailsByItemName(ItemDetails.class, subString);

            homeItemDetailsList.addAll(itemDetailsList);

        } catch (SQLException e) {
            e.printStackTrace();
        }


        if (homeItemDetailsAdapters != null) {

            homeItemDetailsAdapters.UpdateLISTS(homeItemDetailsList);
            homeItemDetailsAdapters.notifyDataSetChanged();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The back key first closes an open drawer. Otherwise it goes to the rating or exit dialog,
     * and those dialogs' buttons finish the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            showCustomRatingDialog();

        }
    }

    /**
     * Skips the rating dialog for the plain exit dialog when getAppRatingStatus is true. In the
     * rating dialog, every button finishes the activity.
     */
    public void showCustomRatingDialog() {

        if (Utils.mPreferenceManager.getAppRatingStatus()) {
            showDialogExit();

        } else {
            // Reset for each new dialog, so a rating from an earlier dialog does not change what a
            // low rating does now.
            is_clicked_for_google_play = false;
            final View customview = LayoutInflater.from(this).inflate(R.layout.ratting_dialog, null);
            LinearLayout rate_on_google_play = customview.findViewById(R.id.rate_on_google_play);

            final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
            alertDialog.setView(customview);
            MaterialRatingBar ratingBar = customview.findViewById(R.id.rating_bar);
            // Passes false to setAppRatingTrue, then closes the dialog and the activity.
            customview.findViewById(R.id.shoe_never).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    Utils.mPreferenceManager.setAppRatingTrue(false);
                    NavigationHomeActivity.this.finish();

                }
            });
            // Opens the store listing through gotoPLayStore, which passes true to
            // setAppRatingTrue, then finishes.
            customview.findViewById(R.id.okay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                    gotoPLayStore();
                    NavigationHomeActivity.this.finish();

                }
            });

            // Three stars or more reveal the store button and hide "maybe later". A lower rating
            // dismisses the dialog, and also finishes the activity unless three or more was chosen
            // earlier in this dialog. Example: 4 then 2 only dismisses; 2 first also finishes.
            ratingBar.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChanged(MaterialRatingBar materialRatingBar, float rating) {
                    Log.d("rating: ", "rating " + rating);
                    materialRatingBar.setRating(rating);
                    if (rating >= 3.0f) {

                        is_clicked_for_google_play = true;
                        rate_on_google_play.setVisibility(View.VISIBLE);
                        customview.findViewById(R.id.maybe_later).setVisibility(View.GONE);

                    } else {
                        if (!is_clicked_for_google_play) {
                            NavigationHomeActivity.this.finish();
                        }
                        alertDialog.dismiss();


                    }
                }
            });
            // Finishes the activity and passes false to setAppRatingTrue, the same as "show
            // never".
            customview.findViewById(R.id.maybe_later).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                    NavigationHomeActivity.this.finish();
                    Utils.mPreferenceManager.setAppRatingTrue(false);

                }
            });
            alertDialog.show();
        }
    }

    /**
     * Shorter prompt with only "show never" and "okay". Both buttons finish the activity, and
     * "okay" goes to the store first.
     */
    public void rateUsGooglePlayDialog() {
        final View customview = LayoutInflater.from(this).inflate(R.layout.dialog_rateus, null);

        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
        alertDialog.setView(customview);
        customview.findViewById(R.id.shoe_never).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Utils.mPreferenceManager.setAppRatingTrue(false);
                NavigationHomeActivity.this.finish();
            }
        });
        customview.findViewById(R.id.okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                gotoPLayStore();
                NavigationHomeActivity.this.finish();

            }
        });
        alertDialog.show();
    }

    /**
     * Passes true to setAppRatingTrue before trying to open the store. The store page URI is built
     * from this app's package name.
     */
    public void gotoPLayStore() {
        Utils.mPreferenceManager.setAppRatingTrue(true);
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity checks that some installed app handles the store URI before it is
        // started. If none does, only a toast is shown.
        if (myAppLinkToMarket.resolveActivity(getPackageManager()) != null) {
            startActivity(myAppLinkToMarket);
        } else {
            Toast.makeText(this, "Play store app not found!", Toast.LENGTH_SHORT).show();
            Log.d("Rating", "No Play store App!!");
        }
    }

    /**
     * "Yes" finishes the activity, "No" only closes the dialog, and "Rate us" opens the store and
     * finishes.
     */
    public void showDialogExit() {
        new AlertDialog.Builder(NavigationHomeActivity.this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getResources().getString(R.string.exit_app))
                .setMessage(getResources().getString(R.string.do_you_wanna_exit_the_applciation))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        NavigationHomeActivity.this.finish();
                    }

                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton(getResources().getString(R.string.rate_us), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        // Tries the store app's URI first. If startActivity throws, for example
                        // when no app handles the scheme, the web listing is opened instead. The
                        // activity finishes on both paths.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + getPackageName())));
                            NavigationHomeActivity.this.finish();

                        } catch (Exception e) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                startActivity(intent);

                            } catch (Exception ease) {
                                ease.printStackTrace();
                            }
                            NavigationHomeActivity.this.finish();
                        }

                    }
                })
                .show();

    }

    /**
     * index_rl holds the "n/total" label and the arrows. It is shown only while at least one
     * running bill exists.
     */
    LinearLayout button_ll, button_ll2, button_ll3, index_rl;
    NavigationHomeActivityViewModel mNavigationHomeActivityViewModel;
    /**
     * alertDialog is shared by the item and new-bill dialogs, and alertDialog2 is used by the
     * payment dialog. Each cancel or save button closes the dialog last stored in its field.
     */
    AlertDialog alertDialog, alertDialog2;
    /**
     * Spinner lists for the item dialogs. Position 0 of each is a label ("All" or "Select"), so
     * real entries start at 1.
     */
    List<String> allCategoriesName, allItemsName;

    /**
     * Admins, whose is_admin equals "y" ignoring case, pass every check. Other users are checked
     * against comma-separated flags in user_data: position 0 for categories, 1 for export and 2
     * for inventory, where "0" denies. Example: "1,0,1" allows categories and inventory and denies
     * export.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        // Category and item settings are open to admins and to users whose first privilege flag is
        // not "0".
        if (id == R.id.category_item_settings) {
            Users u = null;
            try {
                u = Utils.getUserPrivilege(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<String> privileges = null;
            try {
                privileges = Arrays.asList(u.getUser_data().split(","));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!u.getIs_admin().equalsIgnoreCase("y") && privileges != null && privileges.get(0).equalsIgnoreCase("0")) {
                Toast.makeText(this, getResources().getString(R.string.you_dont_have_previllage_contact_with_admin), Toast.LENGTH_LONG).show();
            } else {

                startActivity(new Intent(NavigationHomeActivity.this, CategoryItemSettingsActivity.class));
                overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
            }
        } else if (id == R.id.nav_user_info) {


            // Managing users and the settings screen are open only to admins.
            Users u = null;
            try {
                u = Utils.getUserPrivilege(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (u.getIs_admin().equalsIgnoreCase("y")) {

                startActivity(new Intent(NavigationHomeActivity.this, ActivityManageUsers.class));
                overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
            } else {
                Toast.makeText(this, getResources().getString(R.string.you_dont_have_previllage_contact_with_admin), Toast.LENGTH_LONG).show();
            }


        } else if (id == R.id.export_bill) {

            Users u = null;
            try {
                u = Utils.getUserPrivilege(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<String> privileges = null;
            try {
                privileges = Arrays.asList(u.getUser_data().split(","));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Export uses the second flag. Example: user_data "1,0,1" from a non-admin is refused
            // here.
            if (!u.getIs_admin().equalsIgnoreCase("y") && privileges != null && privileges.get(1).equalsIgnoreCase("0")) {
                Toast.makeText(this, getResources().getString(R.string.you_dont_have_previllage_contact_with_admin), Toast.LENGTH_LONG).show();
            } else {

                Intent exportBill = new Intent(NavigationHomeActivity.this, BillReportActivity.class);

                // The extra tells BillReportActivity to open in export mode.
                exportBill.putExtra("export_bill", true);
                startActivity(exportBill);
                overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
            }


        } else if (id == R.id.item_sales_report) {
            // The item sales report opens without any privilege check.
            startActivity(new Intent(NavigationHomeActivity.this, ItemReportActivity.class));
            overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);

        } else if (id == R.id.nav_settings) {


            Users u = null;
            try {
                u = Utils.getUserPrivilege(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (u.getIs_admin().equalsIgnoreCase("y")) {

                startActivity(new Intent(NavigationHomeActivity.this, ActivitySettings.class));
                overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
            } else {
                Toast.makeText(this, getResources().getString(R.string.you_dont_have_previllage_contact_with_admin), Toast.LENGTH_LONG).show();
            }


        } else if (id == R.id.inventory_management) {

            Users u = null;
            try {
                u = Utils.getUserPrivilege(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<String> privileges = null;
            try {
                privileges = Arrays.asList(u.getUser_data().split(","));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Inventory uses the third flag in user_data.
            if (!u.getIs_admin().equalsIgnoreCase("y") && privileges != null && privileges.get(2).equalsIgnoreCase("0")) {
                Toast.makeText(this, getResources().getString(R.string.you_dont_have_previllage_contact_with_admin), Toast.LENGTH_LONG).show();
            } else {

                startActivity(new Intent(NavigationHomeActivity.this, ItemInventoryActivity.class));
                overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
            }


        } else if (id == R.id.nav_service_condition) {

            // Shows a fixed service-condition text in the shared message dialog.
            Utils.showGenaralMessage(NavigationHomeActivity.this, getResources().getString(R.string.service_condition), "This product is made by Acme Apps Co.(AAC)");


        } else if (id == R.id.nav_contact_us) {
            String message = "If you need any additional service or cloud based online solution please contact\n" +
                    "Phone : +10000000000 \n" +
                    "Email : contact@mail.example";
            Utils.showGenaralMessage(NavigationHomeActivity.this, getResources().getString(R.string.contact_use), message);


        } else if (id == R.id.print_management) {

            // The receipt settings screen stores the headers, footers, logo and currency that the
            // print and PDF paths read back from ReceiptDetails.
            startActivity(new Intent(this, ActivitySetReciptDetails.class));
            overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);


        } else if (id == R.id.purchase_screen) {

            // This is the only entry that uses the bottom-up transition instead of the scale pair.
            startActivity(new Intent(this, PurchaseScreen.class));
            overridePendingTransition(R.anim.bottom_up, R.anim.nothing);

        }

        // The drawer field is assigned here because onCreate used only a local variable.
        drawer = findViewById(R.id.drawer_layout);
        navigationView.getMenu().getItem(0).setChecked(false);
        drawer.closeDrawer(GravityCompat.START);
        // Returning false keeps the tapped entry from showing as selected. The first menu item is
        // also unchecked above.
        return false;
    }

    /**
     * Sets the layout from the current bill's lines. With lines, it shows the panels. With no
     * lines and no running bills, it shows the empty view. With no lines but some running bills,
     * it shows the panels, the index row and the camera button.
     */
    public void updateUIMVVM(List<BillItems> bl) {

        // This branch does not touch index_rl or the camera button, so they keep whatever state
        // the running-bills observer or an earlier call left.
        if (bl != null && bl.size() > 0) {

            button_ll2.setVisibility(View.VISIBLE);
            button_ll3.setVisibility(View.GONE);
            button_ll.setVisibility(View.VISIBLE);
            rvCurrentBilling.setVisibility(View.VISIBLE);
            rvAllCategoryName.setVisibility(View.VISIBLE);
            rvAllItemDetails.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            barcode_input_or_search_by_name_ll.setVisibility(View.VISIBLE);
            switch_search_barcode_or_item.setVisibility(View.VISIBLE);

        } else if (mNavigationHomeActivityViewModel.getRunningBills().getValue().size() <= 0) {

            // Empty state, reached only when the current bill has no lines and the running-bill
            // list is empty too.
            button_ll2.setVisibility(View.GONE);
            button_ll3.setVisibility(View.GONE);
            button_ll.setVisibility(View.GONE);
            index_rl.setVisibility(View.GONE);
            rvCurrentBilling.setVisibility(View.GONE);
            rvAllCategoryName.setVisibility(View.GONE);
            rvAllItemDetails.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            barcode_input_or_search_by_name_ll.setVisibility(View.GONE);
            switch_search_barcode_or_item.setVisibility(View.GONE);
            item_image_bc_iv.setVisibility(View.GONE);

        } else {

            // Example: a new bill with zero lines while it is the only running bill lands here, so
            // the cashier can still add its first item.
            button_ll2.setVisibility(View.VISIBLE);
            button_ll3.setVisibility(View.GONE);
            button_ll.setVisibility(View.VISIBLE);
            index_rl.setVisibility(View.VISIBLE);
            rvCurrentBilling.setVisibility(View.VISIBLE);
            rvAllCategoryName.setVisibility(View.VISIBLE);
            rvAllItemDetails.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);

            barcode_input_or_search_by_name_ll.setVisibility(View.VISIBLE);
            switch_search_barcode_or_item.setVisibility(View.VISIBLE);
            item_image_bc_iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the running-bill adapter from the ViewModel's current lines and wires each row action
     * back to this activity. The whole setup is inside one try, so a failure leaves the adapter or
     * its RecyclerView unset.
     */
    public void initUIMVVM() {
        try {

            runningBillsAdapter = new RunningBillsAdapter(mNavigationHomeActivityViewModel.getCurrentItem().getValue(), this) {
                @Override
                public void onClickItem(BillItems billItems) {

                    try {
                        // Tapping a line opens the item dialog in mode 3, editing that line of the
                        // bill shown at the current index.
                        pupUpBillItemDetails(mNavigationHomeActivityViewModel.getRunningBills().getValue().get(mNavigationHomeActivityViewModel.getmCurretnIndex().getValue()),
                                billItems, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void updateUI() {
                    // The adapter calls this after it changes a line itself, so the ViewModel
                    // republishes the current lines.
                    mNavigationHomeActivityViewModel.updateCurrentItem();
                }

                @Override
                public void onClickPlus(BillItems billItems) {

                }

                @Override
                public void onClickMinus(BillItems billItems) {

                }

                @Override
                public void onClickDelete(BillItems billItems) {

                    // Deleting a line always asks for confirmation first.
                    deleteConformation(billItems);
                }

                @Override
                public void onClickPrint(BillItems billItems) {


                    // Opens the printer connection screen when no Bluetooth socket exists or it is
                    // not connected; otherwise prints the line's order slip under the bill's name.
                    if (AidlUtil.mBluetoothSocket == null || !AidlUtil.mBluetoothSocket.isConnected()) {

                        startActivity(new Intent(NavigationHomeActivity.this, ActivityMain.class));

                    } else {
                        printOrder(billItems, mNavigationHomeActivityViewModel.getRunningBills().getValue().get(mNavigationHomeActivityViewModel.getmCurretnIndex().getValue()).getBill_name());
                    }
                }
            };
            // Lines are listed vertically, while the category and item strips set up in onCreate
            // scroll horizontally.
            rvCurrentBilling.setItemAnimator(new DefaultItemAnimator());
            rvCurrentBilling.setLayoutManager(new LinearLayoutManager(NavigationHomeActivity.this, LinearLayoutManager.VERTICAL, false));
            rvCurrentBilling.addItemDecoration(new DividerItemDecoration(NavigationHomeActivity.this));
            rvCurrentBilling.setAdapter(runningBillsAdapter);


            // Both branches show the billing panels. The second also shows the index row and the
            // camera button, because a bill with no lines still needs a way to add items.
            if (mNavigationHomeActivityViewModel.getCurrentItem().getValue().size() > 0) {

                button_ll2.setVisibility(View.VISIBLE);
                button_ll3.setVisibility(View.GONE);
                button_ll.setVisibility(View.VISIBLE);
                rvCurrentBilling.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);

                barcode_input_or_search_by_name_ll.setVisibility(View.VISIBLE);
                switch_search_barcode_or_item.setVisibility(View.VISIBLE);

            } else {
                button_ll2.setVisibility(View.VISIBLE);
                button_ll3.setVisibility(View.GONE);
                button_ll.setVisibility(View.VISIBLE);
                index_rl.setVisibility(View.VISIBLE);
                rvCurrentBilling.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                barcode_input_or_search_by_name_ll.setVisibility(View.VISIBLE);
                switch_search_barcode_or_item.setVisibility(View.VISIBLE);
                item_image_bc_iv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Prints a slip for one line. It carries the item name, the quantity as text, the current
     * time, and the given text as footer; the caller passes the bill's name.
     */
    public void printOrder(BillItems item, String footer_one) {

        AidlUtil.getInstance().printSingleBill(this, item.getItem_name(), item.getQuantity() + "", System.currentTimeMillis(), footer_one);
    }

    /**
     * The dialog is not cancelable, so only "yes" or "no" closes it. "Yes" deletes the line from
     * the bill currently shown.
     */
    public void deleteConformation(final BillItems billItem) {


        new AlertDialog.Builder(this)

                .setTitle("")
                .setMessage(getResources().getString(R.string.are_you_sure_you_wana_delete_item))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();


                        deleteItem(billItem);

                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                })

                .show();


    }

    /**
     * The line is deleted from the bill at the current index, not from a bill stored in the line.
     */
    public void deleteItem(BillItems item) {

        try {

            BillDetails bd = mNavigationHomeActivityViewModel.getRunningBills().getValue().get(mNavigationHomeActivityViewModel.getmCurretnIndex().getValue());

            mNavigationHomeActivityViewModel.deleteBillItem(bd, item);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Starts the ZXing camera scanner for every code format, with a beep and no saved image. The
     * portrait capture activity is used with orientation locked. The result comes back through
     * onActivityResult.
     */
    public void pickBC() {
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        scanIntegrator.setPrompt("Scan Code");
        scanIntegrator.setCameraId(0);
        scanIntegrator.setBeepEnabled(true);
        scanIntegrator.setBarcodeImageEnabled(false);
        scanIntegrator.setOrientationLocked(true);
        scanIntegrator.setCaptureActivity(CaptureActivityPortrait.class);
        scanIntegrator.initiateScan();
    }

    static final String[] PERMISSION = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE,
            Manifest.permission.INTERNET
    };

    private final int READ_SD_CARD = 122;

    /**
     * True only when both write and read storage are granted. Read is checked only once write is
     * known to be granted.
     */
    public boolean isSDCardWritePermissionGranted() {
        boolean hasPermissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (hasPermissionWrite) {
            hasPermissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }

        return hasPermissionWrite;
    }


    /**
     * Request code that onActivityResult matches for a directory choice.
     */
    private static final int DIRECTORY_CHOOSER_REQ_CODE = 101;
    /**
     * Image bytes of the item picked or scanned most recently. They are copied onto the BillItems
     * being built, and the dialogs clear them when they open.
     */
    byte[] bitmapByteArray;


    private void requestSDCardWritePermission(BillDetails billDetails, Bitmap printingLogoBitmap, String headerTotalPTR, String debitOrcash, String printingLogo, String totalFooterPTR, String currency, List<BillItems> billItems, String paidAmount) {

        writeToPDF(billDetails,printingLogoBitmap,headerTotalPTR,debitOrcash,printingLogo,totalFooterPTR,currency,billItems,paidAmount);
    }

    /**
     * Saves into a folder named pos_system_offline under the public Documents directory, whatever
     * URI is passed.
     */
    public void openDirectory(Uri uriToLoad) {
        saveBillInMemory("pos_system_offline");

    }

    /**
     * Handles two kinds of results in turn: a chosen directory, then a ZXing scan.
     * IntentIntegrator.parseActivityResult returns null for request codes other than its own, and
     * those results go to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A chosen directory is saved into only while isPdf is set, and a directory named "0" is
        // skipped.
        if (requestCode == DIRECTORY_CHOOSER_REQ_CODE && resultCode == Activity.RESULT_OK) {

            // The result data contains a URI for the directory that
            // the user selected.

            if (resultData != null) {

                Uri uri = null;
                try {

                    uri = resultData.getData();

                    // fromTreeUri wraps the chosen tree so its display name can be read. Any
                    // failure here, including a null URI, is caught and only printed.
                    DocumentFile newDocument = DocumentFile.fromTreeUri(this, uri);

                    Log.d("chooser_debug", "onActivityResult: " + uri.toString());

                    if (isPdf) {

                        Log.d("chooser_debug", "onActivityResult: ");


                        if (!newDocument.getName().equalsIgnoreCase("0")) {
                            saveBillInMemory(newDocument.getName());
                        }


                    }


                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, resultData);


        if (scanningResult != null) {

            // Null contents means the scanner was left without reading a code.
            if (scanningResult.getContents() == null) {
                Toast.makeText(this,
                        "Cancelled", Toast.LENGTH_LONG).show();

            } else {

                item_barcode = scanningResult.getContents();
                isTyping = false;
                try {
                    // Same lookup and stock rule as the typing timer. The first barcode match is
                    // used, and only stock above 0 adds one unit. A missing item or a missing
                    // running bill shows the "not found" toast.
                    ItemDetails itemDetails = Utils.getmDBHelper(NavigationHomeActivity.this).getItemByBarcode(ItemDetails.class, item_barcode).get(0);
                    BillDetails bd = mNavigationHomeActivityViewModel.getRunningBills().getValue().get(mNavigationHomeActivityViewModel.getmCurretnIndex().getValue());
                    if (itemDetails.getItem_amount() > 0) {

                        BillItems bi = new BillItems();
                        bi.setBill_number(bd.getId());
                        bi.setCategory_name(itemDetails.getCategory_name());
                        bi.setOrderTime(System.currentTimeMillis());
                        bi.setItem_name(itemDetails.getItem_name());

                        bi.setItem_price(itemDetails.getItem_price());
                        bi.setUnit_name(itemDetails.getUnit_name());
                        bi.setItem_id(itemDetails.getId());
                        bi.setQuantity(1);
                        bi.setTotal_price(itemDetails.getItem_price() * 1);
                        bi.setId(Utils.getmPreferenceManager(NavigationHomeActivity.this).getCurrentMaxItemID());

                        try {
                            bitmapByteArray = itemDetails.getItem_image();
                            if (bitmapByteArray != null) {
                                bi.setItem_image(bitmapByteArray);
                            }
                        } catch (Exception m) {

                        }


                        // The line is added to the bill at the current index, the same way as in
                        // the typing path.
                        mNavigationHomeActivityViewModel.addItemToBill(bd, bi);


                    } else {

                        Toast.makeText(this, getResources().getString(R.string.please_check_the_inventory), Toast.LENGTH_LONG).show();

                    }


                } catch (Exception e) {

                    e.printStackTrace();

                    Toast.makeText(this, getResources().getString(R.string.barcode_item_not_found), Toast.LENGTH_LONG).show();

                }

                barcode_input.setText("");
                // clearing the field restarted the typing timer; the empty field is not looked up
                isTypingTimmer.cancel();
                isTyping = false;
                // Focus returns to the barcode field, and the keyboard is hidden a second later,
                // as after a typed lookup.
                barcode_input.requestFocus();
                barcode_input.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(barcode_input.getWindowToken(), 0);
                    }
                }, 1000);

            }
        } else {
            super.onActivityResult(requestCode, resultCode, resultData);
        }

    }

    /**
     * Fills the item spinner for the chosen category, where position 0 means all items. The
     * placeholder at spinner position 0 means the item at position i is items.get(i − 1). Example:
     * position 2 is items.get(1).
     */
    public void onCategorySelected(int selectedCategoryIndex, int selectedItemIndex) {
        List<ItemDetails> itemDetailsList = null;
        // Positions above 0 are real categories. They set selectedCategoryName now, while the
        // "All" branch takes the category from the chosen item.
        if (selectedCategoryIndex > 0) {
            selectedCategoryName = allCategoriesName.get(selectedCategoryIndex);

            try {
                // allItemsName is cleared and rebuilt alongside spinnerItems, so the name at
                // position i matches the item at position i.
                allItemsName.clear();
                allItemsName.add(getResources().getString(R.string.select));
                itemDetailsList = Utils.getmDBHelper(this).getBillItemByCategories(ItemDetails.class, allCategoriesName.get(selectedCategoryIndex));
                for (int a = 0; a < itemDetailsList.size(); a++) {
                    allItemsName.add(itemDetailsList.get(a).getItem_name());

                }
            } catch (SQLException e) {
                e.printStackTrace();

            }

            // Placeholder entry with price 0 and an empty category, shown as "Select" at position
            // 0.
            List<ItemDetails> spinnerItems = new ArrayList<>();
            ItemDetails itemDetails = new ItemDetails();
            itemDetails.setItem_image(null);
            itemDetails.setCategory_name("");
            itemDetails.setItem_price(0);
            itemDetails.setItem_name(getResources().getString(R.string.select));
            spinnerItems.add(itemDetails);
            // itemDetailsList stays null if the query threw, and addAll then throws. The spinner
            // is left with only the placeholder.
            try {
                spinnerItems.addAll(itemDetailsList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final List<ItemDetails> items = itemDetailsList;
            item_name_sp.setAdapter(new ItemSpinnerAdapter(NavigationHomeActivity.this, spinnerItems));
            Log.d("", "");
            item_name_sp.setSelection(selectedItemIndex);
            // In this branch every plus or minus tap writes the item's stock to the database at
            // once, before the dialog is saved.
            item_name_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {

                    // Position 0 is the placeholder. Choosing it hides the quantity and price
                    // area.
                    if (i > 0) {
                        currentItemID = items.get(i - 1).getId();
                        selectedItemName = allItemsName.get(i);
                        afterselectll.setVisibility(View.VISIBLE);
                        if (items.get(i - 1).getItem_image() != null) {
                            item_image_iv.setImageBitmap(Utils.byteArrayToBitmap(items.get(i - 1).getItem_image()));
                        }
                        unit_price.setText("" + items.get(i - 1).getItem_price());

                        // Shows price times the current quantity. quantity starts at 0 when the
                        // dialog opens, so the total reads 0 until plus is tapped.
                        total_price.setText("" + Utils.doubleNumberProperFormat(items.get(i - 1).getItem_price() * quantity));
                        itemPrice = items.get(i - 1).getItem_price();
                        unitName = items.get(i - 1).getUnit_name();
                        if (items.get(i - 1).getItem_image() != null) {
                            bitmapByteArray = items.get(i - 1).getItem_image();
                        }


                        // Minus works only above 1. Each step gives one unit back to the item's
                        // stock and stores it. Example: at quantity 3 with stock 2, a tap gives
                        // quantity 2 and stored stock 3.
                        minus_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (quantity > 1) {
                                    quantity--;
                                    currentQuantity--;

                                    quantityTextView.setText("" + quantity);
                                    total_price.setText("" + Utils.doubleNumberProperFormat(items.get(i - 1).getItem_price() * quantity));


                                    try {

                                        items.get(i - 1).setItem_amount(items.get(i - 1).getItem_amount() + 1);
                                        Utils.getmDBHelper(NavigationHomeActivity.this).createOrUpdate(items.get(i - 1));

                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }


                                }

                            }
                        });
                        // Plus needs stock above 0. Each step takes one unit from stock and stores
                        // it. Example: stock 5 and two taps give quantity 2 and stored stock 3.
                        plus_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (items.get(i - 1).getItem_amount() > 0) {
                                    quantity++;
                                    currentQuantity++;
                                    quantityTextView.setText("" + quantity);
                                    total_price.setText("" + Utils.doubleNumberProperFormat(items.get(i - 1).getItem_price() * quantity));

                                    try {

                                        items.get(i - 1).setItem_amount(items.get(i - 1).getItem_amount() - 1);
                                        Utils.getmDBHelper(NavigationHomeActivity.this).createOrUpdate(items.get(i - 1));

                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(NavigationHomeActivity.this, "No item available", Toast.LENGTH_LONG).show();
                                }


                            }
                        });
                    } else {
                        afterselectll.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } else {


            // "All" branch: every stored item is listed, and stock is not written until save.
            try {
                allItemsName.clear();
                allItemsName.add(getResources().getString(R.string.select));

                itemDetailsList = Utils.getmDBHelper(this).getAll(ItemDetails.class);
                for (int a = 0; a < itemDetailsList.size(); a++) {
                    allItemsName.add(itemDetailsList.get(a).getItem_name());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<ItemDetails> spinnerItems = new ArrayList<>();
            ItemDetails itemDetails = new ItemDetails();
            itemDetails.setItem_image(null);
            itemDetails.setCategory_name("");
            itemDetails.setItem_price(0);
            itemDetails.setItem_name(getResources().getString(R.string.select));
            spinnerItems.add(itemDetails);
            // Unlike the category branch, addAll is not guarded here. A failed getAll leaves
            // itemDetailsList null, and this call throws to the spinner listener's caller.
            spinnerItems.addAll(itemDetailsList);


            final List<ItemDetails> items = itemDetailsList;
            item_name_sp.setAdapter(new ItemSpinnerAdapter(NavigationHomeActivity.this, spinnerItems));
            item_name_sp.setSelection(0);
            item_name_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {

                    if (i > 0) {
                        selectedItemName = allItemsName.get(i);
                        afterselectll.setVisibility(View.VISIBLE);
                        currentItemID = items.get(i - 1).getId();
                        // With "All" chosen, the category comes from the picked item, so the save
                        // check on selectedCategoryName passes.
                        selectedCategoryName = items.get(i - 1).getCategory_name();
                        if (items.get(i - 1).getItem_image() != null) {
                            item_image_iv.setImageBitmap(Utils.byteArrayToBitmap(items.get(i - 1).getItem_image()));
                        }
                        unit_price.setText("" + items.get(i - 1).getItem_price());
                        total_price.setText("" + Utils.doubleNumberProperFormat(items.get(i - 1).getItem_price() * quantity));

                        itemPrice = items.get(i - 1).getItem_price();
                        unitName = items.get(i - 1).getUnit_name();
                        if (items.get(i - 1).getItem_image() != null) {
                            bitmapByteArray = items.get(i - 1).getItem_image();
                        }


                        // Minus lowers quantity only above 1, but it always refreshes the quantity
                        // text and total.
                        minus_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (quantity > 1) {

                                    quantity--;
                                    currentQuantity--;


                                }
                                quantityTextView.setText("" + quantity);

                                total_price.setText("" + Utils.doubleNumberProperFormat(items.get(i - 1).getItem_price() * quantity));
                            }
                        });
                        // Plus is allowed while stock minus the units already added in this dialog
                        // stays above 0. No stock is written here. Example: stock 3 and
                        // currentQuantity 2 gives 1 > 0, so it is allowed; the next tap gives 0
                        // and shows the inventory toast.
                        plus_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {

                                    if (items.get(i - 1).getItem_amount() - currentQuantity > 0) {

                                        quantity++;
                                        currentQuantity++;
                                        quantityTextView.setText("" + quantity);
                                        total_price.setText("" + Utils.doubleNumberProperFormat(items.get(i - 1).getItem_price() * quantity) + "");

                                    } else {

                                        Toast.makeText(NavigationHomeActivity.this, getResources().getString(R.string.please_check_the_inventory), Toast.LENGTH_LONG).show();

                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });
                    } else {
                        afterselectll.setVisibility(View.GONE);
                        // Choosing the placeholder stores the "Select" label as the item name.
                        selectedItemName = allItemsName.get(i);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Quantity shown in the open item dialog. It is reset to 0 when a dialog opens and saved into
     * the line on save.
     */
    int quantity = 1;
    /**
     * Unit price and unit of the item last chosen in a dialog, copied into a new line on save.
     */
    double itemPrice = 0;
    String unitName = "";
    int itemIndex = 0;
    /**
     * Database id of the chosen item. The mode-3 save compares it with the line's item id to tell
     * a change of item apart.
     */
    int currentItemID = 0;
    /**
     * Units added by plus taps in the current dialog, counted against stock in the "All" branch.
     */
    int currentQuantity = 0;
    /**
     * Set by the barcode watcher before each edit and cleared after a lookup.
     */
    boolean isTyping = true;
    CountDownTimer isTypingTimmer;
    String item_barcode = "";
    /**
     * The save buttons treat null as "nothing chosen".
     */
    String selectedCategoryName;
    String selectedItemName;

    /**
     * Mode 1 with both arguments null opens the new-bill dialog. Mode 2 adds a line to the given
     * bill through category and item spinners. Mode 3 edits the given line, preselecting its
     * category, item and quantity.
     */
    public void pupUpBillItemDetails(BillDetails billDetails, BillItems billItems, int operationMode) {
        if (billDetails == null && billItems == null && operationMode == 1) {

            pupUpNewBill();
        } else {

            // Clears the shared dialog state, so image, quantity and item id from an earlier
            // dialog do not reach this one's save.
            bitmapByteArray = null;
            quantity = 0;
            itemIndex = 0;
            currentItemID = 0;
            currentQuantity = 0;

            final View promptsView = LayoutInflater.from(this).inflate(R.layout.aaa_item_order_edit, null);
            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
            alertDialogBuilderUserInput.setView(promptsView);

            allCategoriesName = new ArrayList<>();
            allCategoriesName.add(getResources().getString(R.string.all));

            allCategoriesName.addAll(Utils.getAllCategoriesName());
            // Bill-name suggestions appear after the first typed character, because the threshold
            // is 1.
            List<String> billNames = Utils.getAllBillName();
            ArrayAdapter billNameAutoCompleteAdapter = new ArrayAdapter<String>
                    (this, android.R.layout.select_dialog_item, billNames);

            allItemsName = new ArrayList<>();
            allItemsName.add(getResources().getString(R.string.select));

            AutoCompleteTextView bill_name_et = promptsView.findViewById(R.id.bill_name_et);

            // The bill-name field is shown only in mode 1.
            if (operationMode != 1) {

                bill_name_et.setVisibility(View.GONE);
            } else {

                bill_name_et.setVisibility(View.VISIBLE);
            }

            bill_name_et.setAdapter(billNameAutoCompleteAdapter);
            bill_name_et.setThreshold(1);
            quantityTextView = promptsView.findViewById(R.id.quantityTextView);
            quantityTextView.setText("" + quantity);

            unit_price = promptsView.findViewById(R.id.unit_price);
            total_price = promptsView.findViewById(R.id.total_price);
            item_image_iv = promptsView.findViewById(R.id.item_image_iv);

            minus_icon = promptsView.findViewById(R.id.minus_icon);
            plus_icon = promptsView.findViewById(R.id.plus_icon);

            ImageView item_image_bc_iv = promptsView.findViewById(R.id.item_image_bc_iv);
            item_image_bc_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickBC();
                }
            });
            // The camera button in the dialog stays hidden in mode 3 and is shown below for modes
            // 1 and 2.
            item_image_bc_iv.setVisibility(View.GONE);
            afterselectll = promptsView.findViewById(R.id.afterselectll);
            afterselectll.setVisibility(View.GONE);
            category_name_sp = promptsView.findViewById(R.id.category_name_sp);
            item_name_sp = promptsView.findViewById(R.id.item_name_sp);

            // A spinner reports its starting position once it is laid out. Position 0, "All",
            // therefore calls onCategorySelected(0, …) and fills the item spinner with all items
            // when the dialog opens.
            if (operationMode == 1 || operationMode == 2) {
                item_image_bc_iv.setVisibility(View.VISIBLE);
                category_name_sp.setAdapter(new ArrayAdapter<>(this, android.R.layout.select_dialog_item, allCategoriesName));
                category_name_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        onCategorySelected(i, itemIndex);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } else {

                if (operationMode == 3) {
                    category_name_sp.setAdapter(new ArrayAdapter<>(this, android.R.layout.select_dialog_item, allCategoriesName));
                    // Preselects the line's own category by name. Only positions above 0 reload
                    // items, so "All" does nothing in this mode.
                    category_name_sp.setSelection(allCategoriesName.indexOf(billItems.getCategory_name()));
                    category_name_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i > 0) {

                                selectedCategoryName = allCategoriesName.get(i);
                                List<ItemDetails> itemDetailsList = null;
                                try {
                                    allItemsName.clear();
                                    allItemsName.add(getResources().getString(R.string.select));
                                    itemDetailsList = Utils.getmDBHelper(NavigationHomeActivity.this).getBillItemByCategories(ItemDetails.class, allCategoriesName.get(i));
                                    for (int a = 0; a < itemDetailsList.size(); a++) {
                                        allItemsName.add(itemDetailsList.get(a).getItem_name());

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }

                                item_name_sp.setAdapter(new ArrayAdapter<>(NavigationHomeActivity.this, android.R.layout.select_dialog_item, allItemsName));
                                // Preselects the line's own item by name, which in turn fills in
                                // its price and the line's quantity.
                                item_name_sp.setSelection(allItemsName.indexOf(billItems.getItem_name()));

                                final List<ItemDetails> items = itemDetailsList;
                                item_name_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {

                                        if (i > 0) {

                                            try {
                                                currentItemID = items.get(i - 1).getId();
                                                selectedItemName = allItemsName.get(i);
                                                afterselectll.setVisibility(View.VISIBLE);
                                                if (items.get(i - 1).getItem_image() != null) {
                                                    item_image_iv.setImageBitmap(Utils.byteArrayToBitmap(items.get(i - 1).getItem_image()));
                                                }
                                                unit_price.setText("" + items.get(i - 1).getItem_price());
                                                // Restores the line's quantity. Example: a line of 3
                                                // at price 2.5 shows 3 and total 7.5.
                                                quantity = billItems.getQuantity();
                                                quantityTextView.setText("" + quantity);
                                                total_price.setText("" + Utils.doubleNumberProperFormat(items.get(i - 1).getItem_price() * quantity) + "");
                                                itemPrice = items.get(i - 1).getItem_price();
                                                unitName = items.get(i - 1).getUnit_name();
                                                if (items.get(i - 1).getItem_image() != null) {
                                                    bitmapByteArray = items.get(i - 1).getItem_image();
                                                }


                                                // In mode 3, minus and plus change stock only on the
                                                // loaded objects and never store them. The save
                                                // reloads the item's stock by id, so these in-memory
                                                // changes do not reach the stored stock.
                                                minus_icon.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        if (quantity > 1) {
                                                            quantity--;
                                                            currentQuantity--;

                                                            quantityTextView.setText("" + quantity);
                                                            total_price.setText("" + Utils.doubleNumberProperFormat(items.get(i - 1).getItem_price() * quantity));


                                                            try {

                                                                items.get(i - 1).setItem_amount(items.get(i - 1).getItem_amount() + 1);

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }


                                                        }

                                                    }
                                                });
                                                // Plus needs the in-memory stock above 0 and takes
                                                // one unit from it. The save then checks the stored
                                                // stock again.
                                                plus_icon.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        if (items.get(i - 1).getItem_amount() > 0) {
                                                            quantity++;
                                                            currentQuantity++;
                                                            quantityTextView.setText("" + quantity);
                                                            total_price.setText("" + Utils.doubleNumberProperFormat(items.get(i - 1).getItem_price() * quantity) + "");


                                                            try {

                                                                items.get(i - 1).setItem_amount(items.get(i - 1).getItem_amount() - 1);

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else {
                                                            Toast.makeText(NavigationHomeActivity.this, "No inventory is available", Toast.LENGTH_LONG).show();

                                                        }


                                                    }
                                                });
                                            } catch (Exception ex) {

                                                ex.printStackTrace();
                                            }
                                        } else {
                                            afterselectll.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }

            }

            // alertDialog is assigned after the buttons are wired but before the dialog can be
            // shown, so it holds this dialog when cancel is tapped.
            Button cancel_btn = promptsView.findViewById(R.id.cancel_btn);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.cancel();
                }
            });
            Button save_btn = promptsView.findViewById(R.id.save_btn);
            save_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // With no category chosen, the dialog closes and a message sends the
                        // cashier to category settings.
                        if (selectedCategoryName == null) {

                            showGenaralMessageRedirectToCategoryItems("", "Please select the item");
                            alertDialog.cancel();

                            return;
                        }

                        try {
                            // Mode 2 builds a new line from the dialog state, marks the bill
                            // running and renumbers its table as running count plus one. Example:
                            // quantity 2 at price 4.0 gives total 8.0.
                            if (operationMode == 2) {

                                billDetails.setIs_running_bill(true);
                                billDetails.setBillTime(0);
                                billDetails.setOrderTime(System.currentTimeMillis());

                                if (mNavigationHomeActivityViewModel.getRunningBills().getValue() != null) {
                                    billDetails.setTable_number(mNavigationHomeActivityViewModel.getRunningBills().getValue().size() + 1);
                                } else {

                                    billDetails.setTable_number(1);
                                }


                                BillItems bi = new BillItems();
                                bi.setBill_number(billDetails.getId());
                                bi.setCategory_name(selectedCategoryName);
                                bi.setOrderTime(System.currentTimeMillis());
                                bi.setItem_name(selectedItemName);
                                bi.setItem_price(itemPrice);
                                bi.setUnit_name(unitName);
                                bi.setItem_id(currentItemID);
                                bi.setQuantity(quantity);
                                bi.setTotal_price(quantity * itemPrice);
                                bi.setId(Utils.getmPreferenceManager(NavigationHomeActivity.this).getCurrentMaxItemID());
                                if (bitmapByteArray != null) {
                                    bi.setItem_image(bitmapByteArray);
                                }

                                mNavigationHomeActivityViewModel.addItemToBill(billDetails, bi);

                                // Closes the dialog only after the line has been handed to the
                                // ViewModel.
                                alertDialog.cancel();
                            } else if (operationMode == 3) {

                                // An item picked in place of the line's own takes the line over.
                                boolean sameItem = currentItemID == billItems.getItem_id();
                                int oldQuantity = sameItem ? billItems.getQuantity() : 0;
                                try {


                                    // Stock is read fresh from the database by id rather than from
                                    // the spinner's list.
                                    List<ItemDetails> newItem = Utils.getmDBHelper(NavigationHomeActivity.this).getItemByID(ItemDetails.class, currentItemID);


                                    // Stock plus the line's old quantity (none for another item)
                                    // must cover the new quantity. Example: stock 2, old 3, new 4
                                    // gives 5 ≥ 4, and stock is stored as 2 + 3 − 4 = 1. Asking
                                    // for 6 is refused with a toast and the dialog stays open.
                                    if ((newItem.get(0).getItem_amount() + oldQuantity) >= Integer.parseInt(quantityTextView.getText().toString())) {


                                    } else {


                                        Toast.makeText(NavigationHomeActivity.this, "No inventory is available", Toast.LENGTH_LONG).show();

                                        return;

                                    }

                                    // Another item: the old one gets the line's quantity back,
                                    // and the line takes the new one's tax and discount.
                                    if (!sameItem) {
                                        List<ItemDetails> oldItem = Utils.getmDBHelper(NavigationHomeActivity.this).getItemByID(ItemDetails.class, billItems.getItem_id());
                                        oldItem.get(0).setItem_amount(oldItem.get(0).getItem_amount() + billItems.getQuantity());
                                        Utils.getmDBHelper(NavigationHomeActivity.this).createOrUpdate(oldItem.get(0));
                                        RunningBillRepository.setTaxAndDiscount(billItems, newItem.get(0));
                                    }
                                    newItem.get(0).setItem_amount(newItem.get(0).getItem_amount() + oldQuantity - Integer.parseInt(quantityTextView.getText().toString()));
                                    Utils.getmDBHelper(NavigationHomeActivity.this).createOrUpdate(newItem.get(0));


                                    // Quantity is taken from the text field, which plus and minus
                                    // keep in step. Example: the text "4" gives quantity 4 for the
                                    // line below.
                                    quantity = Integer.parseInt(quantityTextView.getText().toString());


                                } catch (Exception e) {

                                    // If the lookup or a stock write throws, the rest of the stock
                                    // handling is skipped, but the line below is still updated
                                    // from the dialog state.
                                    e.printStackTrace();
                                }


                                billItems.setBill_number(billItems.getBill_number());
                                // The line keeps its own id and bill number. Category, item name,
                                // time and item id are replaced with the dialog's choice.
                                billItems.setCategory_name(selectedCategoryName);
                                billItems.setOrderTime(System.currentTimeMillis());
                                billItems.setItem_name(selectedItemName);
                                // The same item keeps the line's original unit price and unit;
                                // another item brings its own. The total is the new quantity
                                // times that price.
                                billItems.setItem_price(sameItem ? billItems.getItem_price() : itemPrice);
                                billItems.setUnit_name(sameItem ? billItems.getUnit_name() : unitName);
                                billItems.setItem_id(currentItemID);
                                billItems.setQuantity(quantity);
                                billItems.setTotal_price(quantity * billItems.getItem_price());
                                if (bitmapByteArray != null) {
                                    billItems.setItem_image(bitmapByteArray);
                                }


                                // The edited line object goes back to the ViewModel, and then the
                                // dialog closes.
                                mNavigationHomeActivityViewModel.editItemToBill(billItems);


                                alertDialog.cancel();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });

            // The dialog is created after every listener is set. This field is replaced on each
            // opening, so the buttons close the dialog shown most recently.
            alertDialog = alertDialogBuilderUserInput.create();

            alertDialog.setCancelable(true);
            alertDialog.show();


        }


    }

    /**
     * Asks for a bill name and starts a new running bill with it. Names not seen before are stored
     * for later suggestions.
     */
    public void pupUpNewBill() {


        // Resets the same shared dialog state as pupUpBillItemDetails, although this dialog picks
        // no item.
        bitmapByteArray = null;
        quantity = 0;
        itemIndex = 0;
        currentItemID = 0;
        currentQuantity = 0;

        final View promptsView = LayoutInflater.from(this).inflate(R.layout.aaa_item_order_new, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setView(promptsView);
        AutoCompleteTextView bill_name_et = promptsView.findViewById(R.id.bill_name_et);
        final List<String> billNames = Utils.getAllBillName();
        ArrayAdapter billNameAutoCompleteAdapter = new ArrayAdapter<String>
                (this, android.R.layout.select_dialog_item, billNames);
        bill_name_et.setAdapter(billNameAutoCompleteAdapter);
        bill_name_et.setThreshold(1);
        Button cancel_btn = promptsView.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.cancel();
            }
        });
        Button save_btn = promptsView.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    BillDetails billDetails = new BillDetails();

                    billDetails.setBill_name(bill_name_et.getText().toString());
                    billDetails.setIs_running_bill(true);
                    billDetails.setBillTime(0);
                    billDetails.setOrderTime(System.currentTimeMillis());
                    // The new bill gets bill time 0 and table number equal to the running count
                    // plus one. Example: 2 open bills give table 3.
                    billDetails.setTable_number(mNavigationHomeActivityViewModel.getRunningBills().getValue().size() + 1);
                    // The id comes from getCurrentMaxCategoryID, as the code stands.
                    billDetails.setId(Utils.getmPreferenceManager(NavigationHomeActivity.this).getCurrentMaxCategoryID());

                    // indexOf matches exactly and is case-sensitive, so "Table 1" and "table 1"
                    // are stored as two names.
                    int i = billNames.indexOf(bill_name_et.getText().toString());

                    if (i == -1) {

                        BillName bn = new BillName();
                        bn.setCategory_name(bill_name_et.getText().toString());
                        try {


                            if (Utils.getmDBHelper(NavigationHomeActivity.this) != null) {

                                Utils.getmDBHelper(NavigationHomeActivity.this).createOrUpdate(bn);
                                // Appending to Utils.allBillName is what lets the next dialog
                                // suggest this name without reloading.
                                Utils.allBillName.add(bn.getCategory_name());

                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }
                    // The ViewModel takes the new bill, which the running-bills observer then
                    // shows.
                    mNavigationHomeActivityViewModel.addBillDetails(billDetails);


                    alertDialog.cancel();


                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });

        alertDialog = alertDialogBuilderUserInput.create();

        alertDialog.setCancelable(true);
        alertDialog.show();


    }

    /**
     * Builds the payment dialog for the bill at the current index, reading its lines from the
     * database by bill id. From there the cashier can save, print or export the bill as a PDF.
     */
    public void pupUpBillSubmit() throws Exception {

        final BillDetails billDetails = mNavigationHomeActivityViewModel.getRunningBills().getValue().get(mNavigationHomeActivityViewModel.getmCurretnIndex().getValue());

        final View promptsView = LayoutInflater.from(this).inflate(R.layout.aaa_submit_bill_edit, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setView(promptsView);
        final List<BillItems> billItemsArrayList = new ArrayList<>();

        List<BillItems> billItems = new ArrayList<>();
        try {
            billItems = Utils.mDBHelper.getBillItemByBillNumber(BillItems.class, billDetails.getId());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        double totalCost = 0, totalBill = 0, totalTax = 0, totalDiscount = 0;

        // Subtotal is the sum of line totals. Tax and discount are the per-unit amounts times
        // quantity, and the bill is subtotal + tax − discount. Example: 2 × 5.0 with 0.5 tax each,
        // plus 1 × 3.0 with 0.25 discount, gives subtotal 13.0, tax 1.0, discount 0.25 and bill
        // 13.75.
        for (BillItems b : billItems) {

            billItemsArrayList.add(b);
            totalCost = totalCost + b.getTotal_price();
            totalBill = totalBill + b.getTotal_price() + (b.getTax_amount() * b.getQuantity()) - (b.getDiscount_amount() * b.getQuantity());
            totalTax = totalTax + (b.getTax_amount() * b.getQuantity());
            totalDiscount = totalDiscount + (b.getDiscount_amount() * b.getQuantity());

        }

        // The list in this dialog is display-only, so taps on its rows do nothing.
        SubmitBillsAdapter submitBillsAdapter = new SubmitBillsAdapter(billItemsArrayList) {
            @Override
            public void onClickItem(BillItems billItem) {

            }
        };
        final RadioGroup radioGroup = promptsView.findViewById(R.id.radioGroup);

        RecyclerView rvSubmitBilling = promptsView.findViewById(R.id.rvSubmitBilling);
        rvSubmitBilling.setItemAnimator(new DefaultItemAnimator());
        rvSubmitBilling.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvSubmitBilling.addItemDecoration(new DividerItemDecoration(this));
        rvSubmitBilling.setAdapter(submitBillsAdapter);

        LinearLayout d_tax_ll = promptsView.findViewById(R.id.d_tax_ll);
        // The grand-total row is shown only when tax or discount is non-zero, because otherwise it
        // would equal the subtotal.
        boolean is_showing_bill_list = false;
        if (totalTax == 0) {

            d_tax_ll.setVisibility(View.GONE);

        } else {

            d_tax_ll.setVisibility(View.VISIBLE);
            is_showing_bill_list = true;
        }
        TextView total_tax_sb = promptsView.findViewById(R.id.total_tax_sb);
        total_tax_sb.setText(Utils.doubleNumberProperFormat(totalTax) + "");

        LinearLayout d_discount_ll = promptsView.findViewById(R.id.d_discount_ll);
        if (totalDiscount == 0) {

            d_discount_ll.setVisibility(View.GONE);

        } else {

            d_discount_ll.setVisibility(View.VISIBLE);
            is_showing_bill_list = true;
        }
        TextView total_discount_sb = promptsView.findViewById(R.id.total_discount_sb);
        total_discount_sb.setText(Utils.doubleNumberProperFormat(totalDiscount) + "");


        LinearLayout d_total_bill_ll = promptsView.findViewById(R.id.d_total_bill_ll);
        if (is_showing_bill_list) {

            d_total_bill_ll.setVisibility(View.VISIBLE);
        } else {

            d_total_bill_ll.setVisibility(View.GONE);
        }
        TextView total_bill = promptsView.findViewById(R.id.total_bill);
        total_bill.setText(Utils.doubleNumberProperFormat(totalBill) + "");


        TextView total_cost_sb = promptsView.findViewById(R.id.total_cost_sb);
        total_cost_sb.setText(Utils.doubleNumberProperFormat(totalCost) + "");
        TextView bill_number_sb = promptsView.findViewById(R.id.bill_number_sb);
        bill_number_sb.setText(billDetails.getBill_name() + "");
        final EditText partial_payment_et = promptsView.findViewById(R.id.partial_payment_et);


        final EditText cash_received_et = promptsView.findViewById(R.id.cash_received_et);


        final TextView cash_return = promptsView.findViewById(R.id.cash_return);

        // A final copy is taken because the anonymous watcher below cannot capture the mutable
        // total.
        final double finalBill = totalBill;
        cash_received_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Change is cash received minus the formatted bill, shown only when positive.
                    // Example: bill 13.75 and 20 received give 6.25; 13.75 received hides it. Text
                    // that does not parse leaves the label as it was.
                    double cash_return_d = Double.parseDouble(cash_received_et.getText().toString()) - Utils.doubleNumberProperFormat(finalBill);

                    if (cash_return_d > 0) {
                        cash_return.setVisibility(View.VISIBLE);
                        cash_return.setText("" + getResources().getString(R.string.cash_return) + " " + cash_return_d);

                    } else {

                        cash_return.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }


            }
        });


        final TextInputLayout cash_received_til = promptsView.findViewById(R.id.cash_received_til);
        final TextInputLayout partial_payment_til = promptsView.findViewById(R.id.partial_payment_til);


        /**
         * Set input amount
         */
        partial_payment_et.setText("" + Utils.doubleNumberProperFormat(totalBill));
        // The dialog opens in cash mode. The paid amount is preset to the full bill behind the
        // hidden field, so the stored debt comes out as bill minus that amount.
        cash_received_til.setVisibility(View.VISIBLE);
        partial_payment_til.setVisibility(View.GONE);

        final double finalTotalBill = totalBill;
        final double finalTotalTax = totalTax;
        final double finalTotalDiscount = totalDiscount;
        // Any button whose text differs from the debit label counts as cash. Cash resets the paid
        // amount to the full bill; debit clears the paid field so the cashier types the part paid.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton radioButton = promptsView.findViewById(checkedId);

                if (!radioButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.debit_payment))) {

                    partial_payment_et.setText("" + Utils.doubleNumberProperFormat(finalTotalBill));

                    cash_received_til.setVisibility(View.VISIBLE);
                    partial_payment_til.setVisibility(View.GONE);


                } else {

                    partial_payment_til.setVisibility(View.VISIBLE);
                    cash_received_til.setVisibility(View.GONE);
                    partial_payment_et.setEnabled(true);
                    // With the field left empty, the later parse throws NumberFormatException, and
                    // the save shows the "please put the amount" toast.
                    partial_payment_et.setText("");
                }

            }
        });

        Button save_btn = promptsView.findViewById(R.id.save_btn);

        final double finalTotalCost = totalCost;


        // Closes the bill. It stores payment type, subtotal and bill as strings, bill time now,
        // running flag off, tax, discount and debt, plus the current user's id, then submits
        // through the ViewModel.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    RadioButton radioButton = promptsView.findViewById(selectedId);
                    if (radioButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.debit_payment))) {
                        billDetails.setIs_cash(false);
                    } else {
                        billDetails.setIs_cash(true);
                    }
                    billDetails.setTotal_price(finalTotalCost + "");
                    billDetails.setTotal_bill(finalTotalBill + "");
                    billDetails.setBillTime(System.currentTimeMillis());
                    billDetails.setIs_running_bill(false);
                    billDetails.setTax_amount(finalTotalTax);
                    billDetails.setDiscount_amount(finalTotalDiscount);
                    // Debt is the bill minus the paid amount. Example: bill 13.75 and paid 10 give
                    // "3.75".
                    billDetails.setDebt_amount(finalTotalBill - Double.parseDouble(partial_payment_et.getText().toString()) + "");
                    billDetails.setUser_id(Utils.getUserPrivilege(NavigationHomeActivity.this).getId());

                    mNavigationHomeActivityViewModel.submitBill(billDetails);


                    // The dialog closes only after submitBill. A NumberFormatException skips both
                    // and keeps the dialog open with a toast.
                    alertDialog2.cancel();

                } catch (NumberFormatException e) {

                    Toast.makeText(NavigationHomeActivity.this, getResources().getString(R.string.please_put_the_amount), Toast.LENGTH_LONG).show();

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
        // Exports the bill as a PDF using the first stored receipt settings row. Any value missing
        // there stays an empty string. This path fills in the closing fields but does not call
        // submitBill.
        Button saveAsPdfButton = promptsView.findViewById(R.id.save_as_pdf);
        saveAsPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<ReceiptDetails> receiptDetailsList = new ArrayList<>();

                try {

                    receiptDetailsList = Utils.getmDBHelper(NavigationHomeActivity.this).getAll(ReceiptDetails.class);

                } catch (Exception e) {

                    e.printStackTrace();
                    receiptDetailsList = new ArrayList<>();
                }

                try {

                    String header_one = "", header_two = "", footer_one = "", footer_two = "", footer_three = "", footer_four = "";

                    // One try covers all six texts, so if the first read throws, every later text
                    // also stays empty.
                    try {
                        header_one = receiptDetailsList.get(0).getHeader_one();
                        header_two = receiptDetailsList.get(0).getHeader_two();

                        footer_one = receiptDetailsList.get(0).getFooter_one();
                        footer_two = receiptDetailsList.get(0).getFooter_two();
                        footer_three = receiptDetailsList.get(0).getFooter_three();
                        footer_four = receiptDetailsList.get(0).getFooter_four();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String currency = "", logo = "";

                    try {

                        logo = receiptDetailsList.get(0).getLogo();

                    } catch (Exception e) {

                    }

                    try {

                        currency = receiptDetailsList.get(0).getCurrency();

                    } catch (Exception e) {

                    }

                    String prefix = "";

                    try {

                        prefix = receiptDetailsList.get(0).getPrefix();

                    } catch (Exception e) {

                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
                    options.inDensity = DisplayMetrics.DENSITY_DEFAULT;

                    // inDensity and inTargetDensity are equal, so the bundled image is decoded
                    // without density scaling. writeToPDF later replaces it with the stored
                    // receipt image when one decodes.
                    Bitmap logoBitmap = BitmapFactory.decodeResource(NavigationHomeActivity.this.getResources(), R.drawable.img, options);

                    // Both strings always contain newlines, so writeToPDF's checks for an empty
                    // header or footer do not fire for this caller.
                    String headerTotalPTR = "\n" + header_one + "\n" + header_two + "\n";
                    String totalFooterPTR = footer_one + "\n" + footer_two + "\n" + footer_three + "\n" + footer_four + "\n";
                    String debitOrcash = "";

                    try {

                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        RadioButton radioButton = promptsView.findViewById(selectedId);
                        if (radioButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.debit_payment))) {
                            billDetails.setIs_cash(false);
                        } else {
                            billDetails.setIs_cash(true);
                        }

                        // The payment label comes from the is_cash flag just set from the radio
                        // button.
                        debitOrcash = billDetails.isIs_cash() ? getResources().getString(R.string.cash) : getResources().getString(R.string.debit);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    billDetails.setTotal_price(finalTotalCost + "");
                    billDetails.setTotal_bill(finalTotalBill + "");
                    billDetails.setBillTime(System.currentTimeMillis());
                    billDetails.setIs_running_bill(false);
                    // Parsing the paid amount here means an empty debit field stops the export
                    // with the "please put the amount" toast before any file work starts.
                    billDetails.setDebt_amount(finalTotalBill - Double.parseDouble(partial_payment_et.getText().toString()) + "");

                    billDetails.setTax_amount(finalTotalTax);
                    billDetails.setDiscount_amount(finalTotalDiscount);

                    String pdfString = AidlUtil.getInstance().genaratePDFStringForBill(
                            NavigationHomeActivity.this,
                            logoBitmap,
                            4,
                            headerTotalPTR,
                            billDetails.getBill_name(),
                            billItemsArrayList,
                            billDetails.getId(),
                            billDetails.getBillTime(),
                            billDetails.getTotal_price(),
                            debitOrcash,
                            logo,
                            totalFooterPTR,
                            currency,
                            partial_payment_et.getText().toString(), billDetails.getDebt_amount());

                    gPdfString = pdfString;
                    gPddfName = billDetails.getBill_name();


                    // Asks for storage permission, and on grant writes the PDF from these values.
                    requestStorage(billDetails, logoBitmap, headerTotalPTR, debitOrcash, logo, totalFooterPTR, currency, billItemsArrayList, partial_payment_et.getText().toString());


                } catch (NumberFormatException e) {
                    Toast.makeText(NavigationHomeActivity.this, getResources().getString(R.string.please_put_the_amount), Toast.LENGTH_LONG).show();

                } catch (Exception e) {

                    e.printStackTrace();
                    Toast.makeText(NavigationHomeActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                }

            }
        });


        // Without a connected Bluetooth socket, this opens the printer connection screen and
        // leaves the dialog open. With one, it submits the bill first and then prints it.
        Button printAgainButton = promptsView.findViewById(R.id.print_btn);
        printAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AidlUtil.mBluetoothSocket == null || !AidlUtil.mBluetoothSocket.isConnected()) {


                    startActivity(new Intent(NavigationHomeActivity.this, ActivityMain.class));


                } else {


                    try {

                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        RadioButton radioButton = promptsView.findViewById(selectedId);
                        if (radioButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.debit_payment))) {
                            billDetails.setIs_cash(false);
                        } else {
                            billDetails.setIs_cash(true);
                        }
                        billDetails.setTotal_price(finalTotalCost + "");
                        billDetails.setTotal_bill(finalTotalBill + "");
                        billDetails.setBillTime(System.currentTimeMillis());
                        billDetails.setIs_running_bill(false);
                        billDetails.setTax_amount(finalTotalTax);
                        billDetails.setDiscount_amount(finalTotalDiscount);
                        billDetails.setDebt_amount(finalTotalBill - Double.parseDouble(partial_payment_et.getText().toString()) + "");

                        billDetails.setUser_id(Utils.getUserPrivilege(NavigationHomeActivity.this).getId());

                        // The bill is submitted before the receipt is printed. If this try throws,
                        // the printing below still runs.
                        mNavigationHomeActivityViewModel.submitBill(billDetails);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                    List<ReceiptDetails> receiptDetailsList = new ArrayList<>();

                    try {

                        receiptDetailsList = Utils.getmDBHelper(NavigationHomeActivity.this).getAll(ReceiptDetails.class);

                    } catch (Exception e) {

                        e.printStackTrace();
                        receiptDetailsList = new ArrayList<>();
                    }

                    String header_one = "", footer_one = "";

                    try {
                        header_one = receiptDetailsList.get(0).getHeader_one();
                        footer_one = receiptDetailsList.get(0).getFooter_one();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String currency = "", logo = "";

                    try {

                        logo = receiptDetailsList.get(0).getLogo();

                    } catch (Exception e) {

                    }

                    try {

                        currency = receiptDetailsList.get(0).getCurrency();

                    } catch (Exception e) {

                    }

                    String prefix = "";

                    try {

                        prefix = receiptDetailsList.get(0).getPrefix();

                    } catch (Exception e) {

                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
                    options.inDensity = DisplayMetrics.DENSITY_DEFAULT;

                    Bitmap logoBitmap = null;

                    // The logo is printed only when the receipt settings enable it. Otherwise
                    // logoBitmap stays null.
                    try {

                        if (receiptDetailsList.get(0).isPrint_logo()) {

                            logoBitmap = Utils.byteArrayToBitmap(receiptDetailsList.get(0).getReceipt_image());
                        }

                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                    // Printed receipts use only the first header and the first footer line.
                    String headerTotalPTR = header_one + "\n";
                    String totalFooterPTR = "\n" + footer_one;
                    String debitOrcash = "";
                    try {
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        RadioButton radioButton = promptsView.findViewById(selectedId);
                        if (radioButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.debit_payment))) {
                            billDetails.setIs_cash(false);
                        } else {
                            billDetails.setIs_cash(true);
                        }

                        debitOrcash = billDetails.isIs_cash() ? getResources().getString(R.string.cash) : getResources().getString(R.string.debit);
                        billDetails.setTotal_price(finalTotalCost + "");
                        billDetails.setTotal_bill(finalTotalBill + "");
                        billDetails.setBillTime(System.currentTimeMillis());
                        billDetails.setIs_running_bill(false);
                        billDetails.setDebt_amount(finalTotalBill - Double.parseDouble(partial_payment_et.getText().toString()) + "");

                        // The printed receipt shows the full bill with tax and discount, while the
                        // PDF string above is given the subtotal.
                        AidlUtil.getInstance().printEchangeTotal_update(
                                NavigationHomeActivity.this,
                                logoBitmap,
                                4,
                                headerTotalPTR,
                                billDetails.getBill_name(),
                                billItemsArrayList,
                                billDetails.getId(),
                                billDetails.getBillTime(),
                                billDetails.getTotal_bill(),
                                debitOrcash,
                                logo,
                                totalFooterPTR,
                                currency,
                                partial_payment_et.getText().toString(), billDetails.getDebt_amount(), billDetails.getTax_amount() + "", billDetails.getDiscount_amount() + "");

                    } catch (NumberFormatException e) {
                        Toast.makeText(NavigationHomeActivity.this, getResources().getString(R.string.please_put_the_amount), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {


                    }

                    // The dialog closes once printing has been attempted, whether or not it
                    // succeeded.
                    alertDialog2.cancel();

                }
            }
        });


        alertDialog2 = alertDialogBuilderUserInput.create();

        alertDialog2.setCancelable(true);
        alertDialog2.show();
    }

    /**
     * Created by generatePdf and closed by saveBillInMemory. The two calls share it across the
     * layout callback.
     */
    PdfDocument pdfDocument = null;
    Bitmap pdfBitmap = null;
    /**
     * The directory-choice result in onActivityResult saves a file only while this is true.
     */
    boolean isPdf = true;

    /**
     * Fills a receipt layout from the bill, attaches it hidden to the screen so it gets laid out,
     * then on its first layout pass draws it into pdfDocument and saves the file.
     */
    private void writeToPDF(BillDetails billDetails, Bitmap printingLogoBitmap, String headerTotalPTR, String debitOrcash, String printingLogo, String totalFooterPTR, String currency, List<BillItems> billItems, String paidAmount) {

        View view = getLayoutInflater().inflate(R.layout.layout_bill_pdf, null);
        boolean isPrintingLogo = false;
        List<ReceiptDetails> receiptDetailsList = new ArrayList<>();
        // The first stored receipt row decides whether a logo appears and supplies its image. This
        // replaces the bitmap the caller passed.
        try {

            receiptDetailsList = Utils.getmDBHelper(NavigationHomeActivity.this).getAll(ReceiptDetails.class);
            isPrintingLogo = receiptDetailsList.get(0).isPrint_logo();
            printingLogoBitmap = Utils.byteArrayToBitmap(receiptDetailsList.get(0).getReceipt_image());

        } catch (Exception e) {

            e.printStackTrace();
            receiptDetailsList = new ArrayList<>();

        }


        NestedScrollView reciept_holder = view.findViewById(R.id.reciept_holder);
        ImageView iv_logo = view.findViewById(R.id.iv_logo);
        // With the logo setting off, the image view is removed from the layout. With it on but no
        // image decoded, the layout's own drawable stays.
        if (!isPrintingLogo) {
            iv_logo.setVisibility(View.GONE);
        } else {

            if (printingLogoBitmap != null) {
                iv_logo.setImageBitmap(printingLogoBitmap);
            }
        }
        TextView tv_header = view.findViewById(R.id.tv_header);
        tv_header.setText(headerTotalPTR);

        // An empty header hides its text view, so it takes no space on the page.
        if (headerTotalPTR.length() == 0) {


            tv_header.setVisibility(View.GONE);
        }

        TextView tv_bill_name = view.findViewById(R.id.tv_bill_name);
        tv_bill_name.setText(billDetails.getBill_name());
        TextView tv_bill_date = view.findViewById(R.id.tv_bill_date);
        // The bill date uses the time set just before export, formatted as day, short month, year
        // and 12-hour time.
        tv_bill_date.setText(Utils.getDate(billDetails.getBillTime(), "dd MMM yyyy hh:mm aa"));
        TextView tv_bill_no = view.findViewById(R.id.tv_bill_no);
        tv_bill_no.setText(getResources().getString(R.string.bill_number) + billDetails.getId());


        RecyclerView rv_item_holder = view.findViewById(R.id.rv_item_holder);
        rv_item_holder.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_item_holder.setAdapter(new BillItemAdapter(billItems));
        TextView tv_sub_total_tittle = view.findViewById(R.id.tv_sub_total_tittle);

        TextView tv_sub_total = view.findViewById(R.id.tv_sub_total);
        tv_sub_total.setText(billDetails.getTotal_price());
        TextView tv_total_discount = view.findViewById(R.id.tv_total_discount);
        TextView tv_total_discount_tittle = view.findViewById(R.id.tv_total_discount_tittle);
        tv_total_discount.setText(billDetails.getDiscount_amount() + "");
        // Discount and tax rows are hidden when their amount is 0 or less.
        if (billDetails.getDiscount_amount() <= 0) {

            tv_total_discount.setVisibility(View.GONE);
            tv_total_discount_tittle.setVisibility(View.GONE);
        }
        TextView tv_total_tax_tittle = view.findViewById(R.id.tv_total_tax_tittle);
        TextView tv_total_tax = view.findViewById(R.id.tv_total_tax);
        tv_total_tax.setText(billDetails.getTax_amount() + "");
        if (billDetails.getTax_amount() <= 0) {
            tv_total_tax.setVisibility(View.GONE);
            tv_total_tax_tittle.setVisibility(View.GONE);
        }
        TextView tv_total = view.findViewById(R.id.tv_total);
        tv_total.setText(billDetails.getTotal_bill() + "");
        TextView tv_paid_amount = view.findViewById(R.id.tv_paid_amount);
        tv_paid_amount.setText(paidAmount);
        TextView tv_debt_amount = view.findViewById(R.id.tv_debt_amount);
        tv_debt_amount.setText(billDetails.getDebt_amount());
        TextView tv_paid_by = view.findViewById(R.id.tv_paid_by);

        tv_paid_by.setText(getResources().getText(R.string.paid_by) + " " + debitOrcash);
        TextView tv_footer = view.findViewById(R.id.tv_footer);

        tv_footer.setText(totalFooterPTR);

        if (totalFooterPTR.length() == 0) {


            tv_footer.setVisibility(View.GONE);
        }


        // setting layout params, so as soon as it creates view layout params is set, no null pointer issue
        view.setLayoutParams(new ViewGroup.LayoutParams(Utils.getDeviceWidth(this),
                Utils.getDeviceHeight(this)));

        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // INVISIBLE, unlike GONE, still takes part in measuring and layout, so the receipt gets
        // real sizes. Adding it to pdfHolder is what starts that layout.
        view.setVisibility(View.INVISIBLE);
        ((RelativeLayout) findViewById(R.id.pdfHolder)).addView(view);
        ViewTreeObserver vto = reciept_holder.getViewTreeObserver();
        // The receipt's size is known only after a layout pass. That is why the PDF is built in
        // this callback and not right after addView.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d("bill_test", "writeToPDF: " + reciept_holder.getHeight());

                // generatePdf has to finish before openDirectory, because the save writes the
                // document it builds.
                generatePdf(reciept_holder,"test");
                // The listener is removed after the first pass, so later layout passes do not
                // build and save another PDF.
                reciept_holder.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                openDirectory(Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)));
            }
        });

    }


    /**
     * Draws the scroll view's content onto a single page sized to its first child. Example:
     * content 720 wide and 2400 high gives one page of 720 by 2400, with the bitmap drawn at the
     * top left.
     */
    public void generatePdf(NestedScrollView scrollViewLl, String fileName) {
        pdfDocument = new PdfDocument();
        int random = new Random().nextInt(1000);
        scrollViewLl.setDrawingCacheEnabled(true);
        scrollViewLl.buildDrawingCache(true);
        scrollViewLl.requestLayout();
        // The page size comes from the child, not from the scroll view, so content taller than the
        // screen still fits on one page.
        int width = scrollViewLl.getChildAt(0).getWidth();
        int height = scrollViewLl.getChildAt(0).getHeight();
        pdfBitmap = Utils.loadBitmapFromView(scrollViewLl);

        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        // Utils.loadBitmapFromView may give null. The page is then finished blank and the document
        // is closed.
        if(pdfBitmap==null){
            Log.d("bill_test","generatePdf:  bitmap is null");
            // The document is closed with its empty page, so the save reports that it could not
            // write the file.
            pdfDocument.finishPage(page);
            pdfDocument.close();
            return;
        }
        canvas.drawBitmap(pdfBitmap, 0, 0, null);
        pdfDocument.finishPage(page);
        // Turns the drawing cache back off after the page is drawn.
        scrollViewLl.setDrawingCacheEnabled(false);
    }

    /**
     * Writes pdfDocument to Documents/<name>/Bill_<millis>.pdf, creating the folder if missing,
     * then closes the document and reports the file name. Example: a save at 1234567890123 ms
     * gives Bill_1234567890123.pdf.
     */
    public void saveBillInMemory(String name) {

        try {

            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + name);

            // mkdir creates only the last folder, so the name must be a single path segment under
            // Documents.
            if (!file.exists()) {
                file.mkdir();
            }

            long current = System.currentTimeMillis();

            File pdfFile = new File(file + "/" + "Bill_" + current + ".pdf");

            // The name carries the current milliseconds, so an existing file is found only when
            // two saves fall in the same millisecond. It is then deleted and written again.
            if (!pdfFile.exists()) {

                try {
                    pdfFile.createNewFile();

                    // try-with-resources closes the stream even if writeTo throws. The IOException
                    // is then reported as "could not save the file".
                    try (FileOutputStream out = new FileOutputStream(pdfFile)) {
                        pdfDocument.writeTo(out);
                    }

                    // The document is closed after one write. A later save needs a new document
                    // from generatePdf.
                    pdfDocument.close();


                    Utils.showGenaralMessage(NavigationHomeActivity.this, "",
                            getResources().getString(R.string.your_pdf_has_been_saved_to_pos_offline_directory) + " Bill_" + current + ".pdf");

                } catch (IOException e) {


                    e.printStackTrace();
                    Utils.showGenaralMessage(NavigationHomeActivity.this, "", getResources().getString(R.string.could_not_save_the_file));
                }

            } else {
                pdfFile.delete();
                try (FileOutputStream out = new FileOutputStream(pdfFile)) {
                    pdfDocument.writeTo(out);
                }

                pdfDocument.close();


                Utils.showGenaralMessage(NavigationHomeActivity.this, "",
                        getResources().getString(R.string.your_pdf_has_been_saved_to_pos_offline_directory) + " Bill_" + current + ".pdf");
            }


        } catch (Exception e) {

            e.printStackTrace();
            Utils.showGenaralMessage(NavigationHomeActivity.this, "", getResources().getString(R.string.could_not_save_the_file));
        }

    }

    String gPdfString, gPddfName;

    /**
     * The dialog can only be closed with "ok", and that always opens the category and item
     * settings screen, whatever message it showed.
     */
    public void showGenaralMessageRedirectToCategoryItems(String tittle, String status) {
        new AlertDialog.Builder(this)

                .setTitle(tittle)
                .setMessage(status)
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                        startActivity(new Intent(NavigationHomeActivity.this, CategoryItemSettingsActivity.class));
                        dialog.dismiss();


                    }
                })

                .show();

    }

    public void requestStorage(BillDetails billDetails, Bitmap printingLogoBitmap, String headerTotalPTR, String debitOrcash, String printingLogo, String totalFooterPTR, String currency, List<BillItems> billItems, String paidAmount) {
        // Asks for storage read and write together, with no rationale and default options.
        Permissions.check(this/*context*/, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                null/*rationale*/, null/*options*/, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        Toast.makeText(NavigationHomeActivity.this, "Storage permission granted.", Toast.LENGTH_SHORT).show();

                        // Only a grant leads to writeToPDF. A denial shows a toast and nothing is
                        // written.
                        writeToPDF(billDetails, printingLogoBitmap, headerTotalPTR, debitOrcash, printingLogo, totalFooterPTR, currency, billItems, paidAmount);

                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        Toast.makeText(NavigationHomeActivity.this, "Storage permission not granted.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
