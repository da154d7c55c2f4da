/*
 * Shows the bills between two dates, lets a user open one bill to edit, add or delete its items,
 * then save, print or refund it, and exports the listed bills to a CSV file. Non-premium users
 * first get an interstitial ad, and the screen is only built, through initMVVM and then initUI,
 * once that ad is dismissed, fails or is skipped. Every filter (user spinner, status spinner,
 * debounced text box, from and to date pickers) writes a static field and calls updateUI, which
 * asks BillReportViewModel to reload. The view model's LiveData observers then refill the adapter
 * and the static totals. Most state is static so that the static dialog methods and the nested
 * date fragments can reach the context, the open dialogs and the filter values. Each item edit
 * recomputes the bill through setBillTotals, saves it and reopens the bill dialog so it shows what
 * is now stored.
 */
package com.smart.pos.sales.accounting.billreport;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.permission.PermissionHandler;
import com.permission.Permissions;
import com.evletix.smart.restaurant.menu.utilities.DividerItemDecoration;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.ReceiptDetails;
import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.smart.pos.sales.accounting.AidlUtil;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.billreport.adapter.BIllDetailsAdapter;
import com.smart.pos.sales.accounting.billreport.adapter.BillReportAdapter;
import com.smart.pos.sales.accounting.billreport.viewmodel.BillReportViewModel;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.bill.BillDetails;
import com.smart.pos.sales.accounting.model.bill.BillItems;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryLogModel;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryType;
import com.smart.pos.sales.accounting.printer.ActivityMain;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvMapWriter;
import org.supercsv.io.ICsvMapWriter;
import org.supercsv.prefs.CsvPreference;

public class BillReportActivity extends AppCompatActivity {

    /**
     * Shared view model, assigned in initMVVM. It is static so the static updateUI can reach it. A
     * call made before it is set throws inside updateUI's try and is only logged.
     */
    public static BillReportViewModel billReportViewModel;

    public static RecyclerView lvUserCollectionList;
    private ProgressDialog dialog;

    /**
     * alertDialog is the bill dialog, alertDialog2 the item edit dialog and alertDialog3 the item
     * add dialog. Each is replaced every time its builder method runs, and button handlers cancel
     * whichever instance is current.
     */
    public static AlertDialog alertDialog, alertDialog2, alertDialog3;

    /**
     * Maps a user name to its Users row. With duplicate names the last user read wins, so the
     * spinner resolves that name to that user's id.
     */
    Map<String, Users> mapUser = new HashMap<>();
    List<Users> users = new ArrayList<>();
    /**
     * Holds the "All" label at index 0 and then the user names in the same order as the spinner
     * adapter, so a spinner position indexes it directly.
     */
    ArrayList<String> userArrayList = new ArrayList<>();
    /**
     * Set true at the start of initMVVM and cleared when the list observer first receives data.
     * While it is true, updateUI returns at once, so spinner callbacks fired during setup start no
     * queries.
     */
    public static boolean isInitMVVMCalling = false;

    /**
     * cashIndex is the status spinner position, passed to the view model unchanged. userIndex is
     * -1 for all users, otherwise the id of the chosen user.
     */
    public static int cashIndex, userIndex;
    /**
     * Report range in epoch milliseconds. The defaults are now and 30 days earlier. The date
     * pickers replace each one with local midnight of the chosen day.
     */
    public static long currentSelectedTime, currentSelectedTime_to;

    public static LinearLayout total_layout;
    public static Button total_details;

    public static BillReportAdapter mAccountingDetailsAdapter;
    public static ArrayList<BillDetails> billDetailsArrayList;

    public static EditText filter_by_et;
    /**
     * Set in beforeTextChanged so that afterTextChanged restarts the debounce timer, and cleared
     * when the timer fires.
     */
    public static boolean isTyping = false;

    public static Spinner spUsersFilter, spStatusFilter;
    public static TextView empty, total_bill;

    /**
     * Copies of the view model's totals. They are read when the totals button is tapped and when
     * the CSV columns are chosen.
     */
    public static double total_tax_totalx, total_discount_totalx, total_price_totalx, total_bill_totalx;
    /**
     * Both end up as this activity: mContex is set in onCreate and mContext in initUI. Static
     * methods build dialogs and look up users through them.
     */
    public static Context mContext, mContex;

    public static ImageButton ibDateSelector, ibDateSelector_to;
    public static TextView tvReportDate, tvReportDate_to, amount_to_get_from_client, the_safe_tv;

    public static boolean shouldShow = true;

    public static Button cvsWritter;
    private final int READ_SD_CARD = 122;
    /**
     * Request code that onActivityResult matches for a folder-chooser result.
     */
    private static final int DIRECTORY_CHOOSER_REQ_CODE = 101;
    /**
     * Rebuilt on each export. ANSWER is reused for every row, and its keys are overwritten each
     * time. Every row fills the same columns, so no value from an earlier row is left behind.
     */
    private static ArrayList<String> CSV_HEADER;
    private HashMap<String, Object> ANSWER;

