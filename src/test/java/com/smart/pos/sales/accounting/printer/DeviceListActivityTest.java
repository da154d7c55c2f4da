/*
 * Checks the paired-device picker: before each test a Robolectric Bluetooth adapter is given one
 * bonded device and the activity is built on top of it. Each test then ends the activity one way
 * and reads the result it hands back. A tap on the listed device returns RESULT_OK with the
 * device's address under "DeviceAddress"; back returns RESULT_CANCELED with no data.
 */
package com.smart.pos.sales.accounting.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;

import com.smart.pos.sales.accounting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    private static final String ADDRESS = "00:11:22:33:44:55";

    private DeviceListActivity list;

    @Before
    public void pairAPrinterAndOpenTheList() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice(ADDRESS);
        // The bonded set is given before the activity is built, so the list it fills during setup
        // holds this one device.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
    }

    @Test
    public void aTappedPairedDeviceHandsBackItsAddress() {
        ListView devices = list.findViewById(R.id.device_list);
        // Exactly one row, for the only bonded device.
        assertEquals(1, devices.getCount());
        shadowOf(devices).performItemClick(0);

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(ADDRESS, shadowOf(list).getResultIntent().getStringExtra("DeviceAddress"));
    }

    @Test
    public void backHandsBackNothing() {
        list.onBackPressed();

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        // A cancelled pick carries no result intent at all, not an empty one.
        assertNull(shadowOf(list).getResultIntent());
    }
}
