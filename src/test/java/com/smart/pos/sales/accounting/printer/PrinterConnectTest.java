package com.smart.pos.sales.accounting.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smart.pos.sales.accounting.AidlUtil;
import com.smart.pos.sales.accounting.Printer;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.Screens;
import com.smart.pos.sales.accounting.home.NavigationHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrinterConnectTest {

    @Test
    public void connectsAPairedPrinterPrintsATestPageAndDisconnects() throws Exception {
        NavigationHomeActivity home = Screens.loginAsAdmin(NavigationHomeActivity.class);
        ActivityMain main = Printer.connect(home);
        assertTrue(main.isFinishing());
        assertEquals(Printer.ADDRESS, AidlUtil.mBluetoothDevice.getAddress());
        assertEquals(main.getString(R.string.printer_connected), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.mPrint).performClick();
        // bold (ESC ! 8), centred (ESC a 1), then the text and a line feed
        String out = Printer.text();
        assertTrue(out, out.startsWith("\u001b!\u0008\u001ba\u0001                   XXXX MART"));
        assertTrue(out.endsWith("MMM 555010100      \n\n"));

        main.findViewById(R.id.dis).performClick();
        assertFalse(AidlUtil.mBluetoothAdapter.isEnabled());
    }
}
