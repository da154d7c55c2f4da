/*
 * Helpers that drive the app's real activities under Robolectric, one user step at a time. start()
 * clears the process-wide statics and launches through Start.launch, unlock() fills in the login
 * screen, and next() builds whichever activity the last step started, so a caller alternates an
 * action on one screen with next() to reach the following one. loginAsAdmin, drinks and lassiShop
 * chain these steps into ready-made shops. All helpers share the main looper's virtual clock,
 * which idle() moves on, and Robolectric's record of the latest dialog, which dialog() reads; each
 * click is followed by a short idle so that the work it posted has run before the next lookup.
 */
package com.smart.pos.sales.accounting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evletix.smart.restaurant.menu.categoryitemsettings.CategoryItemSettingsActivity;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.google.android.material.navigation.NavigationView;
import com.smart.pos.sales.accounting.home.NavigationHomeActivity;
import com.smart.pos.sales.accounting.home.repository.RunningBillRepository;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Drives the app's real screens for the tests, as a user would. */
public final class Screens {

    /**
     * Only static helpers; no instance is ever made.
     */
    private Screens() {
    }

    /** Lets the main looper run for the given time (timers, posted callbacks, the 5 s click guard). */
    public static void idle(long millis) {
        // The looper is paused, so nothing posted runs until its virtual clock is moved on;
        // idleFor runs every task due up to the new time, and no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a list filter, which works on a thread of its own and publishes through the looper. */
    public static void filtered() throws InterruptedException {
        // There is no check that the filter has finished, only a fixed budget: 50 rounds of 20 ms
        // real sleep, which gives the filter's thread time to work, and 10 ms of looper time,
        // which delivers what it posted; about 1 s of wall time and 0.5 s of clock in all.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle(10);
        }
    }

    /** Builds the activity that the given one started last, and runs it up to resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call returns
        // the one started after it, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent means no activity was started, for example after a refused PIN; a
        // different class fails too.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // setup() runs the activity through create, start, post-create and resume, and makes it
        // visible.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Starts the app from its launcher activity and returns the login screen. The state the app keeps
     * for the life of its process is cleared first, as each test is a fresh install, and the view
     * models' AsyncTasks run on the test thread (their results still arrive through the looper).
     */
    public static Activity start() throws Exception {
        Utils.allCategories = null;
        Utils.allBillName = null;
        // The field is set by reflection under the name "instance", so renaming that field breaks
        // this line only at run time.
        ReflectionHelpers.setStaticField(RunningBillRepository.class, "instance", null);
        AidlUtil.mBluetoothSocket = null;
        // Every AsyncTask now runs inline on the calling thread, so its background part is over
        // before execute() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Start.launch();
    }

    /** On the login screen: picks the user at the spinner's position (1 = the first user) and types the PIN. */
    public static void unlock(Activity login, int userPosition, String pin, String confirmPin) {
        ((Spinner) login.findViewById(R.id.spUsers)).setSelection(userPosition);
        ((EditText) login.findViewById(R.id.etUnLockPin)).setText(pin);
        // A null confirmPin leaves the confirmation field untouched, as for a returning user,
        // whose confirmation row StartTest shows as gone.
        if (confirmPin != null) {
            ((EditText) login.findViewById(R.id.etConfirmUnLockPin)).setText(confirmPin);
        }
        // 5001 ms clears the 5 s guard by 1 ms, so a second unlock in the same test, after a
        // refused PIN, is accepted as well.
        idle(5001);
        login.findViewById(R.id.btnUnlock).performClick();
        // Lets the click's posted work run, so that next() finds the started activity, if any.
        idle(100);
    }

    /** Starts the app and logs in as the default admin for the first time, with a new PIN. */
    public static <T extends Activity> T loginAsAdmin(Class<T> home) throws Exception {
        Activity login = start();
        // The same PIN typed twice is what a first login needs; StartTest shows that a differing
        // confirmation starts nothing.
        unlock(login, 1, "1234", "1234");
        return next(login, home);
    }

    /**
     * Logs in as admin and adds, through Category and item settings, Drinks with Mango Lassi at 20 (4 in
     * stock) and Lassi at 15 (5 in stock); flat tax 8 % and discount 5 %. Returns the home screen.
     */
    public static NavigationHomeActivity lassiShop() throws Exception {
        // The six strings are two name, price, stock triples, matching the Javadoc's Mango Lassi
        // 20 / 4 and Lassi 15 / 5.
        NavigationHomeActivity home = drinks("Mango Lassi", "20", "4", "Lassi", "15", "5");
        Utils.mPreferenceManager.setFlatTaxVal(8);
        Utils.mPreferenceManager.setFlatDiscountVal(5);
        // Runs home's onResume again, after the tax and discount are stored.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        return home;
    }

