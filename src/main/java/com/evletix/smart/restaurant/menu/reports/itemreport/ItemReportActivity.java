/*
 * Shows every bill line sold for one item, picked in a spinner, between two chosen times, with the
 * summed quantity and amount. onCreate sets a default range, wires the two date pickers and fills
 * the spinner with every ItemDetails name. Any change of item or date calls updateUI. updateUI
 * queries the database again and swaps a fresh list into the adapter. currentSelectedTime and
 * currentSelectedTime_to are the shared range in epoch milliseconds, passed unchanged to
 * getBillItemByItem and shown through AidlUtil.getCurrentDate.
 */
package com.evletix.smart.restaurant.menu.reports.itemreport;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evletix.smart.restaurant.menu.utilities.DividerItemDecoration;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.AidlUtil;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.bill.BillItems;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Lists the sold lines of one item within a date range, with their total quantity and amount.
 */
public class ItemReportActivity extends AppCompatActivity {
    Context mContext;

    RecyclerView lvItemReport;
    ItemReportAdapter itemReportAdapter;
    TextView empty;
    TextView tvTotalQuantity, tvTotalAmount;

    public TextView tvReportDate_to;
    public TextView tvReportDate;

    public ImageButton ibDateSelector_to;
    public ImageButton ibDateSelector;
    /**
     * Range start and end in epoch milliseconds; onCreate replaces these zeros before the first
     * query runs.
     */
    public long currentSelectedTime = 0;
    public long currentSelectedTime_to = 0;
    Spinner spItems;
    /**
     * Backing list of the spinner's adapter; it is filled before setAdapter, so the names are
     * there when the spinner first draws.
     */
    List<String> itemNameList = new ArrayList<>();
    /**
     * Replaced as a whole by updateUI on each query rather than cleared and refilled.
     */
    protected List<BillItems> billItemsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_report);
        mContext = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        empty = findViewById(R.id.empty);
        tvTotalQuantity = findViewById(R.id.tvTotalQuantity);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);

        // The default range is the last 30 days up to now, as in the inventory log.
        currentSelectedTime_to = System.currentTimeMillis();
        // 30 × 86400000 ms is 2,592,000,000 ms, more than an int can hold, so the L suffix keeps
        // the product in long. This start keeps the current time of day, while a picked start is
        // always midnight.
        currentSelectedTime = currentSelectedTime_to - 30 * 86400000L;
        tvReportDate_to = findViewById(R.id.tvReportDate_to);
        tvReportDate_to.setText(AidlUtil.getCurrentDate(currentSelectedTime_to));
        tvReportDate = findViewById(R.id.tvReportDate);
        tvReportDate.setText(AidlUtil.getCurrentDate(currentSelectedTime));

        ibDateSelector = findViewById(R.id.ibDateSelector);
        ibDateSelector.setOnClickListener(v -> pickDate(false));
        ibDateSelector_to = findViewById(R.id.ibDateSelector_to);
        ibDateSelector_to.setOnClickListener(v -> pickDate(true));

        lvItemReport = findViewById(R.id.lvItemReport);
        // The adapter starts on the same list object; later lists reach it only through setList in
        // updateUI.
        itemReportAdapter = new ItemReportAdapter(billItemsList);
        lvItemReport.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        lvItemReport.setLayoutManager(mLayoutManager);
        lvItemReport.addItemDecoration(new DividerItemDecoration(mContext));
        lvItemReport.setAdapter(itemReportAdapter);

        spItems = findViewById(R.id.spItems);
        // The adapter wraps itemNameList itself, so names added in the loop below appear without a
        // separate notify.
        ArrayAdapter<String> itemAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, itemNameList);
        itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // If the read fails, the spinner stays empty; updateUI then finds no selection and shows
        // zero totals.
        try {
            List<ItemDetails> itemDetailsList = Utils.getmDBHelper(this).getAll(ItemDetails.class);
            for (int i = 0; i < itemDetailsList.size(); i++) {
                // Names are taken as stored, so two items with the same name appear twice and both
                // query the same name.
                itemNameList.add(itemDetailsList.get(i).getItem_name());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With at least one name the spinner selects the first one, and the selection event that
        // follows also calls updateUI, so the first load can run twice.
        spItems.setAdapter(itemAdapter);
        spItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                updateUI();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Covers an empty spinner, where no selection event arrives, so the totals and the empty
        // view still get set.
        updateUI();
    }

    /**
     * Picks the start (or, with isTo, the end) of the range: midnight local time of the picked day.
     * The query adds a full day to the end, so that whole day is included. No day after today can be
     * picked.
     */
    private void pickDate(final boolean isTo) {
        final Calendar cal = Calendar.getInstance();
        // The dialog opens on the day currently held by the end being changed.
        cal.setTimeInMillis(isTo ? currentSelectedTime_to : currentSelectedTime);

        final DatePickerDialog dpd = new DatePickerDialog(ItemReportActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int mon, int d) {

                try {
                    // The picker's month is 0-based, so mon 0 becomes month 1; the time is forced
                    // to 00:00:00 of that day.
                    String dateStr = y + "/" + (mon + 1) + "/" + d + " " + "00:00:00";
                    // SimpleDateFormat parses in the device's default time zone, so the stored
                    // value is local midnight.
                    Date date = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).parse(dateStr);
                    if (isTo) {
                        currentSelectedTime_to = date.getTime();
                        tvReportDate_to.setText(AidlUtil.getCurrentDate(currentSelectedTime_to));
                    } else {
                        currentSelectedTime = date.getTime();
                        tvReportDate.setText(AidlUtil.getCurrentDate(currentSelectedTime));
                    }
                    // Re-runs the query whichever end changed; a parse failure skips this and
                    // leaves both range and list as they were.
                    updateUI();
                } catch (Exception ex) { ex.printStackTrace(); }
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the present moment.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        dpd.show();
    }

    /**
     * Loads the picked item's sold lines in the range and sums their quantity and amount. With no
     * item or no lines the list is hidden behind the empty view and both totals are 0.
     */
    public void updateUI() {
        // Starts empty so that no selection, or a failed query, both lead to zero totals and the
        // empty view.
        List<BillItems> billItemsListTemp = new ArrayList<>();
        if (spItems.getSelectedItem() != null) {
            try {
                // The spinner's text is the item name itself, so the query matches lines by name,
                // not by an id.
                billItemsListTemp = Utils.getmDBHelper(this).getBillItemByItem(BillItems.class,
                        spItems.getSelectedItem().toString(), currentSelectedTime, currentSelectedTime_to);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int totalQuantity = 0;
        // Summed as a raw double and rounded only for display: 0.1 + 0.2 sums to
        // 0.30000000000000004 and shows as 0.3.
        double totalAmount = 0;
        for (int i = 0; i < billItemsListTemp.size(); i++) {
            totalQuantity += billItemsListTemp.get(i).getQuantity();
            totalAmount += billItemsListTemp.get(i).getTotal_price();
        }
        tvTotalQuantity.setText(getString(R.string.item_report_total_quantity) + " : " + totalQuantity);
        tvTotalAmount.setText(getString(R.string.item_report_total_amount) + " : " + Utils.doubleNumberProperFormat(totalAmount));

        // Swap first, then notify, because setList alone does not redraw the rows.
        billItemsList = billItemsListTemp;
        itemReportAdapter.setList(billItemsList);
        itemReportAdapter.notifyDataSetChanged();
        // The empty view and the list are never visible together.
        if (billItemsList.size() > 0) {
            lvItemReport.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            lvItemReport.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }
}
