/*
 * Lets the user pick a Bluetooth printer, connect to it and send a test print. The scan button
 * either asks for Bluetooth to be turned on or opens DeviceListActivity for a device pick. On
 * Android 12 (S) and above, it first asks for BLUETOOTH_CONNECT when that permission is missing,
 * and onRequestPermissionsResult resumes whichever step was interrupted. The picked address
 * returns through onActivityResult, which starts run() on a worker thread to open an RFCOMM
 * socket, and run() reports the outcome to mHandler. The adapter, device and socket live in static
 * fields of AidlUtil, so they are not tied to this activity instance, and the print button writes
 * to whatever socket is stored there.
 */
package com.smart.pos.sales.accounting.printer;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.smart.pos.sales.accounting.AidlUtil;
import com.smart.pos.sales.accounting.R;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;

/**
 * Implements Runnable so that new Thread(this) can run the blocking connect in run().
 */
public class ActivityMain extends Activity implements Runnable {
    /**
     * Request codes told apart in onActivityResult; the permission request uses its own code,
     * ENABLE_BT_PERMISSION.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    Button mScan, mPrint, mDisc;


    protected static final String TAG = "TAG";
    public ProgressDialog mBluetoothConnectProgressDialog;
    /**
     * Public and static; within this class it is set true in onResume and false in onDestroy.
     */
    public static boolean shouldShow = true;
    /**
     * Holds the dialog last built by connectedPrinter or notConnectedPrinter, so their button
     * handlers can dismiss it.
     */
    public AlertDialog printDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mScan = findViewById(R.id.Scan);
        mScan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The adapter is fetched on every press and stored in AidlUtil, so
                // onActivityResult and run() use the same one; null means the device has no
                // Bluetooth.
                AidlUtil.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (AidlUtil.mBluetoothAdapter == null) {
                    Toast.makeText(ActivityMain.this, "Message1", Toast.LENGTH_SHORT).show();
                } else {
                    // With Bluetooth off, the REQUEST_ENABLE_BT result opens the device list once
                    // it is on; with it on, the list opens straight away.
                    if (!AidlUtil.mBluetoothAdapter.isEnabled()) {
                        enableBTForAll();
                    } else {
                        connectBTForAll();
                    }
                }
            }
        });

        mPrint = findViewById(R.id.mPrint);
        mPrint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Socket writes block, so printing runs on its own thread. An exception here,
                // such as one from a socket that was never connected, is logged and shown as
                // "not connected".
                new Thread() {
                    public void run() {
                        try {
                            os = AidlUtil.mBluetoothSocket.getOutputStream();
                            String BILL = "                   XXXX MART    \n" +
                                    "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA" + "                   MMM 555010100      \n";

                            // Size 1 selects the bold command and align 1 selects centre alignment
                            // in printCustom.
                            printCustom(BILL, 1, 1);

                        } catch (Exception e) {
                            Log.e("ActivityMain", "Exe ", e);
                            // This runs on the print thread, so the toast is posted to the UI
                            // thread.
                            runOnUiThread(() -> Toast.makeText(ActivityMain.this, getResources().getString(R.string.printer_not_connected), Toast.LENGTH_SHORT).show());
                        }
                    }
                }.start();
            }
        });

        mDisc = findViewById(R.id.dis);
        mDisc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Does nothing if no adapter has been stored in AidlUtil yet.
                if (AidlUtil.mBluetoothAdapter != null)
                    AidlUtil.mBluetoothAdapter.disable();
            }
        });
    }

    /**
     * Output stream of the current socket, set by the print thread just before printCustom reads
     * it.
     */
    OutputStream os;

    public void onActivityResult(int mRequestCode, int mResultCode,
                                 Intent mDataIntent) {
        super.onActivityResult(mRequestCode, mResultCode, mDataIntent);

        // Only these two request codes are handled; any other result is ignored.
        switch (mRequestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (mResultCode == Activity.RESULT_OK) {
                    try {
                        // DeviceListActivity returns the chosen address under "DeviceAddress"; a
                        // missing extra or bad address throws into the catch below, and no
                        // connection is attempted.
                        Bundle mExtra = mDataIntent.getExtras();
                        String mDeviceAddress = mExtra.getString("DeviceAddress");
                        Log.v(TAG, "Coming incoming address " + mDeviceAddress);
                        AidlUtil.mBluetoothDevice = AidlUtil.mBluetoothAdapter
                                .getRemoteDevice(mDeviceAddress);
                        // Indeterminate and not cancelable; it is dismissed by mHandler or by
                        // closeSocket.
                        mBluetoothConnectProgressDialog = ProgressDialog.show(this,
                                "Connecting...", AidlUtil.mBluetoothDevice.getName() + " : "
                                        + AidlUtil.mBluetoothDevice.getAddress(), true, false);
                        // connect() blocks, so run() goes to a new thread rather than the UI
                        // thread.
                        new Thread(this).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case REQUEST_ENABLE_BT:
                if (mResultCode == Activity.RESULT_OK) {
                    try {
                        // ListPairedDevices only logs, so the device list opens whether or not it
                        // throws.
                        ListPairedDevices();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent mPairedDevicesIntent = new Intent(ActivityMain.this,
                            DeviceListActivity.class);
                    startActivityForResult(mPairedDevicesIntent,
                            REQUEST_CONNECT_DEVICE);
                } else {
                    Toast.makeText(ActivityMain.this, "Message", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    private void ListPairedDevices() throws Exception {
        // Bonded devices are only logged here; the actual choice is made in DeviceListActivity.
        Set<BluetoothDevice> mPairedDevices = AidlUtil.mBluetoothAdapter.getBondedDevices();
        if (mPairedDevices.size() > 0) {
            for (BluetoothDevice mDevice : mPairedDevices) {
                Log.v(TAG, "PairedDevices: " + mDevice.getName() + "  "
                        + mDevice.getAddress());
            }
        }
    }

    /**
     * Connects to AidlUtil.mBluetoothDevice using AidlUtil.applicationUUID and sends "1" to
     * mHandler on success or "2" on an IOException. It needs the device to have been set by
     * onActivityResult first.
     */
    public void run() {
        try {
            // a connection still open from an earlier pick is closed before it is replaced
            if (AidlUtil.mBluetoothSocket != null) {
                AidlUtil.mBluetoothSocket.close();
            }
            AidlUtil.mBluetoothSocket = AidlUtil.mBluetoothDevice
                    .createRfcommSocketToServiceRecord
                            (AidlUtil.applicationUUID);
            // Discovery is cancelled before connect() because an ongoing scan slows down a
            // connection.
            AidlUtil.mBluetoothAdapter.cancelDiscovery();
            AidlUtil.mBluetoothSocket.connect();
            Bundle mBundle = new Bundle();
            // The result goes through mHandler so that the toast and finish() happen on the main
            // thread.
            Message mMessage = mHandler.obtainMessage();
            mBundle.putString("SUCCESS", "1");
            mMessage.setData(mBundle);
            mHandler.sendMessage(mMessage);
        } catch (IOException eConnectException) {
            Bundle mBundle = new Bundle();
            Message mMessage = mHandler.obtainMessage();
            mBundle.putString("SUCCESS", "2");
            mMessage.setData(mBundle);
            mHandler.sendMessage(mMessage);

            Log.d(TAG, "CouldNotConnectToSocket", eConnectException);
            // On failure, the half-open socket is closed and the progress dialog is dismissed
            // before returning.
            closeSocket(AidlUtil.mBluetoothSocket);
            return;

        }

    }

    /**
     * Closes the given socket and then dismisses the progress dialog. If close throws, or the
     * socket is null, the dismiss is skipped and only a log line is written.
     */
    private void closeSocket(BluetoothSocket nOpenSocket) {
        try {
            nOpenSocket.close();
            mBluetoothConnectProgressDialog.dismiss();
            Log.d(TAG, "SocketClosed");
        } catch (Exception ex) {
            Log.d(TAG, "CouldNotCloseSocket");
        }
    }

    /**
     * Non-cancelable dialog whose Okay button dismisses it and finishes the activity.
     */
    public void connectedPrinter() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setTitle("Connected").setMessage("Printer Successfully Connected")
                .setPositiveButton("Okay", (dialog, which) -> {
                    printDialog.dismiss();
                    this.finish();
                });

        printDialog = alertDialog.create();
        printDialog.setCancelable(false);
        printDialog.show();
    }

    /**
     * Non-cancelable dialog: Try Again calls run() again for the stored device, and Exit dismisses
     * it and finishes the activity.
     */
    public void notConnectedPrinter() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setTitle("Connected").setMessage("Printer Not Successfully Connected")
                .setPositiveButton("Try Again", (dialog, which) -> {
                    this.run();
                    printDialog.dismiss();
                }).setNegativeButton("Exit", (dialog, which) -> {
                    printDialog.dismiss();
                    this.finish();
                });

        printDialog = alertDialog.create();
        printDialog.setCancelable(false);
        printDialog.show();
    }

    /**
     * Created during construction on the main thread, so its messages are handled there. The
     * progress dialog is dismissed inside a try, since it may be null or already gone. Then "1"
     * shows the connected toast and closes the activity, and any other value shows the
     * not-connected toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                mBluetoothConnectProgressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (msg.getData().getString("SUCCESS").equalsIgnoreCase("1")) {
                Toast.makeText(ActivityMain.this, getResources().getString(R.string.printer_connected), Toast.LENGTH_SHORT).show();
                ActivityMain.this.finish();
            } else
                Toast.makeText(ActivityMain.this, getResources().getString(R.string.printer_not_connected), Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Clears shouldShow once the activity is gone; onResume sets it back.
     */
    protected void onDestroy() {
        super.onDestroy();
        shouldShow = false;
    }

    protected void onResume() {
        super.onResume();
        shouldShow = true;
    }

    /**
     * Writes the size command, then the alignment command, then the text bytes, then a line feed.
     * A size outside 0–3 or an align outside 0–2 sends no command, so the printer keeps its
     * previous setting. A write IOException is only printed, but a null os throws a
     * NullPointerException back to the caller.
     */
    private void printCustom(String msg, int size, int align) {

        byte[] normalText = new byte[]{0x1B, 0x21, 0x03};  // 0- normal size text
        byte[] boldText = new byte[]{0x1B, 0x21, 0x08};  // 1- only bold text
        byte[] boldMediumText = new byte[]{0x1B, 0x21, 0x20}; // 2- bold with medium text
        byte[] boldLargeText = new byte[]{0x1B, 0x21, 0x10}; // 3- bold with large text
        try {
            switch (size) {
                case 0:
                    os.write(normalText);
                    break;
                case 1:
                    os.write(boldText);
                    break;
                case 2:
                    os.write(boldMediumText);
                    break;
                case 3:
                    os.write(boldLargeText);
                    break;
            }

            switch (align) {
                case 0:
                    //left align
                    os.write(PrinterCommands.ESC_ALIGN_LEFT);
                    break;
                case 1:
                    //center align
                    os.write(PrinterCommands.ESC_ALIGN_CENTER);
                    break;
                case 2:
                    //right align
                    os.write(PrinterCommands.ESC_ALIGN_RIGHT);
                    break;
            }
            // getBytes() with no argument uses the platform default charset.
            os.write(msg.getBytes());
            os.write(PrinterCommands.LF);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * All four permissions are requested together; BLUETOOTH_CONNECT comes first, so it is the
     * result read as grantResults[0].
     */
    static final String[] PERMISSION = {
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.VIBRATE,
            Manifest.permission.INTERNET
    };
    private final int ENABLE_BT_PERMISSION = 1222;

    private void requestEnableBLuetooth() {
        ActivityCompat.requestPermissions(this, PERMISSION, ENABLE_BT_PERMISSION);
    }

    /**
     * Records which step asked for permission: 1 for enableBTForAll, 0 for connectBTForAll. It is
     * set right after the request, but the result arrives later, so onRequestPermissionsResult
     * sees the new value.
     */
    int isEnableBTForAll = 1;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("AA","External storage2");
        if (requestCode == ENABLE_BT_PERMISSION) {
            Log.d("AA","External storage2");
            try {
                // Only the first result is checked. An empty array, as on a cancelled request,
                // throws and lands in the catch below.
                if (grantResults[0
                        ] == PackageManager.PERMISSION_GRANTED) {

                    if (isEnableBTForAll == 1) {
                        enableBTForAll();
                    }else
                        connectBTForAll();

                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.you_dont_have_sd_card_read_permission),
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this,
                        getResources().getString(R.string.could_not_save_the_file),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    public void enableBTForAll(){
        // Below S, the enable request needs no runtime permission; from S on, BLUETOOTH_CONNECT
        // must be granted first, or the flow waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Intent mEnableBluetoothIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mEnableBluetoothIntent, REQUEST_ENABLE_BT);

        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestEnableBLuetooth();
                isEnableBTForAll = 1;
            } else {
                Intent mEnableBluetoothIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(mEnableBluetoothIntent, REQUEST_ENABLE_BT);
            }
        }
    }

    /**
     * Same permission gate as enableBTForAll; once it passes, it logs the paired devices and opens
     * DeviceListActivity for a REQUEST_CONNECT_DEVICE result.
     */
    public void connectBTForAll() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            try {
                ListPairedDevices();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent connectIntent = new Intent(ActivityMain.this,
                    DeviceListActivity.class);
            startActivityForResult(connectIntent,
                    REQUEST_CONNECT_DEVICE);
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestEnableBLuetooth();
                isEnableBTForAll = 0;
            } else {
                try {
                    ListPairedDevices();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent connectIntent = new Intent(ActivityMain.this,
                        DeviceListActivity.class);
                startActivityForResult(connectIntent,
                        REQUEST_CONNECT_DEVICE);
            }
        }
    }
}