    /**
     * Logs in as admin and adds, through Category and item settings, Drinks with the items given as
     * name, price and amount in stock each; then back home. Returns the home screen.
     */
    public static NavigationHomeActivity drinks(String... items) throws Exception {
        NavigationHomeActivity home = loginAsAdmin(NavigationHomeActivity.class);
        drawer(home, R.id.category_item_settings);
        CategoryItemSettingsActivity settings = next(home, CategoryItemSettingsActivity.class);
        addCategory(settings, "Drinks");
        // Items are read in triples, so their count must be a multiple of three; otherwise items[i
        // + 1] or items[i + 2] throws.
        for (int i = 0; i < items.length; i += 3) {
            // Position 0 is Drinks, the only category added here; a null barcode skips the barcode
            // field and its wait.
            addItem(settings, 0, items[i], items[i + 1], items[i + 2], null);
        }
        // Robolectric does not bring home back by itself when settings finishes, so its onResume
        // is called directly.
        settings.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        return home;
    }

    /** Stores a user who is not admin, with the PIN and the rights (user_data) given. */
    public static void addUser(String name, String pin, String rights) throws Exception {
        Users user = new Users();
        user.setUser_name(name);
        user.setPassword(pin);
        user.setIs_admin("N");
        user.setUser_data(rights);
        // Stored straight through the database helper, without any screen.
        Utils.mDBHelper.createOrUpdate(user);
    }

    /** The dialog shown last, with its views. */
    public static Dialog dialog() {
        // Lets a dialog posted by the last click appear before it is looked up.
        idle(10);
        // This is the last dialog shown, which may already be closed or be the same one as before;
        // StartTest compares identities to tell that no new dialog appeared.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the text as typing would, firing the field's watchers; a wrong id gives null and a
     * NullPointerException.
     */
    public static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Lays out a RecyclerView so that its rows exist, and returns the row at the position. */
    public static View row(RecyclerView list, int position) {
        // Exact 1080 by 4000 pixels binds every row that fits in that height; a row below it has
        // no view holder, so the lookup returns null and itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** On the home screen: opens the drawer's item. */
    public static void drawer(Activity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle(10);
    }

    /** On the home screen: opens a new running bill under the name. */
    public static void newBill(Activity home, String name) {
        idle(2001);
        home.findViewById(R.id.addnewmenu).performClick();
        Dialog dialog = dialog();
        type(dialog, R.id.bill_name_et, name);
        dialog.findViewById(R.id.save_btn).performClick();
        idle(10);
    }

    /** On the home screen: taps the item tile at the position. */
    public static void tapItem(Activity home, int position) {
        // The tile is tapped on its total_item_ll view, not on the row as a whole.
        row(home.findViewById(R.id.rvAllItemDetails), position).findViewById(R.id.total_item_ll).performClick();
        idle(10);
    }

    /** On the home screen: opens the shown bill's checkout dialog. */
    public static Dialog checkout(Activity home) {
        idle(2001);
        home.findViewById(R.id.submit_bill).performClick();
        return dialog();
    }

    /** In Category and item settings: adds a category through its dialog. */
    public static void addCategory(CategoryItemSettingsActivity settings, String name) {
        settings.findViewById(R.id.btnAddCategory).performClick();
        Dialog dialog = dialog();
        type(dialog, R.id.category_name_et, name);
        dialog.findViewById(R.id.save_btn).performClick();
        idle(10);
    }

    /** In Category and item settings: adds an item to the category at the list position through its dialog. */
    public static void addItem(CategoryItemSettingsActivity settings, int categoryPosition, String name,
                               String price, String amount, String barcode) {
        // Each category row carries its own add-item button, so categoryPosition picks the
        // category the item goes into.
        row(settings.findViewById(R.id.category_rv), categoryPosition).findViewById(R.id.add_new_item).performClick();
        Dialog dialog = dialog();
        type(dialog, R.id.item_name_et, name);
        type(dialog, R.id.item_price_et, price);
        type(dialog, R.id.item_amount_et, amount);
        // Every item gets unit "pcs" and purchase unit price "1", whatever the caller passes.
        type(dialog, R.id.item_unit_et, "pcs");
        type(dialog, R.id.purchase_unit_price, "1");
        // Only a given barcode is typed, followed by a wait on the clock before saving.
        if (barcode != null) {
            type(dialog, R.id.barcode_input, barcode);
            idle(1100);
        }
        dialog.findViewById(R.id.save_btn).performClick();
        idle(10);
    }
}
