/*
 * Drives inventory management through Robolectric as an admin: each test builds a catalogue in
 * Category and item settings, opens the inventory screen from the home drawer, and works it
 * through list rows, dialogs, spinners and date pickers. Results are checked on screen and also in
 * the database through Utils.mDBHelper, whose stock amounts and log entries are read back after
 * each save. setUp has to run before any screen opens, so that background work finishes inline and
 * no categories carry over from an earlier test. The helpers at the end turn rows and dialog
 * fields into plain strings so each assertion is one string comparison.
 */
package com.evletix.smart.restaurant.menu.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evletix.smart.restaurant.menu.categoryitemsettings.CategoryItemSettingsActivity;
import com.evletix.smart.restaurant.menu.inventory.activity.ItemInventoryActivity;
import com.evletix.smart.restaurant.menu.inventory.activity.ItemInventoryLogActivity;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.google.android.material.navigation.NavigationView;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.Screens;
import com.smart.pos.sales.accounting.home.NavigationHomeActivity;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryLogModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.List;

/** Inventory management: stock in and out, the stock list as PDF, the inventory log. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    /**
     * Set by inventory() when it logs in, so it holds the home screen the drawer actions run from.
     */
    private NavigationHomeActivity home;

    @Before
    public void setUp() {
        // the app keeps this for the life of its process; each test is a fresh install
        Utils.allCategories = null;
        // Async tasks now run on the calling thread, so anything they load is on screen by the
        // next line of the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void stockIsAddedAndRemovedThroughItsDialogsAndLogged() throws Exception {
        // Tea starts with 10 in stock, as set when the item is added in inventory().
        ItemInventoryActivity inventory = inventory("Tea");
        RecyclerView list = inventory.findViewById(R.id.lvCategoryList);
        assertEquals("10", quantity(list));

        // The plus button opens the stock-in dialog for that row.
        Screens.row(list, 0).findViewById(R.id.plus).performClick();
        Dialog dialog = Screens.dialog();
        Screens.type(dialog, R.id.purchase_quantity, "5");
        Screens.type(dialog, R.id.purchase_unit_price, "3");
        // The total is quantity times unit price, 5 * 3 = 15, and the new stock is the old 10 plus
        // 5 = 15.
        assertEquals("15", text(dialog, R.id.total_price));
        assertEquals("15", text(dialog, R.id.item_quantity_et));
        dialog.findViewById(R.id.save_btn).performClick();
        assertEquals("15", quantity(list));
        assertEquals(15, Utils.mDBHelper.getAll(ItemDetails.class).get(0).getItem_amount());

        // The minus button opens the same dialog, titled for stock out.
        Screens.row(list, 0).findViewById(R.id.minus).performClick();
        dialog = Screens.dialog();
        assertEquals(inventory.getString(R.string.inventory_output), text(dialog, R.id.inventory_tittle));
        // more than the 15 in stock: the stock goes to 0 and the log takes the 15 removed
        Screens.type(dialog, R.id.purchase_quantity, "20");
        assertEquals("0", text(dialog, R.id.item_quantity_et));
        dialog.findViewById(R.id.save_btn).performClick();
        // Both the list and the stored item are read, so the save must reach the database and not
        // just the row.
        assertEquals(0, Utils.mDBHelper.getAll(ItemDetails.class).get(0).getItem_amount());

        // Entry 0 is the one made when Tea was created, so the two saves above are entries 1 and
        // 2; the removal records 15 at price 0.0 because no price was typed.
        List<InventoryLogModel> logs = Utils.mDBHelper.getAll(InventoryLogModel.class);
        assertEquals("Add Purchase 5 3.0;Remove Manually 15 0.0", log(logs.get(1)) + ";" + log(logs.get(2)));
    }

    @Test
    public void stockListIsLaidOutForThePdfOnceStorageIsAllowed() throws Exception {
        // Clicking save before any permission is granted shows the toast and lays out nothing, so
        // the holder stays empty.
        ItemInventoryActivity inventory = inventory("Tea");
        ViewGroup holder = inventory.findViewById(R.id.pdfHolder);
        inventory.findViewById(R.id.save_btn).performClick();
        assertEquals("Storage permission not granted.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, holder.getChildCount());

        // Both storage permissions are granted before the second click; the page is then built
        // into the holder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        inventory.findViewById(R.id.save_btn).performClick();
        try {
            Screens.idle(100);
        } catch (IllegalStateException noPdfBackend) {
            // Robolectric's PdfDocument has no native side ("document is closed!" at startPage), so no
            // file is written here: the page's views are checked instead
        }
        // The holder's first child is the laid-out page, and its item list shows each item with
        // its stock, here Tea with the 10 it was created with.
        View row = Screens.row(holder.getChildAt(0).findViewById(R.id.rv_item_holder), 0);
        assertEquals("Tea 10", ((TextView) row.findViewById(R.id.tv_item_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_item_qualtity)).getText());
    }

    @Test
    public void logIsFilteredByItemTypeAndDateRangeAndAnEntryEdited() throws Exception {
        // Two items give the search and the item filter something to exclude.
        ItemInventoryActivity inventory = inventory("Tea", "Cake");
        RecyclerView stock = inventory.findViewById(R.id.lvCategoryList);
        // the stock list's search
        ((EditText) inventory.findViewById(R.id.filter_by_et)).setText("Cak");
        // "Cak" leaves only Cake, so one row; clearing the text brings back both with Tea first.
        Screens.filtered();
        assertEquals(1, stock.getAdapter().getItemCount());
        ((EditText) inventory.findViewById(R.id.filter_by_et)).setText("");
        Screens.idle(10);
        Screens.row(stock, 0).findViewById(R.id.plus).performClick();
        Dialog in = Screens.dialog();
        ((Spinner) in.findViewById(R.id.inventory_type_et)).setSelection(1);
        Screens.type(in, R.id.purchase_quantity, "2");
        Screens.type(in, R.id.purchase_unit_price, "3");
        in.findViewById(R.id.save_btn).performClick();

        // The log button opens the log screen on top of the inventory screen.
        inventory.findViewById(R.id.inventory_log).performClick();
        ItemInventoryLogActivity log = Screens.next(inventory, ItemInventoryLogActivity.class);
        Screens.idle(10);
        RecyclerView list = log.findViewById(R.id.lvCategoryList);
        // Rows come in the order they were made: the two entries from creating the items, then the
        // manual add.
        assertEquals("Tea:Add Purchase;Cake:Add Purchase;Tea:Add Manually;", rows(list));

        ((Spinner) log.findViewById(R.id.spFilterByType)).setSelection(1);
        Screens.idle(10);
        assertEquals("Tea:Add Manually;", rows(list));
        ((Spinner) log.findViewById(R.id.spFilterByType)).setSelection(0);
        // every entry was made by the admin
        ((Spinner) log.findViewById(R.id.spFilterByUserName)).setSelection(1);
        Screens.idle(10);
        assertEquals("Tea:Add Purchase;Cake:Add Purchase;Tea:Add Manually;", rows(list));
        ((EditText) log.findViewById(R.id.filter_by_et)).setText("Cake");
        Screens.idle(1100);
        assertEquals("Cake:Add Purchase;", rows(list));

        // a range that ends yesterday holds nothing
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // This button picks the end of the date range.
        log.findViewById(R.id.ibDateSelector_to).performClick();
        DatePickerDialog picker = (DatePickerDialog) Screens.dialog();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(10);
        // With nothing in range the empty view shows; rows() would also return an empty string
        // then, since it reads no rows from a hidden list.
        assertEquals(View.VISIBLE, log.findViewById(R.id.empty).getVisibility());

        // an entry opened and saved keeps its item and purchase price
        ((EditText) log.findViewById(R.id.filter_by_et)).setText("");
        // Setting the end back to today and clearing the search brings back all three rows, the
        // manual add Tea entry being row 2.
        log.findViewById(R.id.ibDateSelector_to).performClick();
        picker = (DatePickerDialog) Screens.dialog();
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(1100);
        Screens.row(list, 2).findViewById(R.id.action).performClick();
        Dialog entry = Screens.dialog();
        // The dialog opens with the entry's own price, 3.0 from the stock-in above.
        assertEquals("3.0", text(entry, R.id.purchase_unit_price));
        Screens.type(entry, R.id.description, "checked");
        entry.findViewById(R.id.save_btn).performClick();
        // Entry 2 in the database is the same manual add, so it must still point at Tea's id and
        // price after the edit.
        InventoryLogModel saved = Utils.mDBHelper.getAll(InventoryLogModel.class).get(2);
        ItemDetails tea = Utils.mDBHelper.getItemDetailsByItemName(ItemDetails.class, "Tea").get(0);
        assertEquals(tea.getId() + " 3.0 checked", saved.getItem_id() + " " + saved.getItem_unit_price() + " " + saved.getDescription());
    }

    /** Makes the catalogue in Category and item settings, then opens inventory management from the drawer. */
    private ItemInventoryActivity inventory(String... items) throws Exception {
        // Login as admin is what the log's user filter later shows as the maker of every entry.
        home = Screens.loginAsAdmin(NavigationHomeActivity.class);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.category_item_settings, 0);
        CategoryItemSettingsActivity settings = Screens.next(home, CategoryItemSettingsActivity.class);
        Screens.addCategory(settings, "Drinks");
        for (String item : items) {
            // Each item goes into category 0, Drinks, with a stock of 10.
            Screens.addItem(settings, 0, item, "2.5", "10", null);
        }
        drawer.getMenu().performIdentifierAction(R.id.inventory_management, 0);
        // Returns the screen started from home by the drawer's inventory entry.
        return Screens.next(home, ItemInventoryActivity.class);
    }

    private static String quantity(RecyclerView list) {
        // Stock of the first row only.
        return ((TextView) Screens.row(list, 0).findViewById(R.id.quantity)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String log(InventoryLogModel entry) {
        // Type, amount and unit price, joined by spaces, e.g. "Add Purchase 5 3.0".
        return entry.getInventory_type() + " " + entry.getItem_amount() + " " + entry.getItem_unit_price();
    }

    /** The log rows as shown: "item:type;". */
    private static String rows(RecyclerView list) {
        StringBuilder shown = new StringBuilder();
        // The visibility check stops the loop at once when the list is hidden, so an empty range
        // reads as "".
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getItemCount(); i++) {
            View row = Screens.row(list, i);
            shown.append(((TextView) row.findViewById(R.id.item_name)).getText()).append(':')
                    .append(((TextView) row.findViewById(R.id.inventory_type)).getText()).append(';');
        }
        return shown.toString();
    }
}