    /**
     * Shown while the ad loads or shows. total_layout stays hidden until the ad path finishes.
     */
    public static RelativeLayout load_ad_rl;
    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_bill_report_activity);
        mContex = this;
        // Reset here because the static field outlives earlier instances of this activity.
        userIndex = -1;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.bill_report));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        total_layout = findViewById(R.id.total_layout);
        load_ad_rl = findViewById(R.id.load_ad_rl);
        // Premium users skip the ad and get the screen built at once. Otherwise the ad path builds
        // it later. If starting that path throws, the catch shows the content and builds the
        // screen directly.
        if (Utils.getmPreferenceManager(this).getisPremium()) {

            total_layout.setVisibility(View.VISIBLE);
            load_ad_rl.setVisibility(View.GONE);
            initMVVM();
        } else {
            try {
                commonInisAd(BillReportActivity.this, total_layout, load_ad_rl);
            } catch (Exception e) {
                total_layout.setVisibility(View.VISIBLE);
                load_ad_rl.setVisibility(View.GONE);
                initMVVM();
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the content, shows the loader and requests an interstitial. On load the ad is handed
     * to initAd. On failure the layout is restored and initMVVM runs, so the screen is built from
     * a callback, not from onCreate.
     */
    public void commonInisAd(Context mContext, LinearLayout total_layout, RelativeLayout load_ad_rl) throws Exception {

        AdRequest adRequest = new AdRequest.Builder().build();
        load_ad_rl.setVisibility(View.VISIBLE);
        total_layout.setVisibility(View.GONE);
        InterstitialAd.load(this, getString(R.string.inis_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                // The ad is stored before initAd runs because initAd reads mInterstitialAd to
                // register its callback and to show it.
                initAd(total_layout, load_ad_rl);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                load_ad_rl.setVisibility(View.GONE);
                total_layout.setVisibility(View.VISIBLE);
                mInterstitialAd = null;
                initMVVM();
            }
        });
    }

    /**
     * Registers the content callback before calling show so that a dismissal or a failure to show
     * restores the layout and builds the screen. onAdShowedFullScreenContent only drops the
     * reference, and the content stays hidden until the ad is dismissed.
     */
    public void initAd(LinearLayout total_layout, RelativeLayout load_ad_rl) {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("TAG", "Ad dismissed fullscreen content.");
                mInterstitialAd = null;
                load_ad_rl.setVisibility(View.GONE);
                total_layout.setVisibility(View.VISIBLE);
                initMVVM();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("TAG", "Ad failed to show fullscreen content.");
                mInterstitialAd = null;
                load_ad_rl.setVisibility(View.GONE);
                total_layout.setVisibility(View.VISIBLE);
                initMVVM();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("TAG", "Ad showed fullscreen content.");
                mInterstitialAd = null;
            }
        });
        mInterstitialAd.show(BillReportActivity.this);
    }

    /**
     * Finds the views and wires the filter and export listeners. It must run before the rest of
     * initMVVM, which uses lvUserCollectionList, empty, dialog and mContext.
     */
    public void initUI() {

        lvUserCollectionList = findViewById(R.id.lvUserCollectionList);

        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.please_wait));

        mContext = this;

        total_details = findViewById(R.id.total_details);
        total_details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Built from the totals as they stand at the moment of the tap. Gross sales and
                // tax go through Utils.doubleNumberProperFormat, while discount and gross
                // including tax are concatenated as raw doubles.
                String totl_det_txt = getResources().getString(R.string.gross_sales_colon) + "  " + Utils.doubleNumberProperFormat(total_price_totalx) + "\n"
                        + getResources().getString(R.string.total_tax) + "  " + Utils.doubleNumberProperFormat(total_tax_totalx) + "\n"
                        + getResources().getString(R.string.total_discount) + "  " + total_discount_totalx + "\n"
                        + getResources().getString(R.string.gross_sales_inc_colon) + "  " + total_bill_totalx;
                Utils.showGenaralMessage(BillReportActivity.this,
                        getResources().getString(R.string.bill_details), totl_det_txt);
            }
        });

        // One-shot 1 s timer used as a debounce. Each edit cancels and restarts it, so updateUI
        // runs once, 1 s after the last keystroke. Typing "abc" quickly therefore sends a single
        // query with "abc".
        CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                isTyping = false;
                updateUI();
            }
        };

        filter_by_et = findViewById(R.id.filter_by_et);
        filter_by_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                isTyping = true;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // beforeTextChanged always sets isTyping first, so every edit reaches this
                // restart.
                if (isTyping) {
                    countDownTimer.cancel();
                    countDownTimer.start();
                }
            }
        });

        try {
            spUsersFilter = findViewById(R.id.spUsersFilter);
            // Adapter filled by hand: "All" first, then each user name in the order getAll returns
            // them, mirrored in userArrayList.
            ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, android.R.id.text1);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spUsersFilter.setAdapter(arrayAdapter);
            users = Utils.getmDBHelper(this).getAll(Users.class);
            userArrayList.add(getResources().getString(R.string.all));
            arrayAdapter.add(userArrayList.get(0));
            for (int i = 0; i < users.size(); i++) {
                mapUser.put(users.get(i).getUser_name(), users.get(i));
                userArrayList.add(users.get(i).getUser_name());
                arrayAdapter.add(users.get(i).getUser_name());
            }
            spUsersFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Position 0 means no user filter. Any other position is resolved by name
                    // through mapUser to a user id.
                    if (position == 0) {
                        userIndex = -1;
                    } else {
                        userIndex = mapUser.get(userArrayList.get(position)).getId();
                    }
                    updateUI();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            arrayAdapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        spStatusFilter = findViewById(R.id.spStatusFilter);
        spStatusFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position is stored as is. What each status position means is decided by the
                // view model's getBillDetails.
                cashIndex = position;
                updateUI();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cvsWritter = findViewById(R.id.cvsWritter);
        cvsWritter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Export is allowed for admins, or when user_data cannot be split and items stays
                // null, or when the fifth comma-separated flag is not "0". For example, a
                // non-admin with user_data "1,1,1,1,0" is refused. Opening a bill uses the same
                // rule.
                Users user = Utils.getUserPrivilege(BillReportActivity.this);
                List<String> items = null;
                try {
                    items = Arrays.asList(user.getUser_data().split(","));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (user.getIs_admin().equalsIgnoreCase("y") || items == null ||
                        items.get(4).equalsIgnoreCase("0") == false) {
                    // Only the list currently shown is exported, so an empty result gives a toast
                    // instead of a file.
                    if (billDetailsArrayList != null && billDetailsArrayList.size() > 0) {
                        requestStorage();
                    } else {
                        Toast.makeText(BillReportActivity.this, getResources().getString(R.string.no_data_to_export), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(BillReportActivity.this, getResources().getString(R.string.you_dont_have_previllage_contact_with_admin), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The export button stays hidden unless the launching intent carries export_bill set to
        // true. With no extras, getExtras() returns null, the call throws, and the catch keeps the
        // button hidden.
        cvsWritter.setVisibility(View.GONE);
        try {
            if (getIntent().getExtras().getBoolean("export_bill")) {
                cvsWritter.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cvsWritter.setVisibility(View.GONE);
        }
        the_safe_tv = findViewById(R.id.the_safe_tv);
        total_bill = findViewById(R.id.total_bill);
        empty = findViewById(R.id.empty);

        cashIndex = 0;
        // Both start at now, and the loop takes 86,400,000 ms off the from time 30 times, giving
        // the same clock time 30 days earlier.
        currentSelectedTime_to = currentSelectedTime = System.currentTimeMillis();
        for (int x = 0; x < 30; x++) {
            currentSelectedTime -= 86400000;//-1 day
        }
        ibDateSelector = findViewById(R.id.ibDateSelector);
        ibDateSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogFragment newFragment = new DatePickerFragment();
                try {
                    newFragment.show(getFragmentManager(), "datePicker");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ibDateSelector_to = findViewById(R.id.ibDateSelector_to);
        ibDateSelector_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The to picker opens only after the from label has text, because
                // DatePickerToFragment uses currentSelectedTime as its minimum date.
                if (tvReportDate.getText().toString().length() > 0) {
                    DialogFragment newFragment = new DatePickerToFragment();
                    try {
                        newFragment.show(getFragmentManager(), "datePicker");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(BillReportActivity.this, "Please select from date first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvReportDate_to = findViewById(R.id.tvReportDate_to);
        tvReportDate_to.setText(AidlUtil.getCurrentDate(currentSelectedTime_to));
        tvReportDate = findViewById(R.id.tvReportDate);
        tvReportDate.setText(AidlUtil.getCurrentDate(currentSelectedTime));
        amount_to_get_from_client = findViewById(R.id.amount_to_get_from_client);
    }

    /**
     * Order matters here. The guard flag is raised first, the views are built, the view model is
     * fetched and initialised, the observers are attached, and then the adapter and RecyclerView
     * are set up.
     */
    public void initMVVM() {

        isInitMVVMCalling = true;

        initUI();

        // ViewModelProviders scopes the instance to this activity, so the same view model comes
        // back after a configuration change.
        billReportViewModel = ViewModelProviders.of(this).get(BillReportViewModel.class);

        billReportViewModel.init();

        billReportViewModel.getBillDetailsListMutableLiveData().observe(this, new Observer<List<BillDetails>>() {
            @Override
            public void onChanged(List<BillDetails> billDetailsList) {

                // The cast only works if the view model posts an ArrayList. The field is replaced
                // even when the list is empty, and the CSV export reads this field.
                billDetailsArrayList = (ArrayList<BillDetails>) billDetailsList;
                // For an empty result only the visibility changes. The adapter is not given the
                // empty list, but the recycler is hidden.
                if (billDetailsList.size() > 0) {
                    lvUserCollectionList.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);

                    mAccountingDetailsAdapter.setList(billDetailsArrayList);
                    try {
                        mAccountingDetailsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    lvUserCollectionList.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                }
                // Clearing the flag after the first delivery lets later filter changes reach the
                // view model.
                isInitMVVMCalling = false;
            }
        });

        billReportViewModel.getTotal_tax_totalx().observe(this, new Observer<Double>() {
            @Override
            public void onChanged(Double aDouble) {

                total_tax_totalx = aDouble;
            }
        });

        billReportViewModel.getTotal_discount_totalx().observe(this, new Observer<Double>() {
            @Override
            public void onChanged(Double aDouble) {

                total_discount_totalx = aDouble;
            }
        });

        billReportViewModel.getTotal_price_totalx().observe(this, new Observer<Double>() {
            @Override
            public void onChanged(Double aDouble) {

                total_price_totalx = aDouble;
            }
        });

        billReportViewModel.getTotal_bill_totalx().observe(this, new Observer<Double>() {
            @Override
            public void onChanged(Double aDouble) {

                total_bill_totalx = aDouble;
            }
        });

        billReportViewModel.getTotalAmountToGetFromCLientMutableLiveData().observe(this, new Observer<Double>() {
            @Override
            public void onChanged(Double aDouble) {

                // The formatted value also serves as input to the total observer below, which
                // parses this text back.
                amount_to_get_from_client.setText("" + Utils.doubleNumberProperFormat(aDouble));
            }
        });

        billReportViewModel.getTotal().observe(this, new Observer<Double>() {
            @Override
            public void onChanged(Double aDouble) {

                try {
                    // Safe amount = total − amount to collect. For a total of 500 and 120 to
                    // collect, it shows 380. If the collect text is not a plain number, the parse
                    // throws and the field is blanked.
                    double amount = Double.parseDouble(amount_to_get_from_client.getText().toString());
                    the_safe_tv.setText("" + Utils.doubleNumberProperFormat(aDouble - amount));
                } catch (Exception e) {
                    the_safe_tv.setText("");
                }
            }
        });

        // Shows the progress dialog while the view model reports it is updating and dismisses it
        // when it is done. Failures are only logged.
        billReportViewModel.getmIsUpdating().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {

                try {
                    if (aBoolean) {
                        dialog.show();
                    } else {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        billDetailsArrayList = new ArrayList<>();
        // Tapping a row opens the bill dialog, but only under the same privilege rule as the
        // export button.
        mAccountingDetailsAdapter = new BillReportAdapter(mContext, billDetailsArrayList) {
            @Override
            public void onClickItem(BillDetails billDetails) {

                Users user = Utils.getUserPrivilege(mContext);
                List<String> items = null;
                try {
                    items = Arrays.asList(user.getUser_data().split(","));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (user.getIs_admin().equalsIgnoreCase("y") || items == null ||
                        items.get(4).equalsIgnoreCase("0") == false) {
                    try {
                        pupUpBillDetails(billDetails);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.you_dont_have_previllage_contact_with_admin), Toast.LENGTH_LONG).show();
                }
            }
        };

        lvUserCollectionList.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        lvUserCollectionList.setLayoutManager(mLayoutManager);
        lvUserCollectionList.addItemDecoration(new DividerItemDecoration(mContext));
        lvUserCollectionList.setAdapter(mAccountingDetailsAdapter);

        // The list starts hidden with the empty view shown until the first non-empty result
        // arrives.
        lvUserCollectionList.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
    }

    /**
     * Static so the date fragments and static dialogs can call it. It re-queries with every
     * current filter: status, from, to, search text and user.
     */
    public static void updateUI() {

        if (isInitMVVMCalling)
            return;

        try {
            billReportViewModel.getBillDetails(cashIndex, currentSelectedTime, currentSelectedTime_to, filter_by_et.getText().toString(), userIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bill dialog from the items stored for this bill. Every edit path cancels it and
     * calls this method again, so the dialog always shows what is now in the database.
     */
    public static void pupUpBillDetails(BillDetails billDetails) throws Exception {

        LayoutInflater li = LayoutInflater.from(mContext);
        View promptsView = li.inflate(R.layout.aaa_bill_report_edit, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setView(promptsView);

        List<BillItems> listItems = new ArrayList<>();
        try {
            // Items are fetched by bill id. A query failure leaves an empty list and the dialog
            // shows no items.
            listItems = Utils.mDBHelper.getBillItemByBillNumber(BillItems.class, billDetails.getId());
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        RecyclerView rvCurrentBilling = promptsView.findViewById(R.id.rvCurrentBilling);
        BIllDetailsAdapter mAdapter = new BIllDetailsAdapter(listItems) {
            @Override
            public void onClickItem(BillItems billItems) {

                // The edit dialog's save reopens the bill dialog, so this one is closed here.
                pupUpBillItemDetails_edit(billItems, billDetails);
                alertDialog.cancel();
            }

            @Override
            public void onClickDelete(BillItems billItems) {

                // Items are re-read from the database instead of taken from the adapter, so the
                // totals reflect what is stored. For items with ids 5 and 6, deleting 5 leaves
                // only 6 in remaining, and the bill totals are computed from it before the row is
                // removed.
                boolean isNoObj = false;
                List<BillItems> listItems = new ArrayList<>();
                try {
                    listItems = Utils.mDBHelper.getBillItemByBillNumber(BillItems.class, billDetails.getId());
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                try {
                    List<BillItems> itemsToDelete = new ArrayList<>();
                    List<BillItems> remaining = new ArrayList<>();
                    // totals of the remaining items
                    for (BillItems item : listItems) {
                        if (item.getId() != billItems.getId()) {
                            remaining.add(item);
                        }
                    }
                    setBillTotals(billDetails, remaining);
                    try {
                        Utils.mDBHelper.createOrUpdate(billDetails);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    try {
                        itemsToDelete.add(billItems);
                        Utils.mDBHelper.deleteObjects(BillItems.class, itemsToDelete);
                        // The size is taken before the deletion, so one or fewer means this was
                        // the last item. The bill itself is then deleted.
                        if (listItems.size() <= 1) {
                            isNoObj = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //when it is empty delete the bill details as well.

                    if (isNoObj) {
                        try {
                            List<BillDetails> billsToDelete = new ArrayList<>();
                            billsToDelete.add(billDetails);
                            Utils.mDBHelper.deleteObjects(BillDetails.class, billsToDelete);

                            try {
                                // Refreshes the shared running-bill list in Utils and points its
                                // index at the first entry when any remain.
                                Utils.billDetailsList = Utils.mDBHelper.getRunningBillDetails(BillDetails.class);
                                if (Utils.billDetailsList.size() > 0) {
                                    Utils.currentIndex = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The bill dialog is reopened even when the bill was just deleted, and it then
                // shows no items.
                alertDialog.cancel();
                try {
                    pupUpBillDetails(billDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        rvCurrentBilling.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvCurrentBilling.setLayoutManager(mLayoutManager);
        rvCurrentBilling.addItemDecoration(new DividerItemDecoration(mContext));
        rvCurrentBilling.setAdapter(mAdapter);
        EditText date_et = promptsView.findViewById(R.id.date_et);
        // The date text is parsed back with AidlUtil.getMilisecoend when the bill is saved or
        // printed.
        date_et.setText(AidlUtil.getCurrentDate(billDetails.getBillTime()));
        TextView bill_submited_by = promptsView.findViewById(R.id.bill_submited_by);
        try {
            // The submitter's name comes from the first user with the bill's user id. If the
            // lookup fails, the label is still shown without the name.
            Users user = Utils.getmDBHelper(mContex).getUserByID(Users.class, billDetails.getUser_id()).get(0);
            String userName = user.getUser_name();
            bill_submited_by.setText(mContext.getResources().getString(R.string.bill_submitted_by) + " " + userName);
            bill_submited_by.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bill_submited_by.setVisibility(View.VISIBLE);

        EditText total_tax_et = promptsView.findViewById(R.id.total_tax_et);
        TextInputLayout tax_til = promptsView.findViewById(R.id.tax_til);
        // The tax field stays empty when the tax is zero. Saving then fails to parse it, the catch
        // swallows the error, and the stored tax is left as it was. The discount field below
        // behaves the same way.
        if (billDetails.getTax_amount() == 0) {
            tax_til.setVisibility(View.GONE);
        } else {
            tax_til.setVisibility(View.VISIBLE);
            total_tax_et.setText("" + billDetails.getTax_amount());
        }
        EditText total_discount_et = promptsView.findViewById(R.id.total_discount_et);
        TextInputLayout discount_til = promptsView.findViewById(R.id.discount_til);
        if (billDetails.getDiscount_amount() == 0) {
            discount_til.setVisibility(View.GONE);
        } else {
            discount_til.setVisibility(View.VISIBLE);
            total_discount_et.setText("" + billDetails.getDiscount_amount());
        }
        EditText total_val_et = promptsView.findViewById(R.id.total_val_et);
        total_val_et.setText("" + billDetails.getTotal_bill());

        EditText total_price_et = promptsView.findViewById(R.id.total_price_et);
        total_price_et.setText(billDetails.getTotal_price());

        RadioGroup radioGroup = promptsView.findViewById(R.id.radioGroup);
        RadioButton cash_payment = promptsView.findViewById(R.id.cash_payment);
        RadioButton debit_payment = promptsView.findViewById(R.id.debit_payment);

        EditText partial_payment_et = promptsView.findViewById(R.id.partial_payment_et);
        EditText total_debt_et = promptsView.findViewById(R.id.total_debt_et);
        // Read-only display of the current debt. It is hidden for cash bills.
        total_debt_et.setEnabled(false);
        total_debt_et.setText(billDetails.getDebt_amount());
        if (billDetails.isIs_cash()) {
            cash_payment.setChecked(true);
            total_debt_et.setVisibility(View.GONE);
        } else {
            debit_payment.setChecked(true);
        }
        partial_payment_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The partial payment field starts at the current debt. It is editable only while that
        // text is not "0.0". On a debit bill it then shows a payment of 0, so that saving or
        // printing the bill unchanged keeps its debt.
        partial_payment_et.setText("" + billDetails.getDebt_amount());
        if (partial_payment_et.getText().toString().equalsIgnoreCase("0.0") == false) {
            partial_payment_et.setEnabled(true);
        } else {
            partial_payment_et.setEnabled(false);
        }
        if (!billDetails.isIs_cash()) {
            partial_payment_et.setText("0");
        }
        // Choosing debit shows both fields and clears the payment for entry unless its text is
        // "0.0", in which case the debt field is hidden. Choosing cash puts the whole debt back as
        // the payment and locks it. For a debt of "100.0", switching to cash and saving stores a
        // debt of 0.0.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton radioButton = promptsView.findViewById(checkedId);
                if (radioButton.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.debit_payment))) {
                    partial_payment_et.setVisibility(View.VISIBLE);
                    total_debt_et.setVisibility(View.VISIBLE);
                    if (partial_payment_et.getText().toString().equalsIgnoreCase("0.0") == false) {
                        partial_payment_et.setEnabled(true);
                        // If the payment is left empty, Save's parse throws and nothing is
                        // written. Print catches that parse on its own, keeps the old debt and
                        // still saves.
                        partial_payment_et.setText("");
                    } else
                        total_debt_et.setVisibility(View.GONE);
                } else {
                    partial_payment_et.setText("" + billDetails.getDebt_amount());
                    partial_payment_et.setEnabled(false);
                    total_debt_et.setVisibility(View.GONE);
                }
            }
        });

        LinearLayout add_new_item_ll = promptsView.findViewById(R.id.add_new_item_ll);
        add_new_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new BillItems prefills the add dialog with that object's default values. This
                // dialog closes because the add dialog's save reopens it.
                pupUpBillItemDetails_add(new BillItems(), billDetails);
                alertDialog.cancel();
            }
        });

        Button cancel_btn = promptsView.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the report so that changes made through item dialogs, which write to
                // the database directly, show up.
                updateUI();
                alertDialog.cancel();
            }
        });

        Button refund_btn = promptsView.findViewById(R.id.refund_btn);
        try {
            // Only admins see the refund button. If the privilege lookup throws, the button keeps
            // its layout visibility.
            if (Utils.getUserPrivilege(mContext).getIs_admin().equalsIgnoreCase("y")) {
                refund_btn.setVisibility(View.VISIBLE);
            } else {
                refund_btn.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Effectively final copy for the listener. It is the item list loaded when this dialog
        // opened, and the refund returns exactly these items.
        List<BillItems> finalListItems = listItems;
        refund_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // refund_request keeps a second tap from opening another confirmation. Both
                // confirmation buttons, or dismissing it, reset it.
                if (refund_request == false) {
                    showDialogReturnConfirm(billDetails, finalListItems, true);
                    refund_request = true;
                }
            }
        });

        Button print_btn = promptsView.findViewById(R.id.print_btn);
        print_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Printing needs a connected Bluetooth socket in AidlUtil. Without one, the
                // printer screen is opened instead.
                if (AidlUtil.mBluetoothSocket != null && AidlUtil.mBluetoothSocket.isConnected()) {
                    try {
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        RadioButton radioButton = promptsView.findViewById(selectedId);
                        if (radioButton.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.debit_payment))) {
                            billDetails.setIs_cash(false);
                        } else {
                            billDetails.setIs_cash(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    List<ReceiptDetails> receiptDetails;
                    try {
                        // Receipt settings come from the first ReceiptDetails row. With no rows,
                        // header, footer, logo and currency stay empty and no bitmap is used.
                        receiptDetails = Utils.mDBHelper.getAll(ReceiptDetails.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        receiptDetails = new ArrayList<>();
                    }
                    String header = "";
                    try {
                        header = receiptDetails.get(0).getHeader_one();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String footer = "";
                    try {
                        footer = receiptDetails.get(0).getFooter_one();
                    } catch (Exception e) {
                    }
                    String logo = "";
                    try {
                        logo = receiptDetails.get(0).getLogo();
                    } catch (Exception e) {
                    }
                    try {
                        receiptDetails.get(0).getPrefix();
                    } catch (Exception e) {
                    }
                    String currency = "";
                    try {
                        currency = receiptDetails.get(0).getCurrency();
                    } catch (Exception e) {
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
                    options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                    Bitmap btm = null;
                    try {
                        // The receipt image is decoded only when print_logo is set on that first
                        // row.
                        if (receiptDetails.get(0).isPrint_logo()) {
                            btm = Utils.byteArrayToBitmap(receiptDetails.get(0).getReceipt_image());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    header = header + "\n";
                    footer = footer + "\n";
                    try {
                        // The cash/debit label is read after the block above has already applied
                        // the radio choice to the bill.
                        String is_cash = billDetails.isIs_cash() ? mContext.getResources().getString(R.string.cash) : mContext.getResources().getString(R.string.debit);
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        RadioButton radioButton = promptsView.findViewById(selectedId);
                        if (radioButton.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.debit_payment))) {
                            billDetails.setIs_cash(false);
                        } else {
                            billDetails.setIs_cash(true);
                        }
                        // The debt is reduced by the partial payment. For example, a debt of 100
                        // and a payment of 40 leave 60. Any parse failure keeps the old debt.
                        try {
                            double db_amount = Double.parseDouble(billDetails.getDebt_amount());
                            db_amount = db_amount - Double.parseDouble(partial_payment_et.getText().toString());
                            billDetails.setDebt_amount("" + db_amount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The edited date text is turned back into milliseconds and replaces the
                        // bill time before the save.
                        long dateToMilis = AidlUtil.getMilisecoend(date_et.getText().toString());
                        billDetails.setBillTime(dateToMilis);
                        billDetails.setTotal_price("" + total_price_et.getText().toString());
                        try {
                            billDetails.setTax_amount(Double.parseDouble("" + total_tax_et.getText().toString()));
                            billDetails.setDiscount_amount(Double.parseDouble("" + total_discount_et.getText().toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The bill is saved before the receipt is built. If printing then throws,
                        // the edits are kept but the dialog closes without refreshing the list.
                        Utils.mDBHelper.createOrUpdate(billDetails);
                        String printerText = "";
                        // One header line, then one line per item with name, unit price, quantity
                        // and line total, separated by runs of spaces.
                        if (finalListItems.size() > 0) {
                            printerText = mContext.getResources().getString(R.string.name) + " " +
                                    mContext.getResources().getString(R.string.item_price) + " " +
                                    mContext.getResources().getString(R.string.quantity_alone) + " " +
                                    mContext.getResources().getString(R.string.price) + "\n";
                            for (int i = 0; i < finalListItems.size(); i++) {
                                Log.d("", "");
                                printerText += finalListItems.get(i).getItem_name() + "      " + finalListItems.get(i).getItem_price() + "      " + finalListItems.get(i).getQuantity() + "      " + finalListItems.get(i).getTotal_price() + "\n";
                            }
                            Log.d("", "");
                        }
                        // The receipt gets the typed payment text and the debt that is left after
                        // this payment.
                        AidlUtil.getInstance().printEchangeTotal(mContext,
                                btm, 4, header, billDetails.getBill_name(), printerText, billDetails.getId(), billDetails.getBillTime(),
                                billDetails.getTotal_price(), is_cash, logo, footer, currency, partial_payment_et.getText().toString(), billDetails.getDebt_amount());
                        updateUI();
                        alertDialog.cancel();
                    } catch (Exception e) {
                        alertDialog.cancel();
                    }
                } else {
                    ((Activity) mContext).startActivity(new Intent(mContext, ActivityMain.class));
                    ((Activity) mContext).overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
                }
            }
        });

        // Does the same updates as print but does not print. Here a debt or payment that cannot be
        // parsed aborts the whole save, and the dialog stays open.
        Button save_btn = promptsView.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    RadioButton radioButton = promptsView.findViewById(selectedId);
                    if (radioButton.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.debit_payment))) {
                        billDetails.setIs_cash(false);
                    } else {
                        billDetails.setIs_cash(true);
                    }
                    // A debt of "100.0" and a payment of "40" store "60.0".
                    double db_amount = Double.parseDouble(billDetails.getDebt_amount());
                    db_amount = db_amount - Double.parseDouble(partial_payment_et.getText().toString());
                    billDetails.setDebt_amount("" + db_amount);
                    long dateToMilis = AidlUtil.getMilisecoend(date_et.getText().toString());
                    billDetails.setBillTime(dateToMilis);
                    billDetails.setTotal_price("" + total_price_et.getText().toString());
                    try {
                        billDetails.setTax_amount(Double.parseDouble("" + total_tax_et.getText().toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        billDetails.setDiscount_amount(Double.parseDouble("" + total_discount_et.getText().toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Utils.mDBHelper.createOrUpdate(billDetails);
                    alertDialog.cancel();
                    updateUI();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Kept in the static field so nested handlers and the refund confirmation can close it.
        alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Picks the report start date. It opens on today and cannot go past today.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            return datePickerDialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            try {
                // The month from DatePicker is zero-based, hence +1. Single-digit month and day
                // still parse with this pattern, and the result is local midnight of the chosen
                // day.
                String dateSel = year + "/" + (month + 1) + "/" + day + " 00:00:00";
                tvReportDate.setText(year + "/" + (month + 1) + "/" + day);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                currentSelectedTime = sdf.parse(dateSel).getTime();
                try {
                    updateUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dialog for changing one bill item. After saving, the bill's totals are rebuilt from its
     * stored items and the bill dialog is reopened.
     */
    public static void pupUpBillItemDetails_edit(BillItems billItems, BillDetails billDetails) {

        LayoutInflater li = LayoutInflater.from(mContext);
        View promptsView = li.inflate(R.layout.aaa_bill_report_item_edit, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setView(promptsView);

        EditText item_et = promptsView.findViewById(R.id.item_et);
        item_et.setText(billItems.getItem_name());

        EditText unit_name_et = promptsView.findViewById(R.id.unit_name_et);
        unit_name_et.setText(billItems.getUnit_name());

        EditText price_et = promptsView.findViewById(R.id.price_et);
        price_et.setText("" + billItems.getItem_price());

        EditText quantity_et = promptsView.findViewById(R.id.quantity_et);
        quantity_et.setText("" + billItems.getQuantity());

        EditText total_price_et = promptsView.findViewById(R.id.total_price_et);
        total_price_et.setText("" + billItems.getTotal_price());

        EditText total_tax_et = promptsView.findViewById(R.id.total_tax_et);
        total_tax_et.setText("" + billItems.getTax_amount());

        EditText total_discount_et = promptsView.findViewById(R.id.total_discount_et);
        total_discount_et.setText("" + billItems.getDiscount_amount());

        // Keeps total = price × quantity. For example, 2.5 × 4 gives "10.0". If either value fails
        // to parse, the total is set to the raw price text.
        price_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    total_price_et.setText("" + Double.parseDouble(s.toString()) * Double.parseDouble(quantity_et.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    total_price_et.setText(s.toString());
                }
            }
        });
        // The same product kept from the quantity side. Here a parse failure sets the total to
        // "0".
        quantity_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    total_price_et.setText("" + Double.parseDouble(s.toString()) * Double.parseDouble(price_et.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    total_price_et.setText("0");
                }
            }
        });

        Button cancel_btn = promptsView.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog2.cancel();
            }
        });

        Button save_btn = promptsView.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Quantity must be a whole number for Integer.parseInt. On any parse failure, the
                // fields set so far stay only on the object and the item is not saved.
                try {
                    billItems.setTotal_price(Double.parseDouble(total_price_et.getText().toString()));
                    billItems.setItem_price(Double.parseDouble(price_et.getText().toString()));
                    billItems.setQuantity(Integer.parseInt(quantity_et.getText().toString()));
                    billItems.setItem_name(item_et.getText().toString());
                    billItems.setUnit_name(unit_name_et.getText().toString());
                    Utils.mDBHelper.createOrUpdate(billItems);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The bill's totals are rebuilt from the stored items and the bill is saved, even
                // if the item save above failed.
                List<BillItems> listItems = new ArrayList<>();
                try {
                    listItems = Utils.mDBHelper.getBillItemByBillNumber(BillItems.class, billDetails.getId());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                setBillTotals(billDetails, listItems);
                try {
                    Utils.mDBHelper.createOrUpdate(billDetails);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                alertDialog2.cancel();
                try {
                    pupUpBillDetails(billDetails);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        alertDialog2 = alertDialogBuilder.create();
        alertDialog2.setCancelable(true);
        alertDialog2.show();
    }

    /**
     * Uses the same layout as the edit dialog, but saving inserts a new item linked to the bill
     * and also lowers the bill's debt.
     */
    public static void pupUpBillItemDetails_add(BillItems billItems, BillDetails billDetails) {

        LayoutInflater li = LayoutInflater.from(mContext);
        View promptsView = li.inflate(R.layout.aaa_bill_report_item_edit, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setView(promptsView);

        EditText item_et = promptsView.findViewById(R.id.item_et);
        item_et.setText(billItems.getItem_name());

        EditText unit_name_et = promptsView.findViewById(R.id.unit_name_et);
        unit_name_et.setText(billItems.getUnit_name());

        EditText price_et = promptsView.findViewById(R.id.price_et);
        price_et.setText("" + billItems.getItem_price());

        EditText quantity_et = promptsView.findViewById(R.id.quantity_et);
        quantity_et.setText("" + billItems.getQuantity());

        EditText total_price_et = promptsView.findViewById(R.id.total_price_et);
        total_price_et.setText("" + billItems.getTotal_price());

        EditText total_tax_et = promptsView.findViewById(R.id.total_tax_et);
        total_tax_et.setText("" + billItems.getTax_amount());

        EditText total_discount_et = promptsView.findViewById(R.id.total_discount_et);
        total_discount_et.setText("" + billItems.getDiscount_amount());

        EditText total_val_et = promptsView.findViewById(R.id.total_val_et);
        // Prefilled with the item's total price. The save handler does not read it.
        total_val_et.setText("" + billItems.getTotal_price());

        price_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    total_price_et.setText("" + Double.parseDouble(s.toString()) * Double.parseDouble(quantity_et.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    total_price_et.setText(s.toString());
                }
            }
        });
        quantity_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    total_price_et.setText("" + Double.parseDouble(s.toString()) * Double.parseDouble(price_et.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    total_price_et.setText("0");
                }
            }
        });

        Button cancel_btn = promptsView.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog3.cancel();
            }
        });

        Button save_btn = promptsView.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    billItems.setTotal_price(Double.parseDouble(total_price_et.getText().toString()));
                    billItems.setItem_price(Double.parseDouble(price_et.getText().toString()));
                    billItems.setUnit_name(unit_name_et.getText().toString());
                    billItems.setQuantity(Integer.parseInt(quantity_et.getText().toString()));
                    billItems.setItem_name(item_et.getText().toString());
                    billItems.setTax_amount(Double.parseDouble(total_tax_et.getText().toString()));
                    billItems.setDiscount_amount(Double.parseDouble(total_discount_et.getText().toString()));
                    // The id comes from a counter kept in preferences. The current value becomes
                    // the id and the counter is then bumped, so a counter of 57 gives id 57 and
                    // leaves 58. If anything before the bump throws, the counter is unchanged.
                    int currentMaxId = Utils.getmPreferenceManager(mContext).getCurrentMaxItemID();
                    billItems.setId(currentMaxId);
                    // bill_number holds the bill's id, and getBillItemByBillNumber queries by that
                    // value. The item also takes the bill's time.
                    billItems.setBill_number(billDetails.getId());
                    billItems.setOrderTime(billDetails.getBillTime());
                    Utils.mDBHelper.createOrUpdate(billItems);
                    int maxId = Utils.getmPreferenceManager(mContext).getCurrentMaxItemID();
                    Utils.getmPreferenceManager(mContext).setCurrentMaxItemID(++maxId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                List<BillItems> listItems = new ArrayList<>();
                try {
                    listItems = Utils.mDBHelper.getBillItemByBillNumber(BillItems.class, billDetails.getId());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // After the totals are rebuilt, the debt is reduced by the new item's total and
                // floored at zero. A debt of 30 with a 50 item gives −20, which is stored as
                // "0.0". A debt that cannot be parsed also becomes "0.0".
                setBillTotals(billDetails, listItems);
                try {
                    double db_amount = Double.parseDouble(billDetails.getDebt_amount());
                    db_amount = db_amount - billItems.getTotal_price();
                    billDetails.setDebt_amount("" + db_amount);
                    if (Double.parseDouble(billDetails.getDebt_amount()) < 0) {
                        billDetails.setDebt_amount("0.0");
                    }
                } catch (Exception e) {
                    billDetails.setDebt_amount("0.0");
                }

                try {
                    Utils.mDBHelper.createOrUpdate(billDetails);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                alertDialog3.cancel();
                try {
                    pupUpBillDetails(billDetails);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        alertDialog3 = alertDialogBuilder.create();
        alertDialog3.setCancelable(true);
        alertDialog3.show();
    }

    /** Sets the bill's item total, tax, discount and total bill from its lines. */
    private static void setBillTotals(BillDetails billDetails, List<BillItems> listItems) {
        // Tax and discount are per-unit amounts multiplied by quantity, and net = line totals +
        // tax − discount. An item with a total of 20, quantity 2, tax 1.5 and discount 0.5 gives
        // price 20, tax 3, discount 1 and bill 22. An empty list sets everything to zero.
        double totalPrice = 0;
        double totalNet = 0;
        double totalTax = 0;
        double totalDiscount = 0;
        for (BillItems item : listItems) {
            totalPrice += item.getTotal_price();
            totalNet = totalNet + item.getTotal_price() + (item.getTax_amount() * item.getQuantity()) - (item.getDiscount_amount() * item.getQuantity());
            totalTax = totalTax + (item.getTax_amount() * item.getQuantity());
            totalDiscount = totalDiscount + (item.getDiscount_amount() * item.getQuantity());
        }
        billDetails.setTotal_price("" + totalPrice);
        billDetails.setDiscount_amount(totalDiscount);
        billDetails.setTax_amount(totalTax);
        billDetails.setTotal_bill("" + totalNet);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // shouldShow is false after this activity is destroyed and true again on each resume.
        shouldShow = false;
    }

    @Override
    protected void onResume() {

        super.onResume();
        shouldShow = true;
    }

    /**
     * Picks the report end date, bounded below by the chosen start date and above by today.
     */
    public static class DatePickerToFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            // If setting the minimum date throws, both range fields are reset to their defaults,
            // now and 30 days before, and that default start becomes the minimum.
            try {
                datePickerDialog.getDatePicker().setMinDate(currentSelectedTime);
            } catch (Exception e) {
                currentSelectedTime_to = currentSelectedTime = System.currentTimeMillis();
                for (int x = 0; x < 30; x++) {
                    currentSelectedTime -= 86400000;//-1 day
                }
                datePickerDialog.getDatePicker().setMinDate(currentSelectedTime);
                e.printStackTrace();
            }
            return datePickerDialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            try {
                // As in the from picker, the chosen day is stored as its local midnight and the
                // report is reloaded.
                String dateSel = year + "/" + (month + 1) + "/" + day + " 00:00:00";
                tvReportDate_to.setText(year + "/" + (month + 1) + "/" + day);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                currentSelectedTime_to = sdf.parse(dateSel).getTime();

                try {
                    updateUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * refund_request stops a second refund tap from opening another confirmation. refund_clicked
     * stops a second "yes" from returning the items twice until returnProduct finishes.
     */
    static boolean refund_request = false;
    static AlertDialog alertDialog_ref;
    static boolean refund_clicked = false;

    /**
     * "Yes" returns the items, then closes both the confirmation and the bill dialog. "No" and
     * cancelling reset the guards so the refund can be tried again.
     */
    public static void showDialogReturnConfirm(BillDetails billDetails, List<BillItems> listItems, boolean isAllRettrn) {

        alertDialog_ref = new AlertDialog.Builder(mContext)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(mContext.getResources().getString(R.string.return_refund))
                .setMessage(mContext.getResources().getString(R.string.do_you_wanna_return_this_product))
                .setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (refund_clicked == false) {
                            refund_clicked = true;
                            returnProduct(billDetails, listItems, isAllRettrn);
                            alertDialog_ref.cancel();
                            alertDialog.cancel();
                            refund_request = false;
                        }
                    }
                }).setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.cancel();
                        refund_request = false;
                        refund_clicked = false;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        refund_request = false;
                    }
                }).show();
        // Set here as well as by the caller, so the guard holds however this method is reached.
        refund_request = true;
    }

    /**
     * With isAllRettrn, each item has its quantity added back to stock, is deleted and is logged
     * as a return. The bill is then deleted and the report refreshed. An item that fails, such as
     * a name with no stock record, is skipped and its row stays. Otherwise only the click guard is
     * reset.
     */
    public static void returnProduct(BillDetails billDetails, List<BillItems> listItems, boolean isAllRettrn) {

        if (isAllRettrn) {
            for (int i = 0; i < listItems.size(); i++) {
                ArrayList<BillItems> itemsToDelete = new ArrayList<>();
                itemsToDelete.add(listItems.get(i));
                try {
                    // Stock is matched by item name and the first match is used. Returning 3 of an
                    // item with 10 in stock leaves 13.
                    ItemDetails itemDetails = Utils.getmDBHelper(mContext).getItemDetailsByItemName(ItemDetails.class, listItems.get(i).getItem_name()).get(0);
                    itemDetails.setItem_amount(itemDetails.getItem_amount() + listItems.get(i).getQuantity());
                    Utils.getmDBHelper(mContext).createOrUpdate(itemDetails);//updating return
                    Utils.getmDBHelper(mContext).deleteObjects(BillItems.class, itemsToDelete);
                    updateInventory(itemDetails, listItems.get(i).getQuantity(), billDetails.getBill_name());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                ArrayList<BillDetails> billsToDelete = new ArrayList<>();
                billsToDelete.add(billDetails);
                Utils.getmDBHelper(mContext).deleteObjects(BillDetails.class, billsToDelete);
                updateUI();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared last so that a later confirmation accepts "yes" again.
        refund_clicked = false;
    }

    /**
     * Writes one inventory log entry of type RETURN_ADDED for the returned quantity. It takes the
     * stock item's price, unit, name and category, puts the bill name in the description, and
     * records the current user. A save failure is only logged.
     */
    public static void updateInventory(ItemDetails item, int qty, String description) {
        InventoryLogModel inventoryLogModel = new InventoryLogModel();
        inventoryLogModel.setItem_id(item.getId());
        inventoryLogModel.setInventory_type(InventoryType.RETURN_ADDED.getType());
        inventoryLogModel.setInventory_time(System.currentTimeMillis());
        inventoryLogModel.setItem_amount(qty);
        inventoryLogModel.setDescription("Bill name: " + description);
        inventoryLogModel.setItem_unit_price(item.getItem_price());
        inventoryLogModel.setUnit_name(item.getUnit_name());
        inventoryLogModel.setItem_name(item.getItem_name());
        inventoryLogModel.setCategory_name(item.getCategory_name());
        inventoryLogModel.setUser_id(Utils.getUserPrivilege(mContext).getId());
        try {
            Utils.getmDBHelper(mContext).createOrUpdate(inventoryLogModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whatever URI it is given, the CSV goes to the fixed folder name under the public Documents
     * directory.
     */
    public void openDirectory(Uri uriToLoad) {
        String folder_name = "pos_system_offline";
        wrietDataOnCSV(folder_name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For a folder-chooser result, the chosen tree's display name is used as a folder under
        // the public Documents directory. A name equal to "0" writes nothing.
        if (requestCode == DIRECTORY_CHOOSER_REQ_CODE && resultCode == Activity.RESULT_OK && intent != null) {

            Uri uri = intent.getData();
            DocumentFile documentFile = DocumentFile.fromTreeUri(this, uri);
            String folder_name = documentFile.getName();
            if (!folder_name.equalsIgnoreCase("0")) {
                wrietDataOnCSV(folder_name);
            }
        }
        // The result is then offered to the barcode scanner parser, and only results it does not
        // recognise go to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result == null) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Serial, Date, Total Amount, Debt Amount and Cash or Debit are always columns. Tax is added
     * when the total tax is above zero, Discount when the total discount is, and Bill amount when
     * either is. With tax above zero and no discount there are 7 columns: Serial, Date, Total
     * Amount, Tax, Bill amount, Debt Amount, Cash or Debit. One processor is added per header, so
     * both lists stay the same length.
     */
    private void wrietDataOnCSV(String folder_name) {
        ICsvMapWriter mapWriter = null;
        //define the object types to write for each column
        ArrayList<CellProcessor> processors = new ArrayList<CellProcessor>();
        //define the header to put as first line
        CSV_HEADER = new ArrayList<String>();
        CSV_HEADER.add("Serial");
        CSV_HEADER.add("Date");
        CSV_HEADER.add("Total Amount");
        boolean isAdditionalDataAvail = false;
        processors.add(new Optional());
        processors.add(new Optional());
        processors.add(new Optional());

        if (total_tax_totalx > 0) {
            CSV_HEADER.add("Tax");
            processors.add(new Optional());
            isAdditionalDataAvail = true;
        }
        if (total_discount_totalx > 0) {
            CSV_HEADER.add("Discount");
            processors.add(new Optional());
            isAdditionalDataAvail = true;
        }
        if (isAdditionalDataAvail) {
            CSV_HEADER.add("Bill amount");
            processors.add(new Optional());
        }
        CSV_HEADER.add("Debt Amount");
        CSV_HEADER.add("Cash or Debit");
        processors.add(new Optional());
        processors.add(new Optional());

        ANSWER = new HashMap<>();
        // mkdir creates only the last folder, so the Documents directory must already exist for
        // the file to be created.
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + folder_name);

        if (!root.exists()) {
            root.mkdir();
        }
        long timeMiliesc = System.currentTimeMillis();
        // The name carries the current milliseconds, so each export makes a new file. If a file
        // with that name exists, it is deleted and recreated.
        File csvFile = new File(root + "/" + "bill_report" + timeMiliesc + ".csv");
        boolean isExit = false;
        if (!csvFile.exists()) {
            try {
                isExit = csvFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            csvFile.delete();
            try {
                isExit = csvFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // createNewFile returning false, or throwing, leads to the could-not-save message.
            if (isExit) {
                // use FileWriter constructor that specifies open for appending
                mapWriter = new CsvMapWriter(new FileWriter(csvFile, true),
                        CsvPreference.STANDARD_PREFERENCE);
                // the CellProcessor objects
                final CellProcessor[] processors_res = GetCellProcessorArray(processors);
                // The header array lists the columns in the same order as the processors, and the
                // writer uses it both as the first line and as the key order for each row.
                final String[] header = Utils.GetStringArray(CSV_HEADER);
                // write the header
                mapWriter.writeHeader(header);
                // write the customer maps
                for (int x = 0; x < billDetailsArrayList.size(); x++) {
                    // Serial is the 1-based row number. tag then walks the header in the order the
                    // columns were added, so each optional value lands in its own column. With tax
                    // only, the debt goes to index 5 and the payment type to 6.
                    ANSWER.put(CSV_HEADER.get(0), (x + 1) + "");
                    ANSWER.put(CSV_HEADER.get(1), AidlUtil.getCurrentDate(billDetailsArrayList.get(x).getBillTime()));
                    ANSWER.put(CSV_HEADER.get(2), billDetailsArrayList.get(x).getTotal_price());
                    int tag = 3;
                    if (total_tax_totalx > 0) {
                        ANSWER.put(CSV_HEADER.get(tag), billDetailsArrayList.get(x).getTax_amount());
                        tag++;
                    }
                    if (total_discount_totalx > 0) {
                        ANSWER.put(CSV_HEADER.get(tag), billDetailsArrayList.get(x).getDiscount_amount());
                        tag++;
                    }
                    if (isAdditionalDataAvail) {
                        ANSWER.put(CSV_HEADER.get(tag), billDetailsArrayList.get(x).getTotal_bill());
                        tag++;
                    }
                    ANSWER.put(CSV_HEADER.get(tag), billDetailsArrayList.get(x).getDebt_amount());
                    tag++;
                    if (billDetailsArrayList.get(x).isIs_cash()) {
                        ANSWER.put(CSV_HEADER.get(tag), getResources().getString(R.string.cash));
                    } else {
                        ANSWER.put(CSV_HEADER.get(tag), getResources().getString(R.string.debit));
                    }
                    // The writer looks up each header key in ANSWER, so rows keep the header's
                    // column order.
                    mapWriter.write(ANSWER, header, processors_res);

                }
                Utils.showGenaralMessage(this, getResources().getString(R.string.bill_details),
                        getResources().getString(R.string.your_pdf_has_been_saved_to_pos_offline_directory) + "bill_report" + timeMiliesc + ".csv");
            } else {
                Utils.showGenaralMessage(this, "",
                        getResources().getString(R.string.could_not_save_the_file));
            }
        } catch (IOException e) {
            Utils.showGenaralMessage(this, "",
                    getResources().getString(R.string.could_not_save_the_file));
            e.printStackTrace();
        } finally {
            // Closing the writer flushes the rows to the file.
            if (mapWriter != null) {
                try {
                    mapWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks for storage read and write permission. Only when it is granted does the export run,
     * through openDirectory.
     */
    public void requestStorage() {
        Permissions.check(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                Toast.makeText(BillReportActivity.this, "Storage permission granted.", Toast.LENGTH_SHORT).show();
                openDirectory(Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)));
            }
        });
    }

    /**
     * CsvMapWriter takes the processors as an array in header order.
     */
    public static CellProcessor[] GetCellProcessorArray(ArrayList<CellProcessor> cellProcessor_list) {
        // convert our list to an array
        return cellProcessor_list.toArray(new CellProcessor[cellProcessor_list.size()]);
    }
}
