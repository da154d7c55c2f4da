/*
 * Checks the item sales report as an admin by writing bill lines straight into the database and
 * reading the report's list and totals. Only Tea exists as an item, so Coffee's line shows that
 * lines for unknown items are left out. The default range takes in today and yesterday but not 40
 * days back; moving the start date 45 days back adds that line.
 */
package com.evletix.smart.restaurant.menu.reports.itemreport;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.google.android.material.navigation.NavigationView;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.Screens;
import com.smart.pos.sales.accounting.home.NavigationHomeActivity;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.bill.BillItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ItemReportTest {

    /**
     * Milliseconds in one day, 24 * 60 * 60 * 1000.
     */
    private static final long DAY = 86400000L;

    @Test
    public void listsTheItemsSoldLinesInTheRangeOnly() throws Exception {
        NavigationHomeActivity home = Screens.loginAsAdmin(NavigationHomeActivity.class);
        ItemDetails tea = new ItemDetails();
        tea.setItem_name("Tea");
        Utils.mDBHelper.createOrUpdate(tea);
        // All sale times are offsets from one reading of the clock, so the range checks hold
        // within a run.
        long now = System.currentTimeMillis();
        sold("Tea", 2, now - DAY);
        sold("Tea", 3, now);
        sold("Coffee", 4, now);
        sold("Tea", 7, now - 40 * DAY);

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.item_sales_report, 0);
        ItemReportActivity report = Screens.next(home, ItemReportActivity.class);
        RecyclerView list = report.findViewById(R.id.lvItemReport);
        // One row per bill line: Tea 2 yesterday and Tea 3 today; Coffee and the 40-day-old line
        // are left out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Total quantity : 5", ((TextView) report.findViewById(R.id.tvTotalQuantity)).getText().toString());
        // Quantity 2 + 3 = 5, amount 5 * 2.5 = 12.5.
        assertEquals("Total amount : 12.5", ((TextView) report.findViewById(R.id.tvTotalAmount)).getText().toString());

        // moving the start 45 days back takes in the older line
        report.findViewById(R.id.ibDateSelector).performClick();
        DatePickerDialog picker = (DatePickerDialog) Screens.dialog();
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(now - 45 * DAY);
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(10);
        // The old line adds a row and 7 more, 5 + 7 = 12; Coffee is still not listed.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Total quantity : 12", ((TextView) report.findViewById(R.id.tvTotalQuantity)).getText().toString());
    }

    /**
     * Stores one line of bill 1 priced 2.5 each, its total the price times quantity, sold at the
     * given time.
     */
    private static void sold(String item, int quantity, long time) throws Exception {
        BillItems line = new BillItems();
        line.setItem_name(item);
        line.setBill_number(1);
        line.setQuantity(quantity);
        line.setItem_price(2.5);
        line.setTotal_price(2.5 * quantity);
        line.setOrderTime(time);
        Utils.mDBHelper.createOrUpdate(line);
    }
}
