/*
 * Tests the bill report screen on a shop with two closed bills: its list and totals, its filters
 * and date range, CSV export, the bill dialog's edits of a bill and its lines, refunds and
 * reprint. setUp builds the shop through the real screens, then each test opens the report from
 * the home drawer and compares what it shows with what the database holds. Rows are read through
 * rows(), which lays out a RecyclerView and joins its texts, and stored() looks a bill up by name,
 * so most checks come down to comparing strings.
 */
package com.smart.pos.sales.accounting.billreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.smart.pos.sales.accounting.AidlUtil;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.Screens;
import com.smart.pos.sales.accounting.home.NavigationHomeActivity;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.bill.BillDetails;
import com.smart.pos.sales.accounting.model.bill.BillItems;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryLogModel;
import com.smart.pos.sales.accounting.printer.ActivityMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillReportTest {

    /**
     * Set by setUp and used by openReport and checkout.
     */
    private NavigationHomeActivity home;

    /** Tea 10 and Cake 4 (9 of each); Ann pays 2 Tea + 1 Cake in cash, Bob pays 1 of his Cake on debit. */
    @Before
    public void setUp() throws Exception {
        home = Screens.drinks("Tea", "10", "9", "Cake", "4", "9");
        // paid -1 keeps cash; positions 0, 0, 1 are Tea, Tea and Cake: 10 + 10 + 4 = 24.
        checkout("Ann", -1, 0, 0, 1);
        // One Cake for 4 on debit, with 1 paid, leaves a debt of 3.
        checkout("Bob", 1, 1);
    }

    @Test
    public void reportFiltersClosedBillsByPaymentNameUserAndRange() throws Exception {
        // A user with no bills, so that the users filter has an entry matching none, reached below
        // at position 2.
        Users cook = new Users();
        cook.setUser_name("cook");
        Utils.mDBHelper.createOrUpdate(cook);
        BillReportActivity report = openReport();
        assertEquals("Ann 24.0 Cash;Bob 4.0 Debit;", shown(report));
        // 3.0 is Bob's open debt; 25.0 is the money taken: Ann's 24 in cash plus Bob's 1.
        assertEquals("3.0 25.0", text(report, R.id.amount_to_get_from_client) + " " + text(report, R.id.the_safe_tv));
        report.findViewById(R.id.total_details).performClick();
        // 28 = 24 + 4; tax and discount are 0 because drinks() sets neither.
        assertEquals("Gross sales:  28.0\nTotal tax  0.0\nTotal discount  0.0\nGross sales incl. tax:  28.0",
                text(Screens.dialog().findViewById(android.R.id.content), android.R.id.message));

        // Status 1 keeps only cash bills and status 2 only debit ones; position 2 of the users
        // filter is the cook, who has none.
        assertEquals("Ann 24.0 Cash;", filter(report, 1, 0, ""));
        assertEquals("Bob 4.0 Debit;", filter(report, 2, 0, ""));
        assertEquals("Ann 24.0 Cash;Bob 4.0 Debit;", filter(report, 0, 1, ""));
        assertEquals("", filter(report, 0, 2, ""));
        assertEquals("Ann 24.0 Cash;", filter(report, 0, 0, "Ann"));
        // Both bills were made today, so a range that ends five days ago shows none, and the debt
        // total falls to 0.
        pickPastRange(report);
        assertEquals("", shown(report));
        assertEquals("0.0", text(report, R.id.amount_to_get_from_client));
    }

    @Test
    public void exportWritesTheShownBillsAndNothingForAnEmptyRange() throws Exception {
        BillReportActivity report = openReport();
        // Without these granted, the export cannot write to shared storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        report.findViewById(R.id.cvsWritter).performClick();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "pos_system_offline");
        File[] files = dir.listFiles();
        // The test expects the folder to hold only this export.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("bill_report\\d+\\.csv"));
        String date = AidlUtil.getCurrentDate(System.currentTimeMillis());
        // Rows end in CRLF and serials count from 1; Bob's row carries his debt of 3.0.
        assertEquals("Serial,Date,Total Amount,Debt Amount,Cash or Debit\r\n1," + date + ",24.0,0.0,Cash\r\n2,"
                + date + ",4.0,3.0,Debit\r\n", new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));

        pickPastRange(report);
        report.findViewById(R.id.cvsWritter).performClick();
        assertEquals(report.getString(R.string.no_data_to_export), ShadowToast.getTextOfLatestToast());
        // The empty range writes no second file.
        assertEquals(1, dir.listFiles().length);
    }

    @Test
    public void billDialogChangesTheBillAndItsLines() throws Exception {
        BillReportActivity report = openReport();
        // saved unchanged but for a cleared price, the debit bill keeps its debt, which the report still counts
        Dialog bill = openBill(report, 1);
        Screens.type(bill, R.id.total_price_et, "");
        bill.findViewById(R.id.save_btn).performClick();
        Screens.idle(10);
        assertEquals("3.0 3.0", stored("Bob").getDebt_amount() + " " + text(report, R.id.amount_to_get_from_client));

        bill = openBill(report, 1);
        // 86400000 ms is one day, so this is the date three days back.
        String date = AidlUtil.getCurrentDate(System.currentTimeMillis() - 3 * 86400000L);
        Screens.type(bill, R.id.date_et, date);
        // A further payment of 1 cuts Bob's debt from 3 to 2.
        Screens.type(bill, R.id.partial_payment_et, "1");
        bill.findViewById(R.id.save_btn).performClick();
        Screens.idle(10);
        // Bob's bill keeps its place in the list after the date change.
        assertEquals(date, text(Screens.row(report.findViewById(R.id.lvUserCollectionList), 1), R.id.date));
        assertEquals("2.0", stored("Bob").getDebt_amount());

        bill = openBill(report, 1);
        bill.findViewById(R.id.add_new_item_ll).performClick();
        Dialog line = Screens.dialog();
        Screens.type(line, R.id.item_et, "Milk");
        Screens.type(line, R.id.price_et, "3");
        Screens.type(line, R.id.quantity_et, "2");
        Screens.type(line, R.id.total_tax_et, "1");
        Screens.type(line, R.id.total_discount_et, "0.5");
        line.findViewById(R.id.save_btn).performClick();
        // After the line dialog saves, the latest dialog is the bill dialog again.
        bill = Screens.dialog();
        assertEquals("Cake;Milk;", rows(bill.findViewById(R.id.rvCurrentBilling), R.id.item_name));
        BillDetails stored = stored("Bob");
        // 10 = 4 + 3 × 2; tax 2 and discount 1 are twice the 1 and 0.5 typed, matching the
        // quantity 2; bill 10 + 2 − 1 = 11.
        assertEquals("10.0 2.0 1.0 11.0", stored.getTotal_price() + " " + stored.getTax_amount() + " "
                + stored.getDiscount_amount() + " " + stored.getTotal_bill());

        lineRow(bill, 0, R.id.total_item);
        line = Screens.dialog();
        Screens.type(line, R.id.quantity_et, "3");
        line.findViewById(R.id.save_btn).performClick();
        // the bill's totals follow its lines: 3 x 4 + 2 x 3 = 18, tax 2, discount 1, bill 19
        stored = stored("Bob");
        assertEquals("18.0 2.0 1.0 19.0", stored.getTotal_price() + " " + stored.getTax_amount() + " "
                + stored.getDiscount_amount() + " " + stored.getTotal_bill());
        // Removing Milk leaves 3 Cakes: 12, with no tax or discount, as those came from Milk
        // alone.
        lineRow(Screens.dialog(), 1, R.id.item_del);
        stored = stored("Bob");
        assertEquals("12.0 0.0 0.0 12.0", stored.getTotal_price() + " " + stored.getTax_amount() + " "
                + stored.getDiscount_amount() + " " + stored.getTotal_bill());
        Screens.dialog().findViewById(R.id.cancel_btn).performClick();
        Screens.idle(10);
        // The list picks up the new total of 12 once the dialog closes.
        assertEquals("Ann 24.0 Cash;Bob 12.0 Debit;", shown(report));

        bill = openBill(report, 1);
        assertEquals("Cake;", rows(bill.findViewById(R.id.rvCurrentBilling), R.id.item_name));
        Screens.type(bill, R.id.total_tax_et, "1.5");
        Screens.type(bill, R.id.total_discount_et, "0.5");
        bill.findViewById(R.id.cash_payment).performClick();
        bill.findViewById(R.id.save_btn).performClick();
        stored = stored("Bob");
        // The bill's own tax and discount fields and the cash button are stored as typed.
        assertEquals("true 1.5 0.5", stored.isIs_cash() + " " + stored.getTax_amount() + " " + stored.getDiscount_amount());

        // deleting the last line takes the bill with it
        lineRow(openBill(report, 1), 0, R.id.item_del);
        assertNull(stored("Bob"));
        Screens.dialog().findViewById(R.id.cancel_btn).performClick();
        Screens.idle(10);
        assertEquals("Ann 24.0 Cash;", shown(report));
    }

    @Test
    public void refundReturnsStockAndDeletesTheBillAndReprintWithoutPrinterOpensPrinters() throws Exception {
        BillReportActivity report = openReport();
        Dialog bill = openBill(report, 0);
        bill.findViewById(R.id.print_btn).performClick();
        // With no printer socket set, as Screens.start leaves it, the print button starts the
        // printer screen.
        assertEquals(ActivityMain.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());

        bill.findViewById(R.id.refund_btn).performClick();
        // Cancelling the confirmation refunds nothing; the second refund tap below asks again.
        Screens.dialog().cancel();
        Screens.idle(10);
        bill.findViewById(R.id.refund_btn).performClick();
        assertTrue(Screens.dialog().isShowing());
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(10);
        assertNull(stored("Ann"));
        // Only Bob's Cake line is left of the three lines the two bills had.
        assertEquals(1, Utils.mDBHelper.getAll(BillItems.class).size());
        List<ItemDetails> items = Utils.mDBHelper.getAll(ItemDetails.class);
        // Tea 9 − 2 + 2 = 9; Cake 9 − 1 − 1 + 1 = 8, as Bob's Cake stays sold.
        assertEquals("Tea 9 Cake 8", items.get(0).getItem_name() + " " + items.get(0).getItem_amount() + " "
                + items.get(1).getItem_name() + " " + items.get(1).getItem_amount());
        String returns = "";
        // Entries 5 and 6 are the ones the test expects the refund to have written.
        for (InventoryLogModel row : Utils.mDBHelper.getAll(InventoryLogModel.class).subList(5, 7)) {
            returns += row.getInventory_type() + row.getItem_name() + row.getItem_amount() + " " + row.getDescription() + ";";
        }
        assertEquals("Add Return Tea2 Bill name: Ann;Add Return Cake1 Bill name: Ann;", returns);
        assertEquals("Bob 4.0 Debit;", shown(report));
    }

    /** The report as the drawer's bill-report entry opens it. */
    private BillReportActivity openReport() {
        Screens.drawer(home, R.id.export_bill);
        BillReportActivity report = Screens.next(home, BillReportActivity.class);
        // Lets the report's first load, posted through the looper, reach the list.
        Screens.idle(100);
        return report;
    }

    /** On the home screen: opens a bill, taps the items at the positions in, checks out (paid < 0: cash). */
    private void checkout(String name, double paid, int... items) {
        // paid < 0 leaves the dialog's default payment, which the report shows as Cash.
        Screens.newBill(home, name);
        for (int item : items) {
            Screens.tapItem(home, item);
        }
        Dialog dialog = Screens.checkout(home);
        if (paid >= 0) {
            dialog.findViewById(R.id.debit_payment_rb).performClick();
            // "" + paid types a double, so 1 becomes "1.0".
            Screens.type(dialog, R.id.partial_payment_et, "" + paid);
        }
        dialog.findViewById(R.id.save_btn).performClick();
        Screens.idle(10);
    }

    /** Picks 10 to 5 days ago in the two date pickers. */
    private static void pickPastRange(BillReportActivity report) {
        // The first button sets the start of the range and the second the end.
        int[] ids = {R.id.ibDateSelector, R.id.ibDateSelector_to};
        for (int i = 0; i < 2; i++) {
            report.findViewById(ids[i]).performClick();
            DatePickerDialog picker = (DatePickerDialog) Screens.dialog();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, i == 0 ? -10 : -5);
            // Calendar months count from 0, as DatePickerDialog expects, so the value passes
            // straight through.
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.idle(10);
        }
    }

    /** Picks the payment status and the user in the spinners, types the bill name, and returns the rows shown. */
    private static String filter(BillReportActivity report, int status, int user, String name) {
        ((Spinner) report.findViewById(R.id.spStatusFilter)).setSelection(status);
        ((Spinner) report.findViewById(R.id.spUsersFilter)).setSelection(user);
        ((TextView) report.findViewById(R.id.filter_by_et)).setText(name);
        Screens.idle(1100);
        return shown(report);
    }

    private static Dialog openBill(BillReportActivity report, int position) {
        // A bill opens from its row's total_item view.
        Screens.row(report.findViewById(R.id.lvUserCollectionList), position).findViewById(R.id.total_item).performClick();
        return Screens.dialog();
    }

    /** In the bill dialog: taps the view of the line at the position. */
    private static void lineRow(Dialog bill, int position, int view) {
        Screens.row(bill.findViewById(R.id.rvCurrentBilling), position).findViewById(view).performClick();
    }

    private static BillDetails stored(String name) throws Exception {
        // Returns the first bill with that name, or null when none is stored, which is how
        // deletions are checked.
        for (BillDetails bill : Utils.mDBHelper.getAll(BillDetails.class)) {
            if (name.equals(bill.getBill_name())) {
                return bill;
            }
        }
        return null;
    }

    private static String shown(BillReportActivity report) {
        // One row is "name total payment;".
        return rows(report.findViewById(R.id.lvUserCollectionList), R.id.bill_name_tv, R.id.total_price, R.id.cash_or_debit);
    }

    /** The rows a list shows: the views' texts, space-separated, each row ended by ";" (a hidden list shows none). */
    private static String rows(RecyclerView list, int... ids) {
        StringBuilder b = new StringBuilder();
        // Visibility is tested in the loop condition, so a hidden list gives "" without touching
        // its adapter.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getItemCount(); i++) {
            View row = Screens.row(list, i);
            for (int id : ids) {
                // Texts are joined by spaces, and the last id of a row ends it with ";".
                b.append(text(row, id)).append(id == ids[ids.length - 1] ? ";" : " ");
            }
        }
        return b.toString();
    }

    /**
     * Looks the id up anywhere in the activity's window.
     */
    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
