package com.smart.pos.sales.accounting.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.evletix.smart.restaurant.menu.inventory.activity.ItemInventoryActivity;
import com.evletix.smart.restaurant.sunmi.accountsub.settings.ActivitySetReciptDetails;
import com.smart.pos.sales.accounting.Printer;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.Screens;
import com.smart.pos.sales.accounting.billreport.BillReportActivity;
import com.smart.pos.sales.accounting.home.NavigationHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The printouts, read back as ESC/POS bytes; each text line is sent as a raster. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintoutTest {

    private NavigationHomeActivity home;

    @Before
    public void loginWithTeaAndAPrinter() throws Exception {
        home = Screens.drinks("Tea", "10", "9");
        Printer.connect(home);
    }

    @Test
    public void theCheckoutReceiptPrintsTheModulesSetInTheReceiptSettingsAndTheLogo() throws Exception {
        Screens.drawer(home, R.id.print_management);
        ActivitySetReciptDetails receipt = Screens.next(home, ActivitySetReciptDetails.class);
        ((EditText) receipt.findViewById(R.id.etHeaderOne)).setText("Cafe");
        ((EditText) receipt.findViewById(R.id.etFooterOne)).setText("Thanks");
        ((EditText) receipt.findViewById(R.id.etCurrency)).setText("$");
        // a 400 x 400 black logo from the gallery
        receipt.findViewById(R.id.btnChangeReceiptImage).performClick();
        Intent pick = shadowOf(receipt).getNextStartedActivity();
        Uri logo = Uri.parse("content://media/logo.png");
        shadowOf(receipt.getContentResolver()).registerInputStream(logo, new ByteArrayInputStream(blackPng()));
        shadowOf(receipt).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(logo));
        ((CheckBox) receipt.findViewById(R.id.cbPrintLogo)).setChecked(true);
        // keeps bill_name (S), item list (M) and total_bill (XL), and drags total_bill to the top
        RecyclerView modules = receipt.findViewById(R.id.rvPrinterModules);
        for (int i = 0; i < 11; i++) {
            ((CheckBox) Screens.row(modules, i).findViewById(R.id.should_print_cv)).setChecked(i == 0 || i == 2 || i == 3);
        }
        ((Spinner) Screens.row(modules, 0).findViewById(R.id.spinner)).setSelection(0);
        ((Spinner) Screens.row(modules, 3).findViewById(R.id.spinner)).setSelection(3);
        drag(modules, 3, 0);
        receipt.findViewById(R.id.btn_save_receipt_details).performClick();

        Screens.newBill(home, "Table 1");
        Screens.tapItem(home, 0);
        Screens.tapItem(home, 0);
        Screens.checkout(home).findViewById(R.id.print_btn).performClick();

        String out = Printer.text();
        // the logo, scaled on its pick to the 120 x 120 view, is one raster of 15 bytes a row (GS v 0 0f 00 78 00)
        String raster = "\u001ba\u0001\u001dv0\u0000\u000f\u0000\u0078\u0000" + "\u00ff".repeat(15 * 120);
        assertEquals(Printer.line("Cafe\n", 3, 1) + "\n" + raster
                + Printer.line("Total bill : 20.0 $", 4, 0) + Printer.line("Bill name:Table 1", 1, 0)
                + Printer.line("Item name Item price Price \n", 2, 0) + Printer.line("Tea 10.0x2 20.0", 2, 0)
                + Printer.line("\nThanks", 3, 1) + "\n\n\n", out);
    }

    @Test
    public void theOrderSlipOfABillLineIsPlainText() throws Exception {
        Screens.newBill(home, "Table 1");
        Screens.tapItem(home, 0);
        Screens.row(home.findViewById(R.id.rvCurrentBilling), 0).findViewById(R.id.item_image_print).performClick();

        String out = Printer.text();
        assertTrue(out, out.startsWith("Bill name :Table 1\nItem name : Tea\nQuantity : 1\nDate : "));
        // then barcode height 162 (GS h) and module width 2 (GS w)
        assertTrue(out, out.endsWith("\n\n\n \u001dh\u00a2\u001dw\u0002"));
    }

    @Test
    public void theStockListPrintsEachItemWithItsAmount() throws Exception {
        Screens.drawer(home, R.id.inventory_management);
        Screens.next(home, ItemInventoryActivity.class).findViewById(R.id.print_btn).performClick();

        String out = Printer.text();
        assertEquals(Printer.line("\n", 3, 1) + "\n" + Printer.line("Item name : Quantity remaining", 2, 1)
                + Printer.line("Tea : 9", 1, 1) + Printer.line("", 3, 1) + "\n\n\n", out);
    }

    @Test
    public void theReprintCarriesTheBillLinesBeforeTheTotal() throws Exception {
        Screens.newBill(home, "Table 1");
        Screens.tapItem(home, 0);
        Screens.tapItem(home, 0);
        Screens.checkout(home).findViewById(R.id.print_btn).performClick();
        Printer.text();

        Screens.drawer(home, R.id.export_bill);
        BillReportActivity report = Screens.next(home, BillReportActivity.class);
        Screens.idle(100);
        Screens.row(report.findViewById(R.id.lvUserCollectionList), 0).findViewById(R.id.total_item).performClick();
        Screens.dialog().findViewById(R.id.print_btn).performClick();

        String out = Printer.text();
        assertTrue(out.contains(Printer.line("Name Item price Quantity Price", 2, 0)
                + Printer.line("Tea      10.0      2      20.0", 2, 0) + Printer.line("Total bill : 20.0 ", 2, 0)));
    }

    private static byte[] blackPng() {
        Bitmap logo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Drags the row at from by its handle up onto the row at to, as a finger does. */
    private static void drag(RecyclerView list, int from, int to) {
        View row = Screens.row(list, from);
        View handle = row.findViewById(R.id.handle);
        float x = handle.getLeft() + 1;
        float y = row.getTop() + handle.getTop() + 1;
        float dy = Screens.row(list, to).getTop() - row.getTop() - 1;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            Screens.row(list, 0);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
