/*
 * Stands in for a paired Bluetooth printer in Robolectric tests: connect walks the app's own
 * printer screens to open a socket, and bytes, text and line read back what the app sends. All of
 * them share the app's static AidlUtil.mBluetoothSocket, so connect must come first. bytes waits
 * for the app's print threads by scanning for live threads whose class is nested in AidlUtil or
 * ActivityMain, and line refuses to run while any of them is alive.
 */
package com.smart.pos.sales.accounting;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.smart.pos.sales.accounting.printer.ActivityMain;
import com.smart.pos.sales.accounting.printer.DeviceListActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** A paired Bluetooth printer (Robolectric's Bluetooth) that the tests connect and read back. */
public final class Printer {

    public static final String ADDRESS = "00:11:22:33:44:55";

    private Printer() {
    }

    /** Pairs a printer, then connects it as a user does (ActivityMain, connect, pick it in DeviceListActivity). */
    public static ActivityMain connect(Activity from) throws Exception {
        // The permissions, an enabled adapter and one bonded device are set before ActivityMain
        // starts, so its device list shows this printer.
        shadowOf(from.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(device).setName("Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, new Intent(from, ActivityMain.class))
                .setup().get();
        // Scan starts the device list; that intent is built into the list activity, its first
        // entry is clicked, and the list's result is handed back to ActivityMain as the user's
        // choice.
        main.findViewById(R.id.Scan).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick).setup().get();
        ListView devices = list.findViewById(R.id.device_list);
        devices.performItemClick(null, 0, 0);
        ShadowActivity picked = shadowOf(list);
        shadowOf(main).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());

        // The loop keeps the main looper draining for up to ten seconds until ActivityMain
        // finishes.
        long deadline = System.currentTimeMillis() + 10000;
        while (!main.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Finishing is not enough: the shared socket must exist and be connected.
        if (AidlUtil.mBluetoothSocket == null || !AidlUtil.mBluetoothSocket.isConnected()) {
            throw new AssertionError("the printer did not connect");
        }
        return main;
    }

    /** Waits for the app's print threads to end and returns the bytes written to the socket since the last call. */
    public static byte[] bytes() throws Exception {
        // The shadow socket's sink holds everything written to the socket; reading drains it, so
        // each call returns only new bytes.
        InputStream sink = shadowOf(AidlUtil.mBluetoothSocket).getOutputStreamSink();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The five-minute limit is checked only while print threads are alive and nothing new has
        // arrived.
        long deadline = System.currentTimeMillis() + 300000;
        while (true) {
            int n = sink.available();
            if (n > 0) {
                out.write(buffer, 0, sink.read(buffer, 0, Math.min(n, buffer.length)));
            } else if (!printing()) {
                if (sink.available() == 0) {
                    return out.toByteArray();
                }
            } else if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the printout did not end");
            } else {
                synchronized (sink) {
                    sink.notifyAll(); // wakes a writer that waits for room in the pipe
                }
                Thread.sleep(5);
            }
        }
    }

    /** The bytes printed since the last call, one char per byte (ISO-8859-1), for ESC/POS text and commands. */
    public static String text() throws Exception {
        // ISO-8859-1 maps each byte from 0 to 255 to the char of the same value, so no byte is
        // lost or merged.
        return new String(bytes(), StandardCharsets.ISO_8859_1);
    }

    /** The bytes AidlUtil sends for one text line of the size and alignment (a raster); with @GraphicsMode(NATIVE) only, after text(). */
    public static String line(String text, int size, int align) throws Exception {
        // A running print thread could still be writing; the caller must drain it first.
        if (printing()) {
            throw new IllegalStateException("read the printout (bytes(), text()) before calling line()");
        }
        // a printer of its own, so that the app's shared one and its stream stay untouched
        Constructor<AidlUtil> make = AidlUtil.class.getDeclaredConstructor();
        make.setAccessible(true);
        AidlUtil printer = make.newInstance();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // printCustom is private, so it is called through reflection, with the new printer's
        // stream pointed at a buffer.
        Method printCustom = AidlUtil.class.getDeclaredMethod("printCustom", String.class, int.class, int.class);
        printCustom.setAccessible(true);
        printer.os = out;
        printCustom.invoke(printer, text, size, align);
        byte[] line = out.toByteArray();
        // Scans from index 11 for any nonzero byte; for blank text the first index checked returns
        // at once, and for other text an all-zero tail means nothing was drawn.
        for (int i = 11; i < line.length; i++) {
            if (line[i] != 0 || text.trim().isEmpty()) {
                return new String(line, StandardCharsets.ISO_8859_1);
            }
        }
        throw new AssertionError("no ink: text is drawn only with @GraphicsMode(NATIVE)");
    }

    /** True while one of the app's print threads (started in AidlUtil or printer.ActivityMain) runs; they start in the caller's thread group. */
    private static boolean printing() {
        // Eight spare slots leave room for threads that start between the count and the enumerate;
        // enumerate returns how many slots it filled.
        Thread[] threads = new Thread[Thread.activeCount() + 8];
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            String name = threads[i].getClass().getName();
            // Only threads of classes nested in AidlUtil or ActivityMain, whose names put a $
            // after the outer class name, count as print threads.
            if (threads[i].isAlive() && (name.startsWith(AidlUtil.class.getName() + "$")
                    || name.startsWith(ActivityMain.class.getName() + "$"))) {
                return true;
            }
        }
        return false;
    }
}
