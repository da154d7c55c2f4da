/*
 * Robolectric tests that drive the real screens through the Screens helper. They log in and open
 * screens from the drawer or the settings, then click views and type into dialogs. They answer
 * camera and gallery requests with prepared activity results, and they check rows read back
 * through Utils.mDBHelper and values held in Utils.mPreferenceManager. Most tests begin with
 * settings(), which logs in as admin, keeps the home activity in the field home and opens the
 * category and item settings screen. Screens.idle lets queued work run before views or rows are
 * checked.
 */
package com.evletix.smart.restaurant.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evletix.smart.restaurant.menu.categoryitemsettings.CategoryItemSettingsActivity;
import com.evletix.smart.restaurant.menu.settings.category.activities.CategoryDetailsActivity;
import com.evletix.smart.restaurant.menu.settings.discount.activity.ActivityDiscount;
import com.evletix.smart.restaurant.menu.settings.item.activity.ItemDetailsActivity;
import com.evletix.smart.restaurant.menu.settings.tax.ActivityTax;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.settings.ActivitySettings;
import com.google.android.material.navigation.NavigationView;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.Screens;
import com.smart.pos.sales.accounting.home.NavigationHomeActivity;
import com.smart.pos.sales.accounting.model.CategoryDetails;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.bill.BillItems;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryLogModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Category and item settings, the item list screen, tax and discount. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Set by settings() and by the rights test; itemScreenFromSettings and the tax test use it
     * later, so they must call settings() first.
     */
    private NavigationHomeActivity home;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void itemIsAddedWithATypedBarcodeEditedWithAScannedOneAndDeleted() throws Exception {
        // Creates a category and then an item in category row 0 through the dialogs, and reads
        // back the first stored ItemDetails.
        CategoryItemSettingsActivity settings = settings();
        Screens.addCategory(settings, "Drinks");
        Screens.addItem(settings, 0, "Tea", "2.5", "10", "111");
        ItemDetails tea = Utils.mDBHelper.getAll(ItemDetails.class).get(0);
        assertEquals("Drinks/Tea/2.5/10/111", tea.getCategory_name() + "/" + tea.getItem_name() + "/"
                + tea.getItem_price() + "/" + tea.getItem_amount() + "/" + tea.getItem_barcode());
        // Saving a new item also writes an inventory log row for the item's id, of type Add
        // Purchase, with amount 10 and unit price 1.0.
        InventoryLogModel log = Utils.mDBHelper.getAll(InventoryLogModel.class).get(0);
        assertEquals(tea.getId() + "/Add Purchase/10/1.0", log.getItem_id() + "/" + log.getInventory_type() + "/"
                + log.getItem_amount() + "/" + log.getItem_unit_price());

        // editItem taps the first tile of the first category and returns the edit dialog that
        // opens.
        Dialog dialog = editItem(settings);
        // The barcode icon starts a scan request; scan answers it, and the field then holds 222 in
        // place of the typed 111.
        dialog.findViewById(R.id.item_image_bc_iv).performClick();
        scan(settings, "222");
        assertEquals("222", ((EditText) dialog.findViewById(R.id.barcode_input)).getText().toString());
        // a 200 x 100 picture from the gallery
        dialog.findViewById(R.id.item_image_iv).performClick();
        // The gallery request is taken from the shadow's queue and answered with a content Uri.
        // The Uri's stream, registered just before, holds the PNG bytes of a blank 200 x 100
        // bitmap.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://media/tea.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(settings.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // a second pick that is cancelled keeps the first picture
        dialog.findViewById(R.id.item_image_iv).performClick();
        // A RESULT_CANCELED answer with no data must not clear the picture chosen before.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Screens.type(dialog, R.id.item_price_et, "3");
        dialog.findViewById(R.id.save_btn).performClick();
        tea = Utils.mDBHelper.getAll(ItemDetails.class).get(0);
        // Price 3 was typed, so it reads back as the double 3.0.
        assertEquals("3.0/222", tea.getItem_price() + "/" + tea.getItem_barcode());
        Bitmap image = Utils.byteArrayToBitmap(tea.getItem_image());
        // Only the ratio is checked, so the stored picture may be scaled: 200 / 100 = 2.0, within
        // 0.05.
        assertEquals(2.0, (double) image.getWidth() / image.getHeight(), 0.05);

        // Deleting from the same edit dialog removes the only item.
        editItem(settings).findViewById(R.id.delete_btn).performClick();
        assertTrue(Utils.mDBHelper.getAll(ItemDetails.class).isEmpty());
    }

    @Test
    public void itemWithoutAPurchasePriceIsStoredOnlyOnceThePriceIsGiven() throws Exception {
        CategoryItemSettingsActivity settings = settings();
        Screens.addCategory(settings, "Drinks");
        categoryRow(settings).findViewById(R.id.add_new_item).performClick();
        Dialog dialog = Screens.dialog();
        Screens.type(dialog, R.id.item_name_et, "Tea");
        Screens.type(dialog, R.id.item_price_et, "2");
        Screens.type(dialog, R.id.item_amount_et, "5");
        dialog.findViewById(R.id.save_btn).performClick();
        // No row yet: without a purchase unit price the dialog refused to save and stayed open,
        // which is why the same dialog is saved again below.
        assertTrue(Utils.mDBHelper.getAll(ItemDetails.class).isEmpty());
        Screens.type(dialog, R.id.purchase_unit_price, "1");
        dialog.findViewById(R.id.save_btn).performClick();
        // Exactly one row after the second save, so the refused attempt stored nothing.
        assertEquals(1, Utils.mDBHelper.getAll(ItemDetails.class).size());
    }

    @Test
    public void scrolledRowsShowTheirOwnItemsAndPicturesWithOneDivider() throws Exception {
        CategoryItemSettingsActivity settings = settings();
        Screens.addCategory(settings, "Drinks");
        // Drinks holds 19 items, the first with a picture; Soup holds one, the other categories none
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (int i = 0; i < 20; i++) {
            ItemDetails item = new ItemDetails();
            item.setCategory_name(i < 19 ? "Drinks" : "Soup");
            item.setItem_name("Tea " + i);
            // Only item 0 gets PNG bytes; the others have a null image and must show the
            // placeholder.
            item.setItem_image(i == 0 ? png.toByteArray() : null);
            // Written straight to the database, not through the dialogs.
            Utils.mDBHelper.createOrUpdate(item);
        }
        for (String name : new String[]{"Soup", "Food", "Fruit", "Bread", "Cake"}) {
            Screens.addCategory(settings, name);
        }
        RecyclerView items = categoryRow(settings).findViewById(R.id.item_rv);
        for (int step = 0; step < 20; step++) {
            // Twenty steps of 120 px, 2400 px in all, move the inner row well past item 0, so the
            // tiles now on screen show later items.
            items.scrollBy(120, 0);
        }
        // Every visible tile must show the placeholder, so item 0's picture did not carry over to
        // a reused view.
        for (int i = 0; i < items.getChildCount(); i++) {
            assertEquals(settings.getDrawable(R.drawable.no_image_agailable).getConstantState(),
                    ((ImageView) items.getChildAt(i).findViewById(R.id.item_image)).getDrawable().getConstantState());
        }
        // the category list one short row high, scrolled down, up and down again
        RecyclerView list = settings.findViewById(R.id.category_rv);
        // Measured and laid out by hand at 1080 x 60 px so that little more than one row fits and
        // scrolling forces rows to be rebound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60);
        for (int step = 0; step < 90; step++) {
            // Steps 0 to 29 scroll down by 30 px, steps 30 to 59 scroll up and steps 60 to 89
            // scroll down again: 900 px each way.
            list.scrollBy(0, step < 30 || step >= 60 ? 30 : -30);
            for (int i = 0; i < list.getChildCount(); i++) {
                String name = ((TextView) list.getChildAt(i).findViewById(R.id.categoryName)).getText().toString();
                RecyclerView rowItems = list.getChildAt(i).findViewById(R.id.item_rv);
                // Each visible row's inner list must hold the items of the category its name
                // shows, 19 for Drinks, 1 for Soup and none for the rest; a row with no adapter
                // counts as none.
                assertEquals(name, name.equals("Drinks") ? 19 : name.equals("Soup") ? 1 : 0,
                        rowItems.getAdapter() == null ? 0 : rowItems.getAdapter().getItemCount());
                // At most one decoration, so rebinding a row does not add another divider each
                // time.
                assertTrue(name, rowItems.getItemDecorationCount() <= 1);
            }
        }
    }

    @Test
    public void renamedCategoryKeepsItsItemsAndDeletingItAsksFirstAndTakesThemAlong() throws Exception {
        CategoryItemSettingsActivity settings = settings();
        Screens.addCategory(settings, "Drinks");
        Screens.addCategory(settings, "Food");
        // The item goes into category row 0, Drinks, and the null means no barcode.
        Screens.addItem(settings, 0, "Tea", "2.5", "10", null);

        categoryRow(settings).findViewById(R.id.edit_cat_name).performClick();
        Dialog dialog = Screens.dialog();
        Screens.type(dialog, R.id.category_name_et, "Beverages");
        dialog.findViewById(R.id.save_btn).performClick();
        assertEquals("Beverages", Utils.mDBHelper.getAll(CategoryDetails.class).get(0).getCategory_name());
        // The rename reaches the item's category_name as well, since items refer to their category
        // by name.
        assertEquals("Beverages", Utils.mDBHelper.getAll(ItemDetails.class).get(0).getCategory_name());
        categoryRow(settings).findViewById(R.id.add_new_item).performClick();
        // The spinner holds one entry more than there are categories: 3 with two categories here,
        // and 2 after one is deleted below.
        assertEquals(3, ((Spinner) Screens.dialog().findViewById(R.id.category_name_et)).getCount());
        Screens.dialog().cancel();

        // Tapping the name opens the category dialog, and its delete button opens a second
        // confirmation dialog instead of deleting at once.
        categoryRow(settings).findViewById(R.id.categoryName).performClick();
        Screens.dialog().findViewById(R.id.delete_btn).performClick();
        Dialog ask = Screens.dialog();
        assertEquals(settings.getString(R.string.are_you_sure_you_wana_delete_category),
                ((TextView) ask.findViewById(R.id.genaral_message)).getText().toString());
        ask.findViewById(R.id.yesbtn).performClick();
        // idle(10) lets queued work run before the store is read.
        Screens.idle(10);
        assertEquals(1, Utils.mDBHelper.getAll(CategoryDetails.class).size());
        // Tea belonged to the deleted category, so it was deleted with it, and one category is
        // left.
        assertTrue(Utils.mDBHelper.getAll(ItemDetails.class).isEmpty());
        // a new item is offered the remaining category only
        categoryRow(settings).findViewById(R.id.add_new_item).performClick();
        assertEquals(2, ((Spinner) Screens.dialog().findViewById(R.id.category_name_et)).getCount());
    }

    @Test
    public void userWithoutTheCatalogueRightsIsRefused() throws Exception {
        Screens.loginAsAdmin(NavigationHomeActivity.class);
        // may open the settings and set discounts, may not edit categories or items, nor set taxes
        Screens.addUser("cook", "5678", "1,0,0,0,0,0,1,0,");
        Activity login = Screens.start();
        // Logs in as cook with the PIN 5678 given to addUser.
        Screens.unlock(login, 2, "5678", null);
        home = Screens.next(login, NavigationHomeActivity.class);
        Screens.drawer(home, R.id.category_item_settings);
        CategoryItemSettingsActivity settings = Screens.next(home, CategoryItemSettingsActivity.class);
        // The tax button is hidden outright, while the missing category right is checked only on
        // click.
        assertEquals(View.GONE, settings.findViewById(R.id.btnTaxSettings).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btnDiscountSettings).getVisibility());
        // The latest dialog before the click; if it is still the latest afterwards, the click
        // opened none.
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.btnAddCategory).performClick();
        assertEquals(settings.getString(R.string.you_dont_have_previllage_contact_with_admin), ShadowToast.getTextOfLatestToast());
        assertTrue(before == Screens.dialog());
    }

    @Test
    public void categoryScreenListsFiltersAddsAndRenames() throws Exception {
        Screens.loginAsAdmin(NavigationHomeActivity.class);
        CategoryDetailsActivity screen = Robolectric.buildActivity(CategoryDetailsActivity.class).setup().get();
        // With no category stored, the empty view is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
        for (String name : new String[]{"Drinks", "Food"}) {
            screen.findViewById(R.id.btnAddCategory).performClick();
            Dialog dialog = Screens.dialog();
            Screens.type(dialog, R.id.category_name_et, name);
            dialog.findViewById(R.id.save_btn).performClick();
        }
        RecyclerView list = screen.findViewById(R.id.lvCategoryList);
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.filter_by_et)).setText("FOO");
        // Screens.filtered lets the filter run; FOO matches Food, so matching ignores case.
        Screens.filtered();
        assertEquals(1, list.getAdapter().getItemCount());
        // Row 0 of the filtered list is Food, and tapping it opens the edit dialog filled with
        // that name.
        Screens.row(list, 0).findViewById(R.id.total_item).performClick();
        Dialog dialog = Screens.dialog();
        assertEquals("Food", ((EditText) dialog.findViewById(R.id.category_name_et)).getText().toString());
        Screens.type(dialog, R.id.category_name_et, "Meals");
        dialog.findViewById(R.id.save_btn).performClick();
        // The rename keeps the row order: Drinks first, then Meals in Food's place.
        assertEquals("Drinks/Meals", Utils.mDBHelper.getAll(CategoryDetails.class).get(0).getCategory_name()
                + "/" + Utils.mDBHelper.getAll(CategoryDetails.class).get(1).getCategory_name());
        // Two rows again while the filter field still reads FOO, so a save reloads the full list.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void itemScreenFromSettingsAddsEditsAndDeletes() throws Exception {
        CategoryItemSettingsActivity categories = settings();
        Screens.addCategory(categories, "Drinks");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Uses the home kept by settings() to open the general settings through the drawer, and
        // from there the item screen.
        ActivitySettings settings = Screens.next(home, ActivitySettings.class);
        settings.findViewById(R.id.btnItem).performClick();
        ItemDetailsActivity items = Screens.next(settings, ItemDetailsActivity.class);
        // with no item stored yet, the filter takes typing
        ((EditText) items.findViewById(R.id.filter_by_et)).setText("T");

        items.findViewById(R.id.btnAddCategory).performClick();
        // fillItem picks spinner position 1, which saves as Drinks, and types price 2, amount 5
        // and barcode 333.
        Dialog dialog = fillItem(Screens.dialog(), "Tea", "333");
        // a missing amount is asked for, and a price that is no number is refused with a message
        Screens.type(dialog, R.id.item_amount_et, "");
        dialog.findViewById(R.id.save_btn).performClick();
        // An empty amount sets an error on its own field, and nothing is saved.
        assertEquals(items.getString(R.string.please_fill), String.valueOf(((EditText) dialog.findViewById(R.id.item_amount_et)).getError()));
        Screens.type(dialog, R.id.item_amount_et, "5");
        Screens.type(dialog, R.id.item_price_et, ".");
        dialog.findViewById(R.id.save_btn).performClick();
        // The refusal comes as a separate dialog, read through android.R.id.message.
        assertEquals(items.getString(R.string.something_went_wrong),
                ((TextView) Screens.dialog().findViewById(android.R.id.message)).getText().toString());
        Screens.type(dialog, R.id.item_price_et, "2");
        dialog.findViewById(R.id.save_btn).performClick();
        ItemDetails tea = Utils.mDBHelper.getAll(ItemDetails.class).get(0);
        // Stored with the spinner's category, the typed name and the typed barcode.
        assertEquals("Drinks/Tea/333", tea.getCategory_name() + "/" + tea.getItem_name() + "/" + tea.getItem_barcode());

        RecyclerView list = items.findViewById(R.id.lvCategoryList);
        Screens.row(list, 0).findViewById(R.id.total_item).performClick();
        dialog = Screens.dialog();
        dialog.findViewById(R.id.item_image_bc_iv).performClick();
        scan(items, "444");
        // As on the category settings screen, the scanned 444 replaces 333 in the open dialog.
        assertEquals("444", ((EditText) dialog.findViewById(R.id.barcode_input)).getText().toString());
        // a picture, then one that cannot be read: the first stays shown
        File picture = File.createTempFile("tea", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // First a real 20 x 10 PNG file, then a path that does not exist.
        for (File file : new File[]{picture, new File(picture + ".gone")}) {
            dialog.findViewById(R.id.item_image_iv).performClick();
            shadowOf(items).receiveResult(shadowOf(items).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(file)));
        }
        // The shown bitmap is not recycled, so the failed read left the first picture in place and
        // usable.
        assertFalse(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.item_image_iv)).getDrawable()).getBitmap().isRecycled());
        dialog.findViewById(R.id.save_btn).performClick();
        assertEquals("444", Utils.mDBHelper.getAll(ItemDetails.class).get(0).getItem_barcode());

        // a new item does not take the barcode of the one edited before
        items.findViewById(R.id.btnAddCategory).performClick();
        fillItem(Screens.dialog(), "Cake", null).findViewById(R.id.save_btn).performClick();
        // Cake was saved without a barcode and stores an empty string, not the 444 of the item
        // edited before it.
        assertEquals("", Utils.mDBHelper.getAll(ItemDetails.class).get(1).getItem_barcode());
        // the filter matches the category name
        ((EditText) items.findViewById(R.id.filter_by_et)).setText("Food");
        Screens.filtered();
        // Neither item's name nor its category contains Food, so nothing is listed.
        assertEquals(0, list.getAdapter().getItemCount());
        ((EditText) items.findViewById(R.id.filter_by_et)).setText("drin");
        Screens.filtered();
        // drin matches Drinks whatever the case, so both items show.
        assertEquals(2, list.getAdapter().getItemCount());

        Screens.row(list, 0).findViewById(R.id.total_item).performClick();
        Screens.dialog().findViewById(R.id.delete_btn).performClick();
        // The first row is deleted from its dialog, leaving one item.
        assertEquals(1, Utils.mDBHelper.getAll(ItemDetails.class).size());
    }

    @Test
    public void taxAndDiscountAreSetFlatOrPerItemAndSaved() throws Exception {
        CategoryItemSettingsActivity settings = settings();
        Screens.addCategory(settings, "Drinks");
        Screens.addCategory(settings, "Food");
        Screens.addCategory(settings, "Snacks");
        // Tea at 2.5 with amount 10 goes into Drinks and Cake at 4 with amount 5 into Food; Snacks
        // stays empty.
        Screens.addItem(settings, 0, "Tea", "2.5", "10", null);
        Screens.addItem(settings, 1, "Cake", "4", "5", null);

        settings.findViewById(R.id.btnTaxSettings).performClick();
        ActivityTax tax = Screens.next(settings, ActivityTax.class);
        ((SeekBar) tax.findViewById(R.id.progressSeekBar)).setProgress(125);
        // the flat 12.5 % stays when the screen is opened again
        tax.finish();
        settings.findViewById(R.id.btnTaxSettings).performClick();
        tax = Screens.next(settings, ActivityTax.class);
        SeekBar bar = tax.findViewById(R.id.progressSeekBar);
        // Progress counts tenths of a percent: 125 is 12.5, which is also the stored flat tax
        // value.
        assertEquals(125, bar.getProgress());
        assertEquals(12.5f, Utils.mPreferenceManager.getFlatTaxVal(), 0);
        // per item: the first item is picked; 10 % on Tea, saved when Cake is picked
        tax.findViewById(R.id.switch_flat_value).performClick();
        // Progress 100 is 10 %, so the value shown for Tea becomes 2.5 + 0.25 = 2.75.
        bar.setProgress(100);
        assertEquals("2.75", ((TextView) tax.findViewById(R.id.value_after_discount_tv)).getText().toString());
        RecyclerView items = tax.findViewById(R.id.rvAllItemDetails);
        // Picking row 1 after Tea's value changed asks whether to save; yes stores the 10 % for
        // Tea.
        Screens.row(items, 1).findViewById(R.id.total_item_ll).performClick();
        Screens.dialog().findViewById(R.id.yesbtn).performClick();
        // a name search lists the items that hold it
        ((EditText) tax.findViewById(R.id.item_name_search)).setText("ak");
        // idle(1100) lets the search run; only Cake contains ak.
        Screens.idle(1100);
        assertEquals(1, items.getAdapter().getItemCount());
        ((EditText) tax.findViewById(R.id.item_name_search)).setText("");
        // The search is cleared the same way before the category taps.
        Screens.idle(1100);
        // a category shows its items only, is marked, and its first item is picked, also after an
        // empty category cleared the panel
        RecyclerView categories = tax.findViewById(R.id.rvAllCategoryName);
        // The tap on row 3 empties the item panel, and the tap on row 2 must fill it again and
        // mark that row.
        Screens.row(categories, 3).findViewById(R.id.total_item).performClick();
        Screens.row(categories, 2).findViewById(R.id.total_item).performClick();
        assertEquals(tax.getDrawable(R.drawable.home_category_selected).getConstantState(),
                Screens.row(categories, 2).findViewById(R.id.category_name).getBackground().getConstantState());
        assertEquals(1, items.getAdapter().getItemCount());
        // Row 2 lists Cake alone, and the picked Cake shows its price 4.0 as the current value.
        assertEquals("4.0", ((TextView) tax.findViewById(R.id.current_value_tv)).getText().toString());
        // picking untouched Cake again asks nothing; 7 % on Cake is saved on the next pick
        Dialog before = Screens.dialog();
        Screens.row(items, 0).findViewById(R.id.total_item_ll).performClick();
        // The latest dialog is unchanged, so picking an item with no change asked nothing.
        assertTrue(before == Screens.dialog());
        // Progress 70 is 7 %; row 0 is picked again below so that the value is saved.
        bar.setProgress(70);
        Screens.row(items, 0).findViewById(R.id.total_item_ll).performClick();
        Screens.dialog().findViewById(R.id.yesbtn).performClick();
        assertEquals(0.25, item("Tea").getTax_amount(), 1e-9);
        // Saved as amounts per unit, not as percentages: 2.5 × 10 % = 0.25 for Tea and 4 × 7 % =
        // 0.28 for Cake.
        assertEquals(0.28, item("Cake").getTax_amount(), 1e-9);
        // Switching to per item turned the flat tax off.
        assertTrue(!Utils.mPreferenceManager.getFlatTax());
        // opened again, the taxed items are passed through untouched without a question
        tax.finish();
        settings.findViewById(R.id.btnTaxSettings).performClick();
        items = Screens.next(settings, ActivityTax.class).findViewById(R.id.rvAllItemDetails);
        before = Screens.dialog();
        Screens.row(items, 1).findViewById(R.id.total_item_ll).performClick();
        Screens.row(items, 0).findViewById(R.id.total_item_ll).performClick();
        // Neither pick opened a dialog, since nothing changed after the screen opened.
        assertTrue(before == Screens.dialog());

        settings.findViewById(R.id.btnDiscountSettings).performClick();
        ActivityDiscount discount = Screens.next(settings, ActivityDiscount.class);
        bar = discount.findViewById(R.id.progressSeekBar);
        // Progress 50 is a flat 5 % discount, as the preference check confirms.
        bar.setProgress(50);
        assertEquals(5f, Utils.mPreferenceManager.getFlatDiscountVal(), 0);
        discount.findViewById(R.id.switch_flat_value).performClick();
        // After the switch to per item, 200 is 20 %; picking row 1 and answering yes saves it for
        // Tea: 2.5 × 20 % = 0.5.
        bar.setProgress(200);
        Screens.row(discount.findViewById(R.id.rvAllItemDetails), 1).findViewById(R.id.total_item_ll).performClick();
        Screens.dialog().findViewById(R.id.yesbtn).performClick();
        assertEquals(0.5, item("Tea").getDiscount_amount(), 1e-9);
        Screens.row(discount.findViewById(R.id.rvAllCategoryName), 3).findViewById(R.id.total_item).performClick();
        Screens.row(discount.findViewById(R.id.rvAllCategoryName), 2).findViewById(R.id.total_item).performClick();
        // After the empty category and then row 2 are tapped, the current value again shows Cake's
        // price 4.0.
        assertEquals("4.0", ((TextView) discount.findViewById(R.id.current_value_tv)).getText().toString());
        // The per-item discount turned the flat discount off.
        assertTrue(!Utils.mPreferenceManager.getFlatDiscount());

        // a sale on the home screen takes Tea's own tax and discount
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Screens.idle(2001);
        home.findViewById(R.id.addnewmenu).performClick();
        Dialog bill = Screens.dialog();
        Screens.type(bill, R.id.bill_name_et, "Table 1");
        // Creates the bill Table 1 through the new-bill dialog.
        bill.findViewById(R.id.save_btn).performClick();
        Screens.idle(10);
        Screens.row(home.findViewById(R.id.rvAllItemDetails), 0).findViewById(R.id.total_item_ll).performClick();
        Screens.idle(10);
        BillItems line = Utils.mDBHelper.getAll(BillItems.class).get(0);
        // The bill line takes Tea's own tax 0.25 and discount 0.5, not the flat 12.5 % or 5 %.
        assertEquals("Tea 0.25 0.5", line.getItem_name() + " " + line.getTax_amount() + " " + line.getDiscount_amount());
    }

    private CategoryItemSettingsActivity settings() throws Exception {
        // Logs in as admin afresh on each call and keeps the home activity in home for later
        // drawer and resume steps.
        home = Screens.loginAsAdmin(NavigationHomeActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.category_item_settings, 0);
        return Screens.next(home, CategoryItemSettingsActivity.class);
    }

    private static View categoryRow(CategoryItemSettingsActivity settings) {
        // Always row 0 of the category list, the first category added.
        return Screens.row(settings.findViewById(R.id.category_rv), 0);
    }

    private static Dialog editItem(CategoryItemSettingsActivity settings) {
        RecyclerView items = categoryRow(settings).findViewById(R.id.item_rv);
        // The first tile in the first category's inner item list.
        Screens.row(items, 0).findViewById(R.id.total_item_ll).performClick();
        return Screens.dialog();
    }

    /** The camera's part: zxing's capture screen answers the scan request with the code read. */
    private static void scan(Activity screen, String code) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        Screens.idle(10);
    }

    /**
     * Selects spinner position 1, which is Drinks in these tests, and types price 2 and amount 5.
     * A barcode is typed only when one is given, followed by idle(1100).
     */
    private static Dialog fillItem(Dialog dialog, String name, String barcode) {
        ((Spinner) dialog.findViewById(R.id.category_name_et)).setSelection(1);
        Screens.type(dialog, R.id.item_name_et, name);
        Screens.type(dialog, R.id.item_price_et, "2");
        Screens.type(dialog, R.id.item_amount_et, "5");
        if (barcode != null) {
            Screens.type(dialog, R.id.barcode_input, barcode);
            Screens.idle(1100);
        }
        return dialog;
    }

    private static ItemDetails item(String name) throws Exception {
        // Takes the first row the helper returns for the name, so it fails when none is stored.
        return Utils.mDBHelper.getItemDetailsByItemName(ItemDetails.class, name).get(0);
    }
}
