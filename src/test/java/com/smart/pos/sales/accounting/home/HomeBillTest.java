/*
 * Drives the home billing screen under Robolectric through the shared Screens helpers, checking
 * both what the screen shows and what the database holds afterwards. Each test first gets a home
 * activity with goods to sell, through openShop, stockShop or Screens.lassiShop, then opens named
 * running bills and adds, changes or removes their lines. The private helpers all read the field
 * home, so a test must assign it before calling any of them. The helpers turn screen and database
 * state into short strings such as "Tea x2;" or "[Table 1, Bar]", so a whole state is compared in
 * one assertion. The stock and price figures below are traced from the two items stockShop adds.
 */
package com.smart.pos.sales.accounting.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evletix.smart.restaurant.menu.categoryitemsettings.CategoryItemSettingsActivity;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.Screens;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.bill.BillDetails;
import com.smart.pos.sales.accounting.model.bill.BillItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home screen: opening running bills, moving between them, adding and changing lines. */
@RunWith(RobolectricTestRunner.class)
public class HomeBillTest {

    /**
     * The screen every helper reads from; each test assigns it before its first helper call, and
     * nothing resets it between steps.
     */
    private NavigationHomeActivity home;

    @Test
    public void newBillAsksForACategoryFirstThenOpensUnderItsName() throws Exception {
        // With no category yet, the add-bill button is refused with a message, and that message's
        // positive button leads to the settings screen that stockShop then fills.
        home = Screens.loginAsAdmin(NavigationHomeActivity.class);
        home.findViewById(R.id.addnewmenu).performClick();
        AlertDialog message = (AlertDialog) Screens.dialog();
        assertEquals(home.getString(R.string.please_add_category_first),
                ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(10);
        stockShop(Screens.next(home, CategoryItemSettingsActivity.class));

        Screens.newBill(home, "Table 1");
        assertEquals("[Table 1]", runningBills());
        // The label joins the bill's name with its position among the running bills and their
        // count, so a single bill reads 1/1.
        assertEquals("Table 1 1/1", label());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rvAllItemDetails).getVisibility());
        Screens.newBill(home, "Bar");
        assertEquals("[Table 1, Bar]", runningBills());

