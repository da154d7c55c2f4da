/*
 * Checks what leaves the home screen at checkout: the closed bill's stored totals and payment, the
 * sales rows written to the inventory log, the PDF page built from the receipt settings, and the
 * text sent to a printer. It also walks the drawer's screens for an admin and for a user without
 * privileges, and the rating and exit dialogs behind back. Most tests build their shop with
 * homeWithTeaAndCoffee, whose stored flat tax of 10 % and discount of 5 % every total below
 * depends on. Dialogs and delayed work are driven through Screens.checkout, Screens.dialog and
 * Screens.idle, and Printer.connect and Printer.text connect the home to a printer and return what
 * was printed.
 */
package com.smart.pos.sales.accounting.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evletix.smart.restaurant.menu.categoryitemsettings.CategoryItemSettingsActivity;
import com.evletix.smart.restaurant.menu.inventory.activity.ItemInventoryActivity;
import com.evletix.smart.restaurant.menu.reports.itemreport.ItemReportActivity;
import com.evletix.smart.restaurant.menu.settings.users.activities.ActivityManageUsers;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.ReceiptDetails;
import com.evletix.smart.restaurant.sunmi.accountsub.settings.ActivitySetReciptDetails;
import com.evletix.smart.restaurant.sunmi.accountsub.settings.ActivitySettings;
import com.smart.pos.sales.accounting.Printer;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.Screens;
import com.smart.pos.sales.accounting.billreport.BillReportActivity;
import com.smart.pos.sales.accounting.model.bill.BillDetails;
import com.smart.pos.sales.accounting.model.bill.BillItems;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryLogModel;
import com.smart.pos.sales.accounting.playbilling.PurchaseScreen;
import com.smart.pos.sales.accounting.printer.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/** The home screen: checkout, PDF, printing, drawer and back. */
@RunWith(RobolectricTestRunner.class)
public class HomeCheckoutTest {

    @Test
    public void checkoutClosesTheBillInCashOrOnDebit() throws Exception {
        NavigationHomeActivity home = homeWithTeaAndCoffee();
        Screens.newBill(home, "Table 1");
        Screens.tapItem(home, 0);
        Screens.tapItem(home, 0);
        Screens.tapItem(home, 1);

        // 2 x 10 + 5 = 25, tax 10 % = 2.5, discount 5 % = 1.25, bill 26.25
        Dialog checkout = Screens.checkout(home);
        // The subtotal box shows the price before tax and discount.
        assertEquals("25.0", text(checkout, R.id.total_cost_sb));
        Screens.type(checkout, R.id.cash_received_et, "30");
        // Cash return is what was handed over less the whole bill: 30 - 26.25 = 3.75.
        assertEquals(home.getString(R.string.cash_return) + " 3.75", text(checkout, R.id.cash_return));
        checkout.findViewById(R.id.save_btn).performClick();
        Screens.idle(10);

        BillDetails paid = Utils.mDBHelper.getAll(BillDetails.class).get(0);
        assertFalse(paid.isIs_running_bill());
        assertTrue(paid.isIs_cash());
        // The stored total_price is the 25.0 subtotal and total_bill the 26.25 after tax and
        // discount; a cash payment leaves a debt of 0.0.
        assertEquals("25.0", paid.getTotal_price());
        assertEquals("26.25", paid.getTotal_bill());
        assertEquals(2.5, paid.getTax_amount(), 0);
        assertEquals(1.25, paid.getDiscount_amount(), 0);
        assertEquals("0.0", paid.getDebt_amount());
        // The closed bill is tied to the signed-in user.
        assertEquals(Utils.getUserPrivilege(home).getId(), paid.getUser_id());
        List<InventoryLogModel> log = sales();
        // One sales row per bill line, not per tap: the two Tea taps make a single row with amount
        // 2.
        assertEquals(2, log.size());
        assertEquals("Tea", log.get(0).getItem_name());
        assertEquals(2, log.get(0).getItem_amount());
        assertEquals("Coffee", log.get(1).getItem_name());

        // debit: 10 + 1 - 0.5 = 10.5, of which 4 is paid; an empty amount is refused first
        Screens.newBill(home, "Table 2");
        Screens.tapItem(home, 0);
        checkout = Screens.checkout(home);
        checkout.findViewById(R.id.debit_payment_rb).performClick();
        checkout.findViewById(R.id.save_btn).performClick();
        // Without a partial amount the save is refused with a toast and the dialog stays open.
        assertEquals(home.getString(R.string.please_put_the_amount), ShadowToast.getTextOfLatestToast());
        assertTrue(checkout.isShowing());
        Screens.type(checkout, R.id.partial_payment_et, "4");
        checkout.findViewById(R.id.save_btn).performClick();
        Screens.idle(10);

        BillDetails owed = Utils.mDBHelper.getAll(BillDetails.class).get(1);
        assertFalse(owed.isIs_running_bill());
        assertFalse(owed.isIs_cash());
        // The debt is the bill less what was paid: 10.5 - 4 = 6.5.
        assertEquals("6.5", owed.getDebt_amount());
        // The debit bill still logs its one line as a sale, making three sales rows in all.
        assertEquals(3, sales().size());
    }

