/*
 * Exercises the admin settings screen: each of its buttons opens the right screen, a full export
 * and import restores deleted bills, categories and items both into the same install and into a
 * fresh one, and store details with a logo are saved and shown on the login and splash screens.
 * Screens come up through the navigation menu, and file pickers and permission prompts are
 * answered by feeding results back into the activity through Robolectric's shadows. Native
 * graphics mode is on so photos are really encoded and decoded and their pixel sizes can be
 * checked.
 */
package com.evletix.smart.restaurant.sunmi.accountsub.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evletix.smart.restaurant.menu.categoryitemsettings.CategoryItemSettingsActivity;
import com.evletix.smart.restaurant.menu.settings.discount.activity.ActivityDiscount;
import com.evletix.smart.restaurant.menu.settings.item.activity.ItemDetailsActivity;
import com.evletix.smart.restaurant.menu.settings.tax.ActivityTax;
import com.evletix.smart.restaurant.menu.settings.users.activities.ActivityManageUsers;
import com.evletix.smart.restaurant.menu.utilities.DBHelper;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.ActivitySplash;
import com.evletix.smart.restaurant.sunmi.accountsub.models.AgencyDetails;
import com.google.android.material.navigation.NavigationView;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.Screens;
import com.smart.pos.sales.accounting.home.NavigationHomeActivity;
import com.smart.pos.sales.accounting.model.CategoryDetails;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.bill.BillDetails;
import com.smart.pos.sales.accounting.model.bill.BillItems;
import com.smart.pos.sales.accounting.model.bill.BillName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        // With no category yet, the item button only shows a dialog asking for one.
        ActivitySettings settings = openSettings();
        settings.findViewById(R.id.btnItem).performClick();
        assertEquals(settings.getString(R.string.please_add_category_first),
                ((TextView) Screens.dialog().findViewById(android.R.id.message)).getText().toString());
        open(settings, R.id.btnSetStoreDetails, ActivitySetStoreDetails.class);
        open(settings, R.id.btnBillConfig, ActivitySetReciptDetails.class);
        open(settings, R.id.btnManageUsers, ActivityManageUsers.class);
        open(settings, R.id.btnTaxSettings, ActivityTax.class);
        open(settings, R.id.btnDiscountSettings, ActivityDiscount.class);
        // Once a category exists, the item button opens the item screen.
        Screens.addCategory(open(settings, R.id.btnCategory, CategoryItemSettingsActivity.class), "Drinks");
        open(settings, R.id.btnItem, ItemDetailsActivity.class);
    }

    @Test
    public void deletedDataIsRestoredFromTheExportedBackupInTheSameOrAFreshInstall() throws Exception {
        NavigationHomeActivity home = Screens.loginAsAdmin(NavigationHomeActivity.class);
        Screens.drawer(home, R.id.category_item_settings);
        CategoryItemSettingsActivity catalog = Screens.next(home, CategoryItemSettingsActivity.class);
        Screens.addCategory(catalog, "Drinks");
        // One tap on Tea later makes the bill total read 2.0.
        Screens.addItem(catalog, 0, "Tea", "2", "10", null);
        // Resuming home makes it reload the new category and item before a bill is started.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Screens.newBill(home, "Table 1");
        Screens.tapItem(home, 0);
        ActivitySettings settings = openSettings(home);

        // export: the storage permission is asked for, and granted; a file where the backup's folder
        // goes stops the first one, which says so and claims no save
        File backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "pos_system_offline/allBackUp.txt");
        // Creates the folder above the backup's folder, then a plain file where the backup's own
        // folder should be.
        backup.getParentFile().getParentFile().mkdirs();
        assertTrue(backup.getParentFile().createNewFile());
        export(settings);
        assertEquals(settings.getString(R.string.could_not_save_the_file),
                ((TextView) Screens.dialog().findViewById(android.R.id.message)).getText().toString());
        assertNotEquals(settings.getString(R.string.data_has_been_saved), ShadowToast.getTextOfLatestToast());
        // With the blocking file gone, the second export writes the backup, and the item name
        // appears quoted in it.
        backup.getParentFile().delete();
        export(settings);
        assertTrue(new String(Files.readAllBytes(backup.toPath())).contains("\"Tea\""));

        // Deleting all bills clears the bill, bill line and bill name tables but leaves the
        // catalog.
        settings.findViewById(R.id.btnDeleteAllBill).performClick();
        yes();
        assertEquals(0, Utils.mDBHelper.getAll(BillDetails.class).size());
        assertEquals(0, Utils.mDBHelper.getAll(BillItems.class).size());
        assertEquals(0, Utils.mDBHelper.getAll(BillName.class).size());
        assertEquals(1, Utils.mDBHelper.getAll(CategoryDetails.class).size());
        settings.findViewById(R.id.btnDeleteCategoryNItem).performClick();
        yes();
        assertEquals(0, Utils.mDBHelper.getAll(CategoryDetails.class).size());
        assertEquals(0, Utils.mDBHelper.getAll(ItemDetails.class).size());

        // an import into the same install keeps each row's id: the bill keeps its line, the line its item
        importBackup(settings, backup);
        // The restored line still points at the restored item's id.
        assertEquals(Utils.mDBHelper.getAll(ItemDetails.class).get(0).getId(), Utils.mDBHelper.getAll(BillItems.class).get(0).getItem_id());
        // Logging in again shows the restored running bill with its one line and its total.
        Activity login = Screens.start();
        Screens.unlock(login, 1, "1234", null);
        home = Screens.next(login, NavigationHomeActivity.class);
        assertEquals("Table 1", ((TextView) home.findViewById(R.id.bill_name)).getText().toString());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.rvCurrentBilling)).getAdapter().getItemCount());
        assertEquals("2.0", ((TextView) home.findViewById(R.id.total_cost)).getText().toString());

        // the app is installed afresh: no database, no preferences
        Utils.mDBHelper.close();
        Context app = RuntimeEnvironment.getApplication();
        app.deleteDatabase(DBHelper.DB_NAME);
        app.getSharedPreferences("grameenphonePrefs", Context.MODE_PRIVATE).edit().clear().commit();
        // A new admin login builds the database and preferences again from nothing.
        home = Screens.loginAsAdmin(NavigationHomeActivity.class);
        settings = openSettings(home);
        // Importing into the fresh install brings back each table's rows, checked here by value.
        importBackup(settings, backup);
        assertEquals("Table 1", Utils.mDBHelper.getAll(BillDetails.class).get(0).getBill_name());
        assertEquals("Tea", Utils.mDBHelper.getAll(BillItems.class).get(0).getItem_name());
        assertEquals("Table 1", Utils.mDBHelper.getAll(BillName.class).get(0).getCategory_name());
        assertEquals("Tea", Utils.mDBHelper.getAll(ItemDetails.class).get(0).getItem_name());

        // the home screen offers the restored category, and a new bill and line keep the restored ones
        settings.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // The category list holds two entries after the import and resume.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rvAllCategoryName)).getAdapter().getItemCount());
        Screens.newBill(home, "Table 2");
        // A second bill and its line are added beside the restored ones; the counts of two show
        // that neither write replaced a restored row.
        home.findViewById(R.id.next_record).performClick();
        Screens.idle(10);
        Screens.tapItem(home, 0);
        assertEquals(2, Utils.mDBHelper.getAll(BillDetails.class).size());
        assertEquals(2, Utils.mDBHelper.getAll(BillItems.class).size());
    }

    @Test
    public void storeDetailsAreSavedAndTheLoginScreenShowsTheLogo() throws Exception {
        ActivitySettings settings = openSettings();
        ActivitySetStoreDetails store = open(settings, R.id.btnSetStoreDetails, ActivitySetStoreDetails.class);
        // The first logo is small, 40 by 30.
        pickLogo(store, 40, 30);
        // a second pick that cannot be read keeps the first logo
        store.findViewById(R.id.btnChangeLogo).performClick();
        // The picker answers with a file that does not exist; the view's bitmap from the first
        // pick must survive, not be recycled.
        shadowOf(store).receiveResult(shadowOf(store).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("/nonexistent/gone.jpg"))));
        assertFalse(((BitmapDrawable) ((ImageView) store.findViewById(R.id.store_dp)).getDrawable()).getBitmap().isRecycled());
        ((EditText) store.findViewById(R.id.etShopName)).setText("Corner Cafe");
        ((EditText) store.findViewById(R.id.edt_address1)).setText("1 Main St");
        ((EditText) store.findViewById(R.id.etPhone)).setText("555-0100");
        ((EditText) store.findViewById(R.id.etEmail)).setText("cafe@example.com");
        store.findViewById(R.id.btn_save_store_details).performClick();
        assertTrue(store.isFinishing());
        AgencyDetails saved = Utils.mDBHelper.getAll(AgencyDetails.class).get(0);
        assertEquals("Corner Cafe", saved.getAgency_name());
        assertEquals("1 Main St", saved.getAddress());
        assertEquals("555-0100", saved.getPhone());
        assertEquals("cafe@example.com", saved.getEmail());
        // The 40 pixel logo keeps its width, so a logo smaller than the view is not enlarged.
        assertEquals(40, Utils.StringToBitmap(saved.getLogo()).getWidth());

        // Reopening the store screen loads the saved row back into its fields.
        store = open(settings, R.id.btnSetStoreDetails, ActivitySetStoreDetails.class);
        assertEquals("Corner Cafe", ((EditText) store.findViewById(R.id.etShopName)).getText().toString());

        // a phone photo is scaled to the logo's 128 x 128 view, so the row stays readable
        pickLogo(store, 1600, 1200);
        // Saving again replaces the first logo with the large one; the name is kept.
        store.findViewById(R.id.btn_save_store_details).performClick();
        store = open(settings, R.id.btnSetStoreDetails, ActivitySetStoreDetails.class);
        assertEquals("Corner Cafe", ((EditText) store.findViewById(R.id.etShopName)).getText().toString());

        Activity login = Screens.start();
        Bitmap logo = ((BitmapDrawable) ((ImageView) login.findViewById(R.id.imgLogo)).getDrawable()).getBitmap();
        // Scaled to fit 128 wide, 1600 by 1200 keeps its 4:3 shape: 1600 / 128 = 12.5, and 1200 /
        // 12.5 = 96.
        assertEquals(128, logo.getWidth());
        assertEquals(96, logo.getHeight());
        // the splash shows it too, zooming (frames come as the clock moves, so that setup() ends)
        ShadowChoreographer.setPaused(true);
        ImageView splash = Robolectric.buildActivity(ActivitySplash.class).setup().get().findViewById(R.id.imageViewb);
        assertEquals(128, ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth());
        // The splash starts an animation on the logo.
        assertNotNull(splash.getAnimation());
        // Clearing the animation stops it from asking for more frames.
        splash.clearAnimation();
    }

    /**
     * Logs in as admin first, then opens settings from that home screen.
     */
    private static ActivitySettings openSettings() throws Exception {
        return openSettings(Screens.loginAsAdmin(NavigationHomeActivity.class));
    }

    private static ActivitySettings openSettings(NavigationHomeActivity home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        ActivitySettings settings = Screens.next(home, ActivitySettings.class);
        Screens.idle(10);
        assertTrue(settings.findViewById(R.id.llAdminSettings).isShown());
        return settings;
    }

    /**
     * Clicks a settings button and returns the activity it started, built by Screens.next, so
     * callers can keep driving it.
     */
    private static <T extends Activity> T open(ActivitySettings settings, int button, Class<T> screen) {
        settings.findViewById(button).performClick();
        return Screens.next(settings, screen);
    }

    /** Picks, as the gallery hands it back, a photo of the size: random pixels, as a camera's noise. */
    private static void pickLogo(ActivitySetStoreDetails store, int width, int height) throws Exception {
        // Each pixel is a random colour with the alpha byte forced to opaque; seed 1 makes every
        // run draw the same picture.
        int[] pixels = new int[width * height];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt();
        }
        // Written as a quality-90 JPEG to a temporary file, which the picker result then hands
        // over as a file Uri.
        File photo = File.createTempFile("logo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        store.findViewById(R.id.btnChangeLogo).performClick();
        // The activity asked for a result; that same intent is answered with OK and the photo.
        Intent picker = shadowOf(store).getNextStartedActivityForResult().intent;
        shadowOf(store).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Exports all data through its button, the storage permission being asked for and granted. */
    private static void export(ActivitySettings settings) {
        settings.findViewById(R.id.btnExportAll).performClick();
        // Answers the request the button just made with the permissions it asked for;
        // PERMISSION_GRANTED is 0, so all four results read as granted.
        String[] asked = shadowOf(settings).getLastRequestedPermission().requestedPermissions;
        settings.onRequestPermissionsResult(shadowOf(settings).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, 0, 0});
    }

    /** Imports the backup file as the file picker hands it back. */
    private static void importBackup(ActivitySettings settings, File backup) {
        settings.findViewById(R.id.btnImportAll).performClick();
        // The import button starts a picker for a result, answered here with the backup file.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
    }

    /**
     * Confirms the latest dialog with its positive button and lets the deletion run.
     */
    private static void yes() {
        Dialog dialog = Screens.dialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(10);
    }
}
