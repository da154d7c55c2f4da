/*
 * Reads the bonded devices of the default Bluetooth adapter into two parallel lists: mDevices for
 * the device objects and mLabels for the text shown. The labels are shown in a ListView that has
 * an empty view. Both lists are filled in the same loop, so a tapped row's position indexes
 * straight into mDevices to find the address that is returned.
 */
package com.smart.pos.sales.accounting.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.smart.pos.sales.accounting.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists the paired Bluetooth devices. A tap returns RESULT_OK with the device's address under
 * "DeviceAddress", which ActivityMain reads; back or the toolbar arrow returns RESULT_CANCELED.
 */
public class DeviceListActivity extends AppCompatActivity {

    private final List<BluetoothDevice> mDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        // Set before anything else, so every exit that is not a row tap already carries the cancel
        // result; only a tap replaces it.
        setResult(Activity.RESULT_CANCELED);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.device_list_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        List<String> mLabels = new ArrayList<>();
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth; the list then stays empty.
        if (mBluetoothAdapter != null) {
            try {
                Set<BluetoothDevice> mPairedDevices = mBluetoothAdapter.getBondedDevices();
                if (mPairedDevices != null) {
                    for (BluetoothDevice mDevice : mPairedDevices) {
                        mDevices.add(mDevice);
                        // Each label is two lines, the name first and the address second.
                        mLabels.add(mDevice.getName() + "\n" + mDevice.getAddress());
                    }
                }
            } catch (SecurityException e) {
                // Without the Bluetooth permission the list stays empty.
                e.printStackTrace();
            }
        }

        ListView mDeviceList = findViewById(R.id.device_list);
        // Shown whenever the adapter has no rows, which covers no adapter, no paired device or a
        // refused permission.
        mDeviceList.setEmptyView(findViewById(R.id.device_list_empty));
        mDeviceList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mLabels));
        mDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle mBundle = new Bundle();
                mBundle.putString("DeviceAddress", mDevices.get(position).getAddress());
                Intent mBackIntent = new Intent();
                mBackIntent.putExtras(mBundle);
                setResult(Activity.RESULT_OK, mBackIntent);
                finish();
            }
        });
    }
}