        // the name field suggests the earlier names that match
        Screens.idle(2001);
        home.findViewById(R.id.addnewmenu).performClick();
        AutoCompleteTextView name = Screens.dialog().findViewById(R.id.bill_name_et);
        name.setText("Ba");
        Screens.filtered();
        // Of the earlier names Table 1 and Bar, only Bar begins with "Ba", so the filtered adapter
        // holds exactly one entry.
        assertEquals(1, name.getAdapter().getCount());
        assertEquals("Bar", name.getAdapter().getItem(0));
    }

    @Test
    public void previousAndNextWalkTheRunningBills() throws Exception {
        openShop();
        Screens.newBill(home, "Table 1");
        Screens.newBill(home, "Table 2");
        // After two bills are opened, the screen shows the first one, so this Tea goes on Table 1,
        // as the label then confirms.
        Screens.tapItem(home, 0);
        assertEquals("Table 1 1/2", label());

        click(R.id.next_record);
        assertEquals("Table 2 2/2", label());
        assertEquals("", lines());
        // Table 2 starts empty; item 1 is Cake at 4, so one tap makes the total 4.0.
        Screens.tapItem(home, 1);
        assertEquals("Cake x1;", lines());
        assertEquals("4.0", text(R.id.total_cost));

        click(R.id.previous_record);
        assertEquals("Table 1 1/2", label());
        assertEquals("Tea x1;", lines());
        assertEquals("10.0", text(R.id.total_cost));
        // Previous on the first bill stays on it: the walk does not wrap round to the last bill.
        click(R.id.previous_record);
        assertEquals("Table 1 1/2", label());
    }

    @Test
    public void itemsGoOnTheBillByTileNameBarcodeAndScan() throws Exception {
        openShop();
        Screens.newBill(home, "Table 1");
        RecyclerView strip = home.findViewById(R.id.rvAllCategoryName);
        assertEquals("All", ((TextView) Screens.row(strip, 0).findViewById(R.id.category_name)).getText());
        Screens.tapItem(home, 0);
        Screens.tapItem(home, 0);
        assertEquals("Tea x2;", lines());
        // Two taps on the same item raise one line to x2 and take two units from stock: 5 - 2 = 3.
        assertEquals(3, stock("Tea"));

        // switch off: name search
        ((EditText) home.findViewById(R.id.search_by_item_name)).setText("Cak");
        // Typing "Cak" leaves only Cake in the item list, so position 0 now means Cake, not Tea.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.rvAllItemDetails)).getAdapter().getItemCount());
        Screens.tapItem(home, 0);
        assertEquals("Tea x2;Cake x1;", lines());

        // switch on: a typed barcode is looked up after a second
        click(R.id.switch_search_barcode_or_item);
        EditText barcode = home.findViewById(R.id.barcode_input);
        assertEquals(View.VISIBLE, barcode.getVisibility());
        barcode.setText("111");
        // Idling 1100 ms lets the delayed lookup run; 111 is Tea's barcode, so the Tea line goes
        // from x2 to x3.
        Screens.idle(1100);
        assertEquals("Tea x3;Cake x1;", lines());
        barcode.setText("999");
        Screens.idle(1100);
        // 999 matches no item, so the bill is unchanged and a not-found toast is shown.
        assertEquals(home.getString(R.string.barcode_item_not_found), ShadowToast.getTextOfLatestToast());

        // the camera: zxing's result; the cleared field must not be looked up a second later
        home.findViewById(R.id.item_image_bc_iv).performClick();
        // The camera button starts an activity for a result; its intent is answered here with a
        // SCAN_RESULT extra, as if a code had been read.
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "111"));
        // Toasts are counted before the wait, so a lookup of the emptied barcode field would show
        // up as one more toast.
        int toasts = ShadowToast.shownToastCount();
        Screens.idle(1100);
        assertEquals("Tea x4;Cake x1;", lines());
        // Four Tea sold out of five leaves 1 in stock.
        assertEquals(1, stock("Tea"));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Position 0 is still Cake because the name filter is unchanged; Cake had 2 and one is
        // already on the bill, so the first tap takes the last unit and the second is refused with
        // the inventory toast, leaving the line at x2 and stock at 0.
        Screens.tapItem(home, 0);
        Screens.tapItem(home, 0);
        assertEquals("Tea x4;Cake x2;", lines());
        assertEquals(home.getString(R.string.please_check_the_inventory), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stock("Cake"));
    }

    @Test
    public void linesChangeByPlusMinusTheirDialogAndDelete() throws Exception {
        openShop();
        Screens.newBill(home, "Table 1");
        Screens.newBill(home, "Table 2");
        Screens.tapItem(home, 0);
        click(R.id.next_record);
        Screens.tapItem(home, 0);
        Screens.tapItem(home, 1);
        // Each bill has taken one Tea, so 5 - 2 = 3; Table 2 also holds one Cake, leaving Cake
        // with 1.
        assertEquals(3, stock("Tea"));

        lineButton(0, R.id.plus_icon);
        assertEquals("Tea x2;Cake x1;", lines());
        // Plus on the Tea line makes 2 x 10 + 4 = 24.0 and takes another Tea from stock; the minus
        // after it gives that unit back.
        assertEquals("24.0", text(R.id.total_cost));
        assertEquals(2, stock("Tea"));
        lineButton(0, R.id.minus_icon);
        assertEquals(3, stock("Tea"));
        // Tapping Cake again raises its existing line to x2 instead of adding a second line, and
        // the shown bill stays Table 2.
        Screens.tapItem(home, 1);
        assertEquals("Table 2 2/2", label());
        assertEquals("Tea x1;Cake x2;", lines());

        // the line's dialog: its + counts only on Save
        lineButton(0, R.id.total_item);
        AlertDialog edit = (AlertDialog) Screens.dialog();
        edit.findViewById(R.id.plus_icon).performClick();
        edit.findViewById(R.id.cancel_btn).performClick();
        // Cancel drops the dialog's count, so Tea stock stays at 3.
        assertEquals(3, stock("Tea"));
        lineButton(0, R.id.total_item);
        edit = (AlertDialog) Screens.dialog();
        edit.findViewById(R.id.plus_icon).performClick();
        edit.findViewById(R.id.save_btn).performClick();
        Screens.idle(10);
        assertEquals("Tea x2;Cake x2;", lines());
        // Save applies the count: 2 x 10 + 2 x 4 = 28.0, and Tea stock falls to 2.
        assertEquals("28.0", text(R.id.total_cost));
        assertEquals(2, stock("Tea"));

        delete(1);
        assertEquals("Tea x2;", lines());
        // Deleting the Cake line puts both its units back, so Cake is at 2 again.
        assertEquals(2, stock("Cake"));
        delete(0);
        // Deleting the last line of Table 2 removes the bill itself along with its stored lines,
        // and the screen falls back to Table 1, now 1 of 1.
        assertEquals("[Table 1]", runningBills());
        // Table 2 was the second bill made, so its lines are looked up under bill number 2.
        assertEquals(0, Utils.mDBHelper.getBillItemByBillNumber(BillItems.class, 2).size());
        assertEquals("Table 1 1/1", label());
        assertEquals("Tea x1;", lines());
    }

    @Test
    public void aLineChangedToAnotherItemTakesThatItemsPriceTaxDiscountAndStock() throws Exception {
        home = Screens.lassiShop();
        Screens.newBill(home, "Table 5");
        Screens.tapItem(home, 0);
        lineButton(0, R.id.plus_icon);
        // After the plus, the Mango Lassi line holds two units, leaving 2 in stock.
        assertEquals(2, stock("Mango Lassi"));

        lineButton(0, R.id.total_item);
        Dialog edit = Screens.dialog();
        Spinner item = edit.findViewById(R.id.item_name_sp);
        // Spinner position 2 holds Lassi; choosing it reprices the open dialog at once: 15.0 each,
        // 2 x 15.0 = 30.0.
        item.setSelection(2);
        Screens.idle(10);
        assertEquals("Lassi", item.getSelectedItem());
        assertEquals("15.0 30.0", ((TextView) edit.findViewById(R.id.unit_price)).getText() + " "
                + ((TextView) edit.findViewById(R.id.total_price)).getText());
        edit.findViewById(R.id.save_btn).performClick();
        Screens.idle(10);

        assertEquals("Lassi x2;", lines());
        // The stored line now carries Lassi's price, total, tax and discount rather than Mango
        // Lassi's.
        BillItems line = Utils.mDBHelper.getAll(BillItems.class).get(0);
        assertEquals(15.0, line.getItem_price(), 0);
        assertEquals(30.0, line.getTotal_price(), 0);
        assertEquals(1.2, line.getTax_amount(), 1e-9);
        assertEquals(0.75, line.getDiscount_amount(), 1e-9);
        // The two units go back to Mango Lassi (2 + 2 = 4) and come off Lassi, leaving it with 3.
        assertEquals(4, stock("Mango Lassi"));
        assertEquals(3, stock("Lassi"));
    }

    @Test
    public void checkoutShowsTheBillThatIsLeftUnderItsName() throws Exception {
        openShop();
        Screens.newBill(home, "Table 1");
        Screens.newBill(home, "Table 2");
        // The Tea goes on Table 1, the bill on screen, so checkout closes Table 1 and leaves Table
        // 2 as 1 of 1.
        Screens.tapItem(home, 0);
        Screens.idle(2001);
        click(R.id.submit_bill);
        Screens.dialog().findViewById(R.id.save_btn).performClick();
        Screens.idle(10);
        assertEquals("[Table 2]", runningBills());
        assertEquals("Table 2 1/1", label());
    }

    /** Logs in and fills Category and item settings from the drawer. */
    private void openShop() throws Exception {
        home = Screens.loginAsAdmin(NavigationHomeActivity.class);
        // Reaches settings through the drawer, not through the refused add-bill message used in
        // the first test.
        Screens.drawer(home, R.id.category_item_settings);
        stockShop(Screens.next(home, CategoryItemSettingsActivity.class));
    }

    /** Tea (10, 5 in stock, barcode 111) and Cake (4, 2 in stock, no barcode); then back home. */
    private void stockShop(CategoryItemSettingsActivity settings) {
        Screens.addCategory(settings, "Drinks");
        Screens.addItem(settings, 0, "Tea", "10", "5", "111");
        Screens.addItem(settings, 0, "Cake", "4", "2", null);
        // Robolectric does not resume the home when settings finishes, so onResume is driven by
        // hand for the home to take in the new category and items.
        settings.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // Idling 10 ms runs the work the click posted, so the following assertions see its result.
        Screens.idle(10);
    }

    private void lineButton(int position, int id) {
        // Presses a view inside one row of the current bill's list, then lets posted work run.
        Screens.row(home.findViewById(R.id.rvCurrentBilling), position).findViewById(id).performClick();
        Screens.idle(10);
    }

    private void delete(int position) {
        lineButton(position, R.id.item_del);
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(10);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private String label() {
        // Bill name, a space, then the running-record text, e.g. "Table 2 2/2".
        return text(R.id.bill_name) + " " + text(R.id.total_running_record);
    }

    /** The current bill's lines as the list shows them. */
    private String lines() {
        RecyclerView list = home.findViewById(R.id.rvCurrentBilling);
        StringBuilder b = new StringBuilder();
        // An empty bill gives an empty string; each row adds "name xqty;", so two Tea and one Cake
        // read "Tea x2;Cake x1;".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Screens.row(list, i);
            b.append(((TextView) row.findViewById(R.id.item_name)).getText()).append(" x")
                    .append(((TextView) row.findViewById(R.id.quantity)).getText()).append(";");
        }
        return b.toString();
    }

    private int stock(String item) throws Exception {
        for (ItemDetails details : Utils.mDBHelper.getAll(ItemDetails.class)) {
            // Names must match exactly and the first match wins; an unknown name fails the test.
            if (details.getItem_name().equals(item)) {
                return details.getItem_amount();
            }
        }
        throw new AssertionError("no item " + item);
    }

    private String runningBills() throws Exception {
        StringBuilder b = new StringBuilder("[");
        for (BillDetails bill : Utils.mDBHelper.getRunningBillDetails(BillDetails.class)) {
            // A separator is added only once a name follows the opening bracket, so two bills read
            // "[Table 1, Bar]" and none reads "[]".
            b.append(b.length() > 1 ? ", " : "").append(bill.getBill_name());
        }
        return b.append("]").toString();
    }
}
