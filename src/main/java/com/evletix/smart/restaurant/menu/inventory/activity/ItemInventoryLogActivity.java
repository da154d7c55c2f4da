/*
 * Shows a filterable list of inventory log entries and lets the user edit one entry in a dialog.
 * Non-premium users first see a loading layout while an interstitial ad loads and shows. Premium
 * users, or any ad load or show failure, go straight to initMVVM, which builds the filter widgets
 * and the list and starts observing the view model's LiveData. Every filter change (type, user,
 * debounced search text, from and to dates) ends in updateUI, which passes the current filter
 * state to the view model; the observer then hands the new list to the adapter or shows the empty
 * view. The isInitMVVMCalling flag blocks updateUI until the first list arrives, and saving in the
 * detail dialog writes the edited model through the shared DBHelper after a privilege check.
 */
package com.evletix.smart.restaurant.menu.inventory.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.evletix.smart.restaurant.menu.inventory.adapters.ItemInventoryLogAdapter;
import com.evletix.smart.restaurant.menu.inventory.viewmodel.InventoryLogViewModel;
import com.evletix.smart.restaurant.menu.utilities.DBHelper;
import com.evletix.smart.restaurant.menu.utilities.DividerItemDecoration;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.smart.pos.sales.accounting.AidlUtil;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryLogModel;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryType;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class ItemInventoryLogActivity extends AppCompatActivity {
    Context mContext;
    private ProgressDialog dialog;

    RecyclerView lvCategoryList;
    ItemInventoryLogAdapter itemInventoryLogAdapter;
    TextView empty;

    EditText filter_by_et;

    InterstitialAd mInterstitialAd;
    public TextView tvReportDate_to;
    public TextView tvReportDate;

    public ImageButton ibDateSelector_to;
    public ImageButton ibDateSelector;
    /**
     * Start and end of the date range in epoch milliseconds. initUI sets the end to now and the
     * start 30 days earlier, and each date picker replaces its end with local midnight of the
     * picked day.
     */
    public long currentSelectedTime = 0;
    public long currentSelectedTime_to = 0;
    String inventoryTypeString;
    /**
     * Latest non-empty list from the view model. The adapter is created with it and is later given
     * each new non-empty list.
     */
    protected List<InventoryLogModel> inventoryLogModelList = new ArrayList<>();
    InventoryLogViewModel inventoryLogViewModel;
    Spinner spFilterByType,spUsersFilter;
    /**
     * Maps each user name to its Users row so the user spinner's text can be turned back into an
     * id. A repeated name keeps only the last row read, so both spinner entries resolve to that
     * user.
     */
    Map<String ,Users> mapUser= new HashMap<>();
     List<Users> users= new ArrayList<>();
    /**
     * Holds the user spinner's labels in adapter order, with the 'All' label at index 0, so a
     * selected position indexes straight into it.
     */
    ArrayList<String> userArrayList = new ArrayList<>();
    /**
     * User id filter passed to the view model; -1 stands for the 'All' entry. It is static, so its
     * value is shared by every instance of this activity.
     */
    public static int userIndex =-1;
    /**
     * Set before each text edit and cleared when the debounce timer fires; afterTextChanged
     * restarts the timer only while it is set.
     */
    public boolean isTyping =true;
    /**
     * True from the start of initMVVM until the observer receives a list. While it is true,
     * updateUI returns without querying.
     */
    public boolean isInitMVVMCalling =false;
    LinearLayout total_layout;
    RelativeLayout load_ad_rl;
    AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_inventory_log);
        if (Utils.mDBHelper == null)
            Utils.mDBHelper = new DBHelper(this);
        mContext = this;

        total_layout=findViewById(R.id.total_layout);
        load_ad_rl=findViewById(R.id.load_ad_rl);

        // Premium users skip the ad and get the content at once; otherwise the content stays
        // hidden until the ad path calls initMVVM.
        if(Utils.getmPreferenceManager(ItemInventoryLogActivity.this).getisPremium()){
            total_layout.setVisibility(View.VISIBLE);
            load_ad_rl.setVisibility(View.GONE);
            initMVVM();
        }else {
            // If starting the ad load throws, fall back to the premium path so the screen is not
            // left on the loading layout.
            try {
                commonInisAd(total_layout, load_ad_rl);
            } catch (Exception e) {
                total_layout.setVisibility(View.VISIBLE);
                load_ad_rl.setVisibility(View.GONE);
                initMVVM();
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the type and user filter spinners, the debounced search box, the toolbar and the two
     * date pickers, and sets the default 30-day range. It must run before the rest of initMVVM,
     * which uses lvCategoryList and empty found here. It issues no query itself; each widget calls
     * updateUI later.
     */
    public void initUI(){

        List<String> inventoryTypeArrayList = new ArrayList<String>();

        ArrayAdapter<String> adapterSpinnerItems = new ArrayAdapter<String>(this,
                android.R.layout.select_dialog_item,
                inventoryTypeArrayList);
        // The first entry is the localized 'All' label, which updateUI maps to an empty type
        // filter; the other five type strings are sent as they are.
        inventoryTypeArrayList.add(getString(R.string.all));
        inventoryTypeArrayList.add(InventoryType.MANUAL_ADDED.getType());
        inventoryTypeArrayList.add(InventoryType.RETURN_ADDED.getType());
        inventoryTypeArrayList.add(InventoryType.SALES_REMOVED.getType());
        inventoryTypeArrayList.add(InventoryType.PURCHASE_ADDED.getType());
        inventoryTypeArrayList.add(InventoryType.MANUAL_REMOVED.getType());

        spFilterByType = findViewById(R.id.spFilterByType);
        spFilterByType.setAdapter(adapterSpinnerItems);

        try {
            spUsersFilter=findViewById(R.id.spFilterByUserName);
            ArrayAdapter<String> employeeadapter = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_item, android.R.id.text1);
            employeeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spUsersFilter.setAdapter(employeeadapter);
            // getAll declares SQLException; if it throws, the catch below skips the rest of this
            // block, so the user spinner keeps its adapter but gets no selection listener.
            users = Utils.getmDBHelper(this).getAll(Users.class);

            userArrayList.add(getResources().getString(R.string.all));
            employeeadapter.add(userArrayList.get(0));

            for(int i=0;i<users.size();i++){
                mapUser.put(users.get(i).getUser_name(),users.get(i));
                userArrayList.add(users.get(i).getUser_name());
                employeeadapter.add(users.get(i).getUser_name());
            }

            spUsersFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view, int position, long id) {
                    // Position 0 is 'All'. Any other position p reads userArrayList.get(p), which
                    // matches adapter entry p because both were filled in the same order, and then
                    // looks up that user's id.
                    if (position == 0) {
                        userIndex = -1;
                    } else {
                        userIndex = Objects.requireNonNull(mapUser.get(userArrayList.get(position))).getId();
                    }
                    updateUI();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            employeeadapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Any change of type re-queries through updateUI, which reads the selected label as the
        // filter value.
        spFilterByType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                updateUI();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        empty = findViewById(R.id.empty);
        filter_by_et = findViewById(R.id.filter_by_et);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.inventory_log));
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
                lvCategoryList =  findViewById(R.id.lvCategoryList);
        // One-shot 1-second debounce. Each keystroke cancels and restarts it, so typing three
        // letters quickly issues one query a second after the last letter.
        CountDownTimer typingTimer = new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished    The amount of time until finished.
            }

            public void onFinish() {
                isTyping =false;
                updateUI();

            }

        };


        filter_by_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                isTyping =true;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(isTyping){
                    typingTimer.cancel();
                    typingTimer.start();
                }

            }
        });
        // Both ends start at now. The loop then moves the start back 30 days of 86,400,000 ms
        // each, 2,592,000,000 ms in total.
        currentSelectedTime = currentSelectedTime_to = System.currentTimeMillis();
        for (int i=0;i<30;i++){
            currentSelectedTime -=86400000L;
        }
        ibDateSelector = findViewById(R.id.ibDateSelector);
        ibDateSelector.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // tvReportDate is looked up at the end of initUI, after this listener is created;
                // that works because the field is read only when the button is clicked.
                if(tvReportDate.getText().toString().length()>0) {
                    final Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(currentSelectedTime);
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DAY_OF_MONTH);

                    try {
                        final DatePickerDialog dpd = new DatePickerDialog(ItemInventoryLogActivity.this, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int y, int mon, int d) {

                                try {
                                    // Rebuilds the picked day as local midnight. The picker's
                                    // month is zero-based, so mon 0 is written as 1, and
                                    // single-digit parts still parse with the yyyy/MM/dd pattern.
                                    String dateStr = y + "/" + (mon+1) + "/" + d + " " + "00:00:00";
                                    tvReportDate.setText(y + "/" + (mon + 1) + "/" + d);
                                    Date date = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).parse(dateStr);
                                    currentSelectedTime = date.getTime();

                                    try {
                                        updateUI();
                                    } catch (Exception e) {e.printStackTrace();}

                                } catch (Exception ex) { ex.printStackTrace(); }
                            }
                        }, year, month, day);
                        // Days after today cannot be picked.
                        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                        dpd.show();

                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }else{
                    Toast.makeText(ItemInventoryLogActivity.this, "Please select from date first", Toast.LENGTH_SHORT).show();
                }

            }
        });
        ibDateSelector_to = findViewById(R.id.ibDateSelector_to);
        ibDateSelector_to.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(tvReportDate.getText().toString().length()>0) {
                    final Calendar cal = Calendar.getInstance();
                    // Same flow as the from-date picker, but it starts from and writes back the
                    // end of the range, while still checking the from-date text before opening.
                    cal.setTimeInMillis(currentSelectedTime_to);
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DAY_OF_MONTH);

                    try {
                        final DatePickerDialog dpd = new DatePickerDialog(ItemInventoryLogActivity.this, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int y, int mon, int d) {

                                try {
                                    String dateStr = y + "/" + (mon+1) + "/" + d + " " + "00:00:00";
                                    tvReportDate_to.setText(y + "/" + (mon + 1) + "/" + d);
                                    Date date = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).parse(dateStr);
                                    currentSelectedTime_to = date.getTime();

                                    try {
                                        updateUI();
                                    } catch (Exception e) {e.printStackTrace();}

                                } catch (Exception ex) { ex.printStackTrace(); }
                            }
                        }, year, month, day);
                        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                        dpd.show();

                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }else{
                    Toast.makeText(ItemInventoryLogActivity.this, "Please select from date first", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The date labels show the default range. They are assigned here, after the click
        // listeners that read them were set.
        tvReportDate_to= findViewById(R.id.tvReportDate_to);
        tvReportDate_to.setText(AidlUtil.getCurrentDate(currentSelectedTime_to));
        tvReportDate= findViewById(R.id.tvReportDate);
        tvReportDate.setText(AidlUtil.getCurrentDate(currentSelectedTime));
    }


    /**
     * Entry point once the content layout is visible. It sets the guard flag, builds the widgets,
     * gets the view model scoped to this activity, calls its init and observes its list. The
     * adapter and RecyclerView are wired after the observer, and the list starts hidden behind the
     * empty view until data arrives.
     */
    public void initMVVM(){

        isInitMVVMCalling=true;
        initUI();

        inventoryLogViewModel = ViewModelProviders.of(this).get(InventoryLogViewModel.class);
        inventoryLogViewModel.init();
        inventoryLogViewModel.getInventoryLogModelMutableLiveData().observe(this, new Observer<List<InventoryLogModel>>() {
            @Override
            public void onChanged(List<InventoryLogModel> inventoryLogModelListTemp) {
                // A non-empty list replaces the held list and goes to the adapter. An empty one
                // only hides the list and shows the empty view, leaving the adapter's previous
                // rows in place.
                if(inventoryLogModelListTemp.size()>0){
                    inventoryLogModelList = (ArrayList) inventoryLogModelListTemp;
                    lvCategoryList.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                    try {
                        itemInventoryLogAdapter.setList(inventoryLogModelList);
                        itemInventoryLogAdapter.notifyDataSetChanged();
                    }catch (Exception e){e.printStackTrace();}
                }
                else {
                    lvCategoryList.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                }
                // Cleared on every emission, which lets filter changes reach the view model from
                // now on.
                isInitMVVMCalling=false;

            }
        });
        // Tapping a row opens the edit dialog for that row's model and position.
        itemInventoryLogAdapter= new ItemInventoryLogAdapter(this, inventoryLogModelList) {
            @Override
            public void onClickItem(InventoryLogModel model,int position) {
                pupUpInventoryLogDetails(position,model);
            }
        };
        lvCategoryList.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        lvCategoryList.setLayoutManager(mLayoutManager);
        lvCategoryList.addItemDecoration(new DividerItemDecoration(mContext));
        lvCategoryList.setAdapter(itemInventoryLogAdapter);
        lvCategoryList.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);

    }



    /**
     * Hides the content behind the loading layout and starts an asynchronous interstitial load
     * with the unit id from resources. A loaded ad goes to initAd for display; a failed load
     * restores the content and calls initMVVM directly.
     */
    public void commonInisAd( LinearLayout total_layout,RelativeLayout load_ad_rl){
        AdRequest adRequest = new AdRequest.Builder().build();
        load_ad_rl.setVisibility(View.VISIBLE);
        total_layout.setVisibility(View.GONE);

        InterstitialAd.load(ItemInventoryLogActivity.this,getString(R.string.inis_ad_unit_id),adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                        initAd( total_layout, load_ad_rl);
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
     * Needs mInterstitialAd to be set, as it is by the load callback just before this call. The
     * callback is attached before show so that dismissal and show failure are both caught; either
     * one restores the content and calls initMVVM. A successful show only drops the reference and
     * leaves the content hidden until the ad is dismissed.
     */
    public void  initAd( LinearLayout total_layout,RelativeLayout load_ad_rl){
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                Log.d("TAG", "Ad dismissed fullscreen content.");
                mInterstitialAd = null;
                load_ad_rl.setVisibility(View.GONE);
                total_layout.setVisibility(View.VISIBLE);
                initMVVM();

            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                Log.e("TAG", "Ad failed to show fullscreen content.");
                mInterstitialAd = null;
                load_ad_rl.setVisibility(View.GONE);
                total_layout.setVisibility(View.VISIBLE);
                initMVVM();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                Log.d("TAG", "Ad showed fullscreen content.");
                mInterstitialAd = null;
            }
        });
        mInterstitialAd.show(ItemInventoryLogActivity.this);
    }

    /**
     * Sends the current filter state to the view model, whose LiveData then drives the observer
     * set in initMVVM. The type filter is empty when the spinner shows the 'All' label, compared
     * ignoring case, and is otherwise the selected type string. The search text, both range ends
     * in milliseconds and userIndex are passed as they are.
     */
    public void updateUI(){
        if(isInitMVVMCalling)return;StringBuilder stringBuilderInventoryType = new StringBuilder();

        if (spFilterByType.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.all))) {
            stringBuilderInventoryType.append("");
        } else {
            stringBuilderInventoryType.append(spFilterByType.getSelectedItem().toString());
        }

        inventoryLogViewModel.getInventoryLogModels(filter_by_et.getText().toString(),
                currentSelectedTime, currentSelectedTime_to,stringBuilderInventoryType.toString(),userIndex);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * Opens an edit dialog for one log entry, filled in from the model, with the item's current
     * stock read from the database. The dialog is kept in the alertDialog field so the cancel and
     * save buttons, whose listeners run after it is assigned below, can close it.
     */
    public void pupUpInventoryLogDetails(int position, InventoryLogModel inventoryLogModel){
        // Same five types as the filter spinner minus 'All', in a different order. The model's
        // type is selected by its index in this list.
        List<String> inventoryTypeArrayList = new ArrayList<String>();
        inventoryTypeArrayList.add(InventoryType.PURCHASE_ADDED.getType());
        inventoryTypeArrayList.add(InventoryType.MANUAL_ADDED.getType());
        inventoryTypeArrayList.add(InventoryType.SALES_REMOVED.getType());

        inventoryTypeArrayList.add(InventoryType.MANUAL_REMOVED.getType());
        inventoryTypeArrayList.add(InventoryType.RETURN_ADDED.getType());

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_inventory_item, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);


        ArrayAdapter<String> adapterInventoryTypeSpinner = new ArrayAdapter<String>(this,
                android.R.layout.select_dialog_item,
                inventoryTypeArrayList);

        TextView inventory_tittle = dialogView.findViewById(R.id.inventory_tittle);
        inventory_tittle.setText(getResources().getString(R.string.inventory_details));

        TextView item_name_et=dialogView.findViewById(R.id.item_name_et);
        item_name_et.setText(inventoryLogModel.getItem_name());

        EditText item_quantity_et=dialogView.findViewById(R.id.item_quantity_et);

        try {
            // Reads the stock from the first ItemDetails row with this item id. Any exception,
            // such as no matching row, leaves the field empty.
            int currentQuantity=Utils.mDBHelper.getItemByID(ItemDetails.class,inventoryLogModel.getItem_id()).get(0).getItem_amount();
            // StringUtils.join with one value turns the number into its text, e.g. 12 becomes
            // "12".
            item_quantity_et.setText(StringUtils.join(currentQuantity));
        } catch(Exception e){
            e.printStackTrace();
        }

        EditText total_price=dialogView.findViewById(R.id.total_price);


        EditText purchase_quantity =dialogView.findViewById(R.id.purchase_quantity);
        purchase_quantity.setText(StringUtils.join(inventoryLogModel.getItem_amount()));

        EditText purchase_unit_price=dialogView.findViewById(R.id.purchase_unit_price);
        purchase_unit_price.setText(StringUtils.join(inventoryLogModel.getItem_unit_price()));

        TextView item_unit_et=dialogView.findViewById(R.id.item_unit_et);
        item_unit_et.setText(inventoryLogModel.getUnit_name());

        // The price and quantity watchers both recompute the total. A field that does not parse
        // counts as 0, so quantity "3" with an empty price gives "0.0".
        purchase_unit_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {

                int purchase_quantity_int =0;double purchase_unit_price_double =0;

                try{
                    purchase_quantity_int =Integer.parseInt(purchase_quantity.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    purchase_unit_price_double =Double.parseDouble(purchase_unit_price.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Joining the double product with an empty string gives its text, e.g. 2.5 × 4
                // prints "10.0".
                total_price.setText(StringUtils.join(purchase_unit_price_double *purchase_quantity_int,""));
            }
        });
        EditText description=dialogView.findViewById(R.id.description);
        description.setText(StringUtils.join(inventoryLogModel.getDescription()));
        TextView item_category_et=dialogView.findViewById(R.id.item_category_et);
        item_category_et.setText(inventoryLogModel.getCategory_name());

        Spinner inventory_type_et=dialogView.findViewById(R.id.inventory_type_et);
        inventory_type_et.setAdapter(adapterInventoryTypeSpinner);

        // indexOf returns -1 when the stored type is not one of the five strings above.
        inventory_type_et.setSelection(inventoryTypeArrayList.indexOf(inventoryLogModel.getInventory_type()));

        Button cancel_btn=dialogView.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener((view)->{
            alertDialog.cancel();
        });
        Button save=dialogView.findViewById(R.id.save_btn);

        // Mirrors the unit price watcher so that editing either field updates the total.
        purchase_quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {

                int purchase_quantity_int =0;double purchase_unit_price_double =0;

                try{
                    purchase_quantity_int =Integer.parseInt(purchase_quantity.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    purchase_unit_price_double =Double.parseDouble(purchase_unit_price.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                total_price.setText(StringUtils.join(purchase_unit_price_double *purchase_quantity_int,""));
            }
        });

        save.setOnClickListener(v-> {

            // The user lookup and the list split each swallow their own errors. If user stays
            // null, the check below throws and the outer catch ends the save with no message.
            List<String> userPrivilege= null;
            Users user = null;
            try {
                user =Utils.getUserPrivilege(this.mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                try {
                    userPrivilege = Arrays.asList(user.getUser_data().split(","));
                }catch (Exception e){
                    e.printStackTrace();
                }
                // a "0" at index 5 of the user's privilege list denies editing for non-admins
                if((user.getIs_admin().equalsIgnoreCase("y") || userPrivilege==null || !userPrivilege.get(5).equalsIgnoreCase("0"))){

                    try {
                        inventoryLogModel.setDescription(description.getText().toString());
                        inventoryLogModel.setItem_id(inventoryLogModel.getItem_id());
                        inventoryLogModel.setCategory_name(item_category_et.getText().toString());
                        inventoryLogModel.setItem_name(item_name_et.getText().toString());
                        try {
                            // A price or quantity that does not parse is saved as 0 rather than
                            // stopping the save.
                            inventoryLogModel.setItem_unit_price(Double.parseDouble(purchase_unit_price.getText().toString()));
                        }catch (Exception e){
                            inventoryLogModel.setItem_unit_price(0);
                        }
                        try {
                            inventoryLogModel.setItem_amount(Integer.parseInt(purchase_quantity.getText().toString()));
                        }catch (Exception e){
                            inventoryLogModel.setItem_amount(0);
                        }
                        inventoryLogModel.setUnit_name(item_unit_et.getText().toString());
                        // Vendor id is set to 1 and the entry time is reset to now, so the edited
                        // row carries the time of the edit.
                        inventoryLogModel.setVendor_id(1);
                        inventoryLogModel.setInventory_time(System.currentTimeMillis());
                        inventoryLogModel.setInventory_type(inventory_type_et.getSelectedItem().toString());
                        // The dialog closes only if this write and every step before it finish
                        // without an exception; otherwise it stays open.
                        Utils.mDBHelper.createOrUpdate(inventoryLogModel);
                        alertDialog.cancel();

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                else{
                    Toast.makeText(this.mContext,this.mContext.getResources().getString(R.string.you_dont_have_previllage_contact_with_admin),Toast.LENGTH_LONG).show();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // Runs whatever the save outcome and redraws the row at position from the adapter's
            // list; nothing is re-queried here.
            itemInventoryLogAdapter.notifyItemChanged(position);
        });


        // Sets the starting total from the stored price and amount, e.g. 1.5 × 4 shows "6.0". The
        // fields above were filled before the watchers were attached, so they did not trigger
        // them.
        total_price.setText(StringUtils.join(inventoryLogModel.getItem_unit_price() * inventoryLogModel.getItem_amount(),""));

        // Assigned before show, so the buttons' listeners find it when clicked.
        alertDialog= dialogBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();

    }


}