    @Test
    public void theSalesLogNamesTheItemSoldNotOneWhoseNameHoldsIt() throws Exception {
        NavigationHomeActivity home = Screens.lassiShop();
        Screens.newBill(home, "Table 5");
        // The sold item is Lassi, whose name appears inside Mango Lassi's; the log row must carry
        // Lassi's own name, id and unit price.
        Screens.tapItem(home, 1);
        Screens.checkout(home).findViewById(R.id.save_btn).performClick();
        Screens.idle(10);

        InventoryLogModel row = sales().get(0);
        assertEquals("Lassi", row.getItem_name());
        assertEquals(Utils.mDBHelper.getAll(BillItems.class).get(0).getItem_id(), row.getItem_id());
        assertEquals(15.0, row.getItem_unit_price(), 0);
    }

    @Test
    public void pdfOfTheBillCarriesTheReceiptSettingsOnceStorageIsAllowed() throws Exception {
        NavigationHomeActivity home = homeWithTeaAndCoffee();
        ReceiptDetails receipt = new ReceiptDetails();
        receipt.setLogo("LOGO");
        receipt.setHeader_one("Acme Cafe");
        receipt.setHeader_two("Main St");
        receipt.setFooter_one("Thanks");
        receipt.setFooter_two("Come again");
        receipt.setFooter_three("");
        receipt.setFooter_four("");
        // Receipt settings are saved before the PDF is made, so its header and footer come from
        // them.
        Utils.mDBHelper.createOrUpdate(receipt);
        Screens.newBill(home, "Table 1");
        Screens.tapItem(home, 0);
        Screens.tapItem(home, 1);
        Dialog checkout = Screens.checkout(home);
        ViewGroup holder = home.findViewById(R.id.pdfHolder);

        checkout.findViewById(R.id.save_as_pdf).performClick();
        // Without storage permission nothing is saved and a toast says so; the holder has one
        // child at this point.
        assertEquals("Storage permission not granted.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, holder.getChildCount());

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        checkout.findViewById(R.id.save_as_pdf).performClick();
        try {
            Screens.idle(100);
        } catch (IllegalStateException noPdfBackend) {
            // Robolectric's PdfDocument has no native side ("document is closed!" at startPage), so no
            // file is written here: the page's views are checked instead
        }

        // 10 + 5 = 15, tax 1.5, discount 0.75: 15.75, all paid in cash
        View pdf = holder.getChildAt(holder.getChildCount() - 1);
        BillDetails bill = Utils.mDBHelper.getAll(BillDetails.class).get(0);
        // After a leading newline, each header line is followed by a newline.
        assertEquals("\nAcme Cafe\nMain St\n", text(pdf, R.id.tv_header));
        assertEquals("Table 1", text(pdf, R.id.tv_bill_name));
        assertEquals(home.getString(R.string.bill_number) + bill.getId(), text(pdf, R.id.tv_bill_no));
        RecyclerView lines = pdf.findViewById(R.id.rv_item_holder);
        // Row 1 is Coffee, the second item tapped, shown as count x unit price.
        assertEquals("Coffee", text(lines.getChildAt(1), R.id.tv_item_name));
        assertEquals("1 x 5.0", text(lines.getChildAt(1), R.id.tv_item_price_count));
        assertEquals("15.0", text(pdf, R.id.tv_sub_total));
        assertEquals("15.75", text(pdf, R.id.tv_total));
        assertEquals("0.0", text(pdf, R.id.tv_debt_amount));
        assertEquals("Paid by Cash", text(pdf, R.id.tv_paid_by));
        // Each footer line ends with a newline, the two empty ones included.
        assertEquals("Thanks\nCome again\n\n\n", text(pdf, R.id.tv_footer));
        // saving a PDF does not close the bill
        assertTrue(bill.isIs_running_bill());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void printingAsksForAPrinterUntilOneIsConnectedThenPrintsTheLineAndTheReceipt() throws Exception {
        NavigationHomeActivity home = homeWithTeaAndCoffee();
        Screens.newBill(home, "Table 1");
        Screens.tapItem(home, 0);
        Screens.tapItem(home, 0);
        // With no printer connected, the line's print button opens the printer screen instead of
        // printing.
        Screens.row(home.findViewById(R.id.rvCurrentBilling), 0).findViewById(R.id.item_image_print).performClick();
        Screens.next(home, ActivityMain.class);
        Screens.checkout(home).findViewById(R.id.print_btn).performClick();
        Screens.next(home, ActivityMain.class);
        // The receipt was not printed, so the bill stays open.
        assertTrue(Utils.mDBHelper.getAll(BillDetails.class).get(0).isIs_running_bill());

        Printer.connect(home);
        Screens.row(home.findViewById(R.id.rvCurrentBilling), 0).findViewById(R.id.item_image_print).performClick();
        String slip = Printer.text();
        // Once a printer is connected, the line print sends a slip naming the bill, the item and
        // its quantity.
        assertTrue(slip, slip.startsWith("Bill name :Table 1\nItem name : Tea\nQuantity : 2\n"));

        Screens.checkout(home).findViewById(R.id.print_btn).performClick();
        String receipt = Printer.text();
        assertTrue(receipt.contains(Printer.line("Tea 10.0x2 20.0", 2, 0)));
        // Printing the receipt at checkout also closes the bill.
        assertFalse(Utils.mDBHelper.getAll(BillDetails.class).get(0).isIs_running_bill());
    }

    @Test
    public void drawerOpensEachScreenButRefusesAUserWithoutThePrivilege() throws Exception {
        NavigationHomeActivity home = Screens.loginAsAdmin(NavigationHomeActivity.class);
        // The two arrays pair up by index, each drawer item with the screen it must start, so they
        // must keep the same length and order.
        int[] items = {R.id.category_item_settings, R.id.nav_user_info, R.id.export_bill, R.id.item_sales_report,
                R.id.inventory_management, R.id.print_management, R.id.nav_settings, R.id.purchase_screen};
        Class<?>[] screens = {CategoryItemSettingsActivity.class, ActivityManageUsers.class, BillReportActivity.class,
                ItemReportActivity.class, ItemInventoryActivity.class, ActivitySetReciptDetails.class,
                ActivitySettings.class, PurchaseScreen.class};
        for (int i = 0; i < items.length; i++) {
            Screens.drawer(home, items[i]);
            Screens.next(home, screens[i].asSubclass(Activity.class));
        }

        // A second user with the PIN and privilege string shown; the loop below expects five
        // drawer items to be refused for them.
        Screens.addUser("clerk", "1111", "0,0,0,0,0,0,0,0");
        Activity login = Screens.start();
        Screens.unlock(login, 2, "1111", null);
        home = Screens.next(login, NavigationHomeActivity.class);
        for (int item : new int[]{R.id.category_item_settings, R.id.nav_user_info, R.id.export_bill,
                R.id.inventory_management, R.id.nav_settings}) {
            // The toast record is reset each round, so the message checked is the one this item
            // raised.
            ShadowToast.reset();
            Screens.drawer(home, item);
            // A refusal starts no activity.
            assertNull(shadowOf(home).getNextStartedActivity());
            assertEquals(home.getString(R.string.you_dont_have_previllage_contact_with_admin), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backAsksForARatingAndOnceRatedOffersToExit() throws Exception {
        NavigationHomeActivity home = Screens.loginAsAdmin(NavigationHomeActivity.class);
        home.onBackPressed();
        Dialog rating = Screens.dialog();
        ((MaterialRatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
        // A rating of 4 shows the store-rating button and hides the maybe-later one.
        assertEquals(View.VISIBLE, rating.findViewById(R.id.rate_on_google_play).getVisibility());
        assertEquals(View.GONE, rating.findViewById(R.id.maybe_later).getVisibility());
        rating.findViewById(R.id.okay).performClick();
        assertTrue(home.isFinishing());

        // A fresh home built without logging in; the rating was given above, so back now asks
        // about exiting instead.
        home = Robolectric.buildActivity(NavigationHomeActivity.class).setup().get();
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) Screens.dialog();
        assertEquals(home.getString(R.string.do_you_wanna_exit_the_applciation),
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(10);
        assertTrue(home.isFinishing());
    }

    /** Logs in as admin and adds, through Category and item settings, Tea at 10 and Coffee at 5, with tax 10 % and discount 5 %. */
    private NavigationHomeActivity homeWithTeaAndCoffee() throws Exception {
        NavigationHomeActivity home = Screens.drinks("Tea", "10", "5", "Coffee", "5", "5");
        // Flat rates kept in preferences; the home is resumed afterwards so its resume work runs
        // with these rates stored.
        Utils.mPreferenceManager.setFlatTaxVal(10);
        Utils.mPreferenceManager.setFlatDiscountVal(5);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        return home;
    }

    /** The inventory log's "Remove Sales" rows (adding items in settings logs "Add Manually" rows). */
    private static List<InventoryLogModel> sales() throws Exception {
        return Utils.mDBHelper.getAll(InventoryLogModel.class).stream()
                .filter(row -> "Remove Sales".equals(row.getInventory_type())).collect(Collectors.toList());
    }

    /**
     * Two overloads because Dialog is not a View, so the two share no findViewById type.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
