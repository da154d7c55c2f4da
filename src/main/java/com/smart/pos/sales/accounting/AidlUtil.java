/*
 * Prints receipts, a single-item slip and a stock list on a Bluetooth printer, and builds a
 * plain-text receipt string. Each print method starts a worker thread that takes the output stream
 * from the static mBluetoothSocket and stores it in the shared os field. The helpers then write to
 * os, so they only work after that step. Receipt and list lines are drawn as text onto a
 * 400-px-wide white bitmap, turned by decodeBitmap into a raster command of 1-bit rows packed
 * eight pixels per byte, and sent after an alignment command. The receipt sections that print,
 * with their order and size, come from a JSON layout list in preferences, seeded with a default
 * when empty, and failures post to a main-thread handler that shows a dialog leading to the
 * printer settings screen.
 */
package com.smart.pos.sales.accounting;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.bill.BillItems;
import com.smart.pos.sales.accounting.printer.ActivityMain;
import com.smart.pos.sales.accounting.printer.PrinterCommands;
import com.smart.pos.sales.accounting.printer.UnicodeFormatter;
import com.smart.pos.sales.accounting.printer.draggable.PrinterRunningModel;
import com.smart.pos.sales.accounting.printer.draggable.utilities.SampleData;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Single shared instance reached through getInstance. The Bluetooth objects and the host activity
 * are static fields assigned from outside, while os and printDialog belong to this instance.
 */
public class AidlUtil {

    public static UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static BluetoothAdapter mBluetoothAdapter;
    public static BluetoothDevice mBluetoothDevice;
    /**
     * Every print method reads this socket on its worker thread. If getOutputStream throws, for
     * example because the field is null, the error dialog is posted and nothing is written.
     */
    public static BluetoothSocket mBluetoothSocket;
    public static AlertDialog alertDialog2;
    /**
     * Owner of the error dialog and the starting point for the printer settings screen; it must be
     * set before any print can fail, because showPrinterErrorDialog builds its dialog on it.
     */
    public static Activity activity;
    private static Context context;
    /**
     * Created eagerly; with the constructor private, this is the only instance.
     */
    private static AidlUtil mAidlUtil = new AidlUtil();
    public static final byte[] ESC_FONT_COLOR_DEFAULT = new byte[]{0x1B, 'r', 0x00};
    public static final byte[] FS_FONT_ALIGN = new byte[]{0x1C, 0x21, 1, 27, 33, 1};
    public static final byte[] ESC_ALIGN_LEFT = new byte[]{0x1B, 'a', 0x00};
    public static final byte[] ESC_ALIGN_RIGHT = new byte[]{0x1B, 'a', 0x02};
    public static final byte[] ESC_ALIGN_CENTER = new byte[]{0x1B, 'a', 0x01};
    public static final byte[] ESC_CANCEL_BOLD = new byte[]{0x1B, 0x45, 0};
    /**
     * The hh pattern with the a marker gives a 12-hour clock with an AM/PM marker, so 14:05 local
     * time prints as 02:05 PM in an English locale.
     */
    public static final String TIME_FORMAT = "hh:mm a";
    /**
     * Used both to format in getCurrentDate and to parse in getMilisecoend, so a string printed by
     * one can be read back by the other.
     */
    public static final String DATE_FORMAT = "dd/MM/yyyy";
    /**
     * Holds the dialog most recently built by showPrinterErrorDialog; both of its buttons dismiss
     * through this field, and each new dialog replaces it.
     */
    public AlertDialog printDialog;
    /**
     * Hex digit at position i pairs with the four-character pattern at index i of binaryArray,
     * which is how myBinaryStrToHexString maps a nibble to a digit.
     */
    private static String hexStr = "0123456789ABCDEF";
    private static String[] binaryArray = {"0000", "0001", "0010", "0011", "0100", "0101", "0110", "0111",
            "1000", "1001", "1010", "1011", "1100", "1101", "1110", "1111"};
    public static final byte[] UNICODE_TEXT = new byte[]{35, 35, 35, 35, 35, 35, 35, 35, 35
            , 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35};

    /**
     * Bound to the main looper so the dialog is created on the UI thread; worker threads only send
     * an empty message here, and the message contents are never read.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any exception from building or showing the dialog is only logged, so a failed dialog
            // does not bring down the main thread.
            try {
                showPrinterErrorDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Assigned by each print thread from the socket before any helper runs; printCustom,
     * printPhoto, printNewLine and the others write to it and fail while it is still null.
     */
    OutputStream os = null;

    /**
     * Private, so getInstance is the only way to reach the object.
     */
    private AidlUtil() {
    }

    public static AidlUtil getInstance() {
        return mAidlUtil;
    }

    /**
     * Prints a receipt from a list of bill items on a new thread: the header centred in large
     * text, the logo, then one section per selected layout entry, then the footer and three feeds.
     * It returns at once, and trouble reaching the socket or loading the layout string shows the
     * error dialog.
     */
    public void printEchangeTotal_update(Context context, Bitmap bitmap, int printerType, String headerText, String billName,
                                         List<BillItems> billItemsArrayList, int billNo, long currentTimeMillis,
                                         String totalAmount, String debitOrCash, String cashDetails, String totalFooterPTR,
                                         String currency, String cashPayment, String debitAmount, String taxAmount, String discountAmount) {
        try {
            // All writes block on Bluetooth I/O, so the whole job runs off the calling thread and
            // the method returns before anything is sent.
            Thread thread = new Thread() {
                public void run() {
                    try {
                        // Fetched once per print and kept in the shared field that every helper
                        // below writes through.
                        os = mBluetoothSocket.getOutputStream();
                    } catch (Exception e) {
                        // No socket or no stream: the error dialog, and nothing is sent.
                        mHandler.sendEmptyMessage(0);
                        return;
                    }
                    try {
                        try {
                            // Both branches call printCustom the same way: size 3 falls to its
                            // default case, 30 px text in a 40 px row, with align 1 sending a
                            // centre command.
                            if (Locale.getDefault().getDisplayLanguage().contains("en") || Locale.getDefault().getDisplayLanguage().contains("En")) {
                                printCustom(headerText, 3, 1);
                            } else {
                                printCustom(headerText, 3, 1);
                            }
                            printNewLine();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The logo is scaled so its longer side is 360 px unless that would
                        // enlarge it; a null bitmap throws inside the resize and is caught just
                        // below, after the header has already printed.
                        printPhoto(resizeBitmapKeepingAspectRatio(bitmap, 360, 360));
                    } catch (Exception e) {
                        // no logo: the receipt goes on without it
                        e.printStackTrace();
                    }

                    try {
                        // The layout is a JSON array of PrinterRunningModel entries stored in
                        // preferences; an empty string means none was saved, so the default layout
                        // is stored and read back.
                        String runningPrintModel = Utils.mPreferenceManager.getRunningPrintModel();
                        if (runningPrintModel.length() <= 0) {
                            runningPrintModel = initDefaultPrinter(context);
                        }
                        Gson gson = new Gson();
                        try {
                            // Parsed again on every print, so layout edits apply to the next
                            // receipt. List order is print order, and each entry is compared
                            // against every module name below, so at most one section prints for
                            // it.
                            List<PrinterRunningModel> AddArry = gson.fromJson(new JsonParser().parse(runningPrintModel), new TypeToken<List<PrinterRunningModel>>() {
                            }.getType());
                            // Example: entries bill_name then total_bill, both selected, print the
                            // bill name line and then the total line; an unselected entry prints
                            // nothing.
                            for (int i = 0; i < AddArry.size(); i++) {
                                try {
                                    if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("bill_name")) {
                                        // Right-to-left locales pass align 2, which right-aligns
                                        // the text at x=390 and sends a right-align command; the
                                        // others pass 0, left-aligned at x=1.
                                        if (isRTL(Locale.getDefault())) {
                                            printCustom(context.getResources().getString(R.string.bill_name_colon) + (billName), AddArry.get(i).getSize(), 2);
                                        } else {
                                            printCustom(context.getResources().getString(R.string.bill_name_colon) + (billName), AddArry.get(i).getSize(), 0);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The user is parsed from preferences for every layout entry; a
                                // parse failure or null user only loses the user-name line,
                                // because this block has its own catch.
                                try {
                                    Gson g = new Gson();

                                    Users users = g.fromJson(Utils.getmPreferenceManager(context).getUser(), Users.class);

                                    if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("user_name")) {
                                        if (isRTL(Locale.getDefault())) {
                                            printCustom(context.getResources().getString(R.string.user_name) + " : " + users.getUser_name(), AddArry.get(i).getSize(), 2);
                                        } else {
                                            printCustom(context.getResources().getString(R.string.user_name) + " : " + users.getUser_name(), AddArry.get(i).getSize(), 0);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Runs for every layout entry, but prints only when the entry is
                                // item_list_quantity_price; an empty item list prints neither
                                // header nor rows.
                                if (billItemsArrayList.size() > 0) {
                                    String header = context.getResources().getString(R.string.item_name) + " "
                                            + context.getResources().getString(R.string.item_price) + " "
                                            + context.getResources().getString(R.string.price_no_colon) + " \n";
                                    String billItems = "";
                                    if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("item_list_quantity_price")) {
                                        if (isRTL(Locale.getDefault())) {
                                            printCustom(header, AddArry.get(i).getSize(), 2);
                                        } else {
                                            printCustom(header, AddArry.get(i).getSize(), 0);
                                        }
                                    }
                                    for (int j = 0; j < billItemsArrayList.size(); j++) {
                                        // The last row is appended without a trailing newline, and
                                        // both branches print the same row text, for example Tea
                                        // 1.5x2 3.0 for name Tea, price 1.5, quantity 2 and total
                                        // 3.0.
                                        if (j == billItemsArrayList.size() - 1) {
                                            billItems += (billItemsArrayList.get(j).getItem_name() + " " + billItemsArrayList.get(j).getItem_price() + "x" + billItemsArrayList.get(j).getQuantity() + " " + billItemsArrayList.get(j).getTotal_price());
                                            if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("item_list_quantity_price")) {
                                                if (isRTL(Locale.getDefault())) {
                                                    printCustom((billItemsArrayList.get(j).getItem_name() + " " + billItemsArrayList.get(j).getItem_price() + "x" + billItemsArrayList.get(j).getQuantity() + " " + billItemsArrayList.get(j).getTotal_price()), AddArry.get(i).getSize(), 2);
                                                } else {
                                                    printCustom((billItemsArrayList.get(j).getItem_name() + " " + billItemsArrayList.get(j).getItem_price() + "x" + billItemsArrayList.get(j).getQuantity() + " " + billItemsArrayList.get(j).getTotal_price()), AddArry.get(i).getSize(), 0);
                                                }
                                            }
                                        } else {
                                            billItems += (billItemsArrayList.get(j).getItem_name() + " " + billItemsArrayList.get(j).getItem_price() + "x" + billItemsArrayList.get(j).getQuantity() + " " + billItemsArrayList.get(j).getTotal_price() + "\n");
                                            if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("item_list_quantity_price")) {
                                                if (isRTL(Locale.getDefault())) {
                                                    printCustom((billItemsArrayList.get(j).getItem_name() + " " + billItemsArrayList.get(j).getItem_price() + "x" + billItemsArrayList.get(j).getQuantity() + " " + billItemsArrayList.get(j).getTotal_price()), AddArry.get(i).getSize(), 2);
                                                } else {
                                                    printCustom((billItemsArrayList.get(j).getItem_name() + " " + billItemsArrayList.get(j).getItem_price() + "x" + billItemsArrayList.get(j).getQuantity() + " " + billItemsArrayList.get(j).getTotal_price()), AddArry.get(i).getSize(), 0);
                                                }
                                            }
                                        }
                                    }
                                }
                                // The amount sections append the currency after the value, for
                                // example a total of 12.50 with currency USD prints the label, a
                                // colon, 12.50 and USD.
                                if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("total_bill")) {
                                    if (isRTL(Locale.getDefault())) {
                                        printCustom((context.getResources().getString(R.string.total_bill) + " : " + totalAmount + " " + currency), AddArry.get(i).getSize(), 2);
                                    } else {
                                        printCustom((context.getResources().getString(R.string.total_bill) + " : " + totalAmount + " " + currency), AddArry.get(i).getSize(), 0);
                                    }
                                }
                                if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("total_payment")) {
                                    if (isRTL(Locale.getDefault())) {
                                        printCustom((context.getResources().getString(R.string.total_payment) + " : " + cashPayment + " " + currency), AddArry.get(i).getSize(), 2);
                                    } else {
                                        printCustom((context.getResources().getString(R.string.total_payment) + " : " + cashPayment + " " + currency), AddArry.get(i).getSize(), 0);
                                    }
                                }
                                if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("total_debt")) {
                                    if (isRTL(Locale.getDefault())) {
                                        printCustom((context.getResources().getString(R.string.total_debt) + " : " + debitAmount + " " + currency), AddArry.get(i).getSize(), 2);
                                    } else {
                                        printCustom((context.getResources().getString(R.string.total_debt) + " : " + debitAmount + " " + currency), AddArry.get(i).getSize(), 0);
                                    }
                                }
                                // date_time and time format the same timestamp, as dd/MM/yyyy and
                                // as hh:mm with AM/PM, each in the device time zone.
                                if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("date_time")) {
                                    if (isRTL(Locale.getDefault())) {
                                        printCustom((context.getResources().getString(R.string.date_time) + " : " + getCurrentDate(currentTimeMillis)), AddArry.get(i).getSize(), 2);
                                    } else {
                                        printCustom((context.getResources().getString(R.string.date_time) + " : " + getCurrentDate(currentTimeMillis)), AddArry.get(i).getSize(), 0);
                                    }
                                }
                                if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("time")) {
                                    if (isRTL(Locale.getDefault())) {
                                        printCustom((context.getResources().getString(R.string.time) + " : " + getCurrentTime(currentTimeMillis)), AddArry.get(i).getSize(), 2);
                                    } else {
                                        printCustom((context.getResources().getString(R.string.time) + " : " + getCurrentTime(currentTimeMillis)), AddArry.get(i).getSize(), 0);
                                    }
                                }
                                if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("cash_or_debit")) {
                                    if (isRTL(Locale.getDefault())) {
                                        printCustom((context.getResources().getString(R.string.cash_or_debit) + " : " + debitOrCash), AddArry.get(i).getSize(), 2);
                                    } else {
                                        printCustom((context.getResources().getString(R.string.cash_or_debit) + " : " + debitOrCash), AddArry.get(i).getSize(), 0);
                                    }
                                }
                                // The tax label is joined directly to taxAmount with no separator,
                                // unlike the other sections.
                                if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("tax_amount")) {
                                    if (isRTL(Locale.getDefault())) {
                                        printCustom((context.getResources().getString(R.string.tax) + taxAmount), AddArry.get(i).getSize(), 2);
                                    } else {
                                        printCustom((context.getResources().getString(R.string.tax) + taxAmount), AddArry.get(i).getSize(), 0);
                                    }
                                }
                                if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("discount_amount")) {
                                    if (isRTL(Locale.getDefault())) {
                                        printCustom((context.getResources().getString(R.string.discount) + " : " + discountAmount), AddArry.get(i).getSize(), 2);
                                    } else {
                                        printCustom((context.getResources().getString(R.string.discount) + " : " + discountAmount), AddArry.get(i).getSize(), 0);
                                    }
                                }
                            }

                            // The footer is printed like the header, large and centred, once after
                            // all layout entries.
                            if (Locale.getDefault().getDisplayLanguage().contains("en") || Locale.getDefault().getDisplayLanguage().contains("En")) {
                                printCustom(totalFooterPTR, 3, 1);
                            } else {
                                printCustom(totalFooterPTR, 3, 1);
                            }

                            // These feeds run only when the layout parsed; on a parse failure the
                            // catch below skips the footer and the feeds too.
                            printNewLine();
                            printNewLine();
                            printNewLine();
                        } catch (Exception e) {
                            // A malformed layout is only logged here, so nothing after the logo
                            // prints and no dialog appears.
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        // Reached on errors outside the inner catches, such as a layout string
                        // that cannot be read or seeded.
                        mHandler.sendEmptyMessage(0);
                    }
                }
            };
            thread.start();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Receipt variant that takes the items as one newline-separated string and prints billNo on
     * the bill_name entry. The header prints left-aligned in medium text before the logo. Failing
     * to get the stream shows the error dialog, while layout errors are only logged.
     */
    public void printEchangeTotal(Context context, Bitmap bitmap, int printerType, String headerText, String billName, String billItems, int billNo,
                                  long currentTimeMillis, String totalAmount, String debitOrCash, String cashDetails, String totalFooterPTR,
                                  String currency, String cashPayment, String debitAmount) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    os = mBluetoothSocket.getOutputStream();
                    try {
                        // Header and logo share one catch, so a null bitmap skips only the logo,
                        // because the header has already been written.
                        printCustom(headerText, 2, 0);
                        printPhoto(resizeBitmapKeepingAspectRatio(bitmap, 360, 360));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String runningPrintModel = Utils.mPreferenceManager.getRunningPrintModel();
                        if (runningPrintModel.length() <= 0) {
                            runningPrintModel = initDefaultPrinter(context);
                        }
                        Gson gson = new Gson();

                        // Parsed outside the loop's try, so a malformed layout jumps to the outer
                        // catch and prints nothing more, not even the footer.
                        List<PrinterRunningModel> AddArry = gson.fromJson(new JsonParser().parse(runningPrintModel), new TypeToken<List<PrinterRunningModel>>() {
                        }.getType());
                        try {
                            for (int i = 0; i < AddArry.size(); i++) {
                                if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("bill_name")) {
                                    if (isRTL(Locale.getDefault())) {
                                        // The number printed here is billNo, after the bill-number
                                        // label.
                                        printCustom(context.getResources().getString(R.string.bill_number_colon) + (billNo), AddArry.get(i).getSize(), 2);
                                    } else {
                                        printCustom(context.getResources().getString(R.string.bill_number_colon) + (billNo), AddArry.get(i).getSize(), 0);
                                    }
                                }
                                try {
                                    Gson g = new Gson();

                                    Users users = g.fromJson(Utils.getmPreferenceManager(context).getUser(), Users.class);

                                    if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("user_name")) {
                                        if (isRTL(Locale.getDefault())) {
                                            // Only the bare user name prints here, with no label
                                            // in front.
                                            printCustom(users.getUser_name(), AddArry.get(i).getSize(), 2);
                                        } else {
                                            printCustom(users.getUser_name(), AddArry.get(i).getSize(), 0);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The preformatted item text prints on the "item_list_quantity_price" entry,
                                // one line per row.
                                if (billItems.length() > 0 && AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("item_list_quantity_price")) {
                                    // Each row becomes its own bitmap line, so Tea 2x1 2 and Cake
                                    // 3x2 6 joined by a newline print as two lines; a trailing
                                    // newline adds no blank line, because split drops trailing
                                    // empty strings.
                                    for (String line : billItems.split("\n")) {
                                        printCustom(line, AddArry.get(i).getSize(), isRTL(Locale.getDefault()) ? 2 : 0);
                                    }
                                }
                                if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("total_bill")) {
                                    if (isRTL(Locale.getDefault())) {
                                        printCustom((context.getResources().getString(R.string.total_bill) + " : " + totalAmount + " " + currency), AddArry.get(i).getSize(), 2);
                                    } else {
                                        printCustom((context.getResources().getString(R.string.total_bill) + " : " + totalAmount + " " + currency), AddArry.get(i).getSize(), 0);
                                    }
                                }
                                if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("total_payment")) {
                                    if (isRTL(Locale.getDefault())) {
                                        // The total_payment entry is labelled with the
                                        // cash_payment string in this variant.
                                        printCustom((context.getResources().getString(R.string.cash_payment) + " : " + cashPayment + " " + currency), AddArry.get(i).getSize(), 2);
                                    } else {
                                        printCustom((context.getResources().getString(R.string.cash_payment) + " : " + cashPayment + " " + currency), AddArry.get(i).getSize(), 0);
                                    }
                                }
                                if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("total_debt")) {
                                    if (isRTL(Locale.getDefault())) {
                                        printCustom((context.getResources().getString(R.string.total_debt) + " : " + debitAmount + " " + currency), AddArry.get(i).getSize(), 2);
                                    } else {
                                        printCustom((context.getResources().getString(R.string.total_debt) + " : " + debitAmount + " " + currency), AddArry.get(i).getSize(), 0);
                                    }
                                }
                                if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("date_time")) {
                                    if (isRTL(Locale.getDefault())) {
                                        printCustom((context.getResources().getString(R.string.date_time) + " : " + getCurrentDate(currentTimeMillis)), AddArry.get(i).getSize(), 2);
                                    } else {
                                        printCustom((context.getResources().getString(R.string.date_time) + " : " + getCurrentDate(currentTimeMillis)), AddArry.get(i).getSize(), 0);
                                    }
                                }
                                if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("time")) {
                                    if (isRTL(Locale.getDefault())) {
                                        printCustom((context.getResources().getString(R.string.time) + " : " + getCurrentTime(currentTimeMillis)), AddArry.get(i).getSize(), 2);
                                    } else {
                                        printCustom((context.getResources().getString(R.string.time) + " : " + getCurrentTime(currentTimeMillis)), AddArry.get(i).getSize(), 0);
                                    }
                                }
                                if (AddArry.get(i).isSelected() && AddArry.get(i).getModuleName().equalsIgnoreCase("cash_or_debit")) {
                                    if (isRTL(Locale.getDefault())) {
                                        printCustom((context.getResources().getString(R.string.cash_or_debit) + " : " + debitOrCash), AddArry.get(i).getSize(), 2);
                                    } else {
                                        printCustom((context.getResources().getString(R.string.cash_or_debit) + " : " + debitOrCash), AddArry.get(i).getSize(), 0);
                                    }
                                }
                            }

                            // The footer prints in medium text, left-aligned, after all the layout
                            // entries.
                            printCustom((totalFooterPTR + "\n"), 2, 0);
                            printNewLine();
                            printNewLine();
                            printNewLine();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e1) {
                    // Reached when the socket or stream cannot be obtained, since the inner blocks
                    // catch their own errors.
                    mHandler.sendEmptyMessage(0);
                }
            }
        };
        thread.start();
    }

    /**
     * Sends a plain text slip rather than bitmaps: bill name, item, quantity, date and time on
     * separate lines, then padding and six raw command bytes. It uses a local stream, not the
     * shared os field, so no bitmap helper is involved.
     */
    public void printSingleBill(Context context, String item_name, String quantity, long currentTimeMillis, String billName) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    OutputStream os = mBluetoothSocket.getOutputStream();
                    String billItems = context.getResources().getString(R.string.bill_name) + " :" + billName + "\n" + context.getResources().getString(R.string.item_name) + " : " + item_name + "\n" + context.getResources().getString(R.string.quantity_alone) + " : " + quantity + "\n" + context.getResources().getString(R.string.date_time) + " : " + getCurrentDate(currentTimeMillis) + "\n" + context.getResources().getString(R.string.time) + " : " + getCurrentTime(currentTimeMillis) + "\n";
                    // Encoded explicitly as UTF-8, so labels from string resources keep non-ASCII
                    // characters as multi-byte sequences; the trailing newlines and space follow
                    // the text before the command bytes.
                    byte[] paddedPayload = (billItems + "\n\n\n ").getBytes("UTF-8");
                    os.write(paddedPayload);
                    // Each value fits in one byte and intToByte keeps only the low byte, so 0xa2
                    // becomes the Java byte -94 but goes out with the same bit pattern.
                    os.write(intToByte(0x1d));
                    os.write(intToByte(0x68));
                    os.write(intToByte(0xa2));
                    os.write(intToByte(0x1d));
                    os.write(intToByte(0x77));
                    os.write(intToByte(0x02));
                } catch (Exception e) {
                    // Any failure, including a null socket, shows the error dialog; whatever was
                    // written before the failure has already been sent.
                    mHandler.sendEmptyMessage(0);
                }
            }
        };
        thread.start();
    }

    /**
     * Prints a stock list: header, logo, a column title, then one small centred line per item in
     * the form name : amount, and the footer. A null or empty list starts no thread and prints
     * nothing, without any dialog.
     */
    public void printInventory(Context context, Bitmap bitmap, String headerText, String totalFooterPTR, List<ItemDetails> itemDetailsArrayList_New) {
        try {
            if (itemDetailsArrayList_New != null) {
                if (itemDetailsArrayList_New.size() > 0) {
                    Thread thread = new Thread() {
                        public void run() {
                            try {
                                os = mBluetoothSocket.getOutputStream();
                            } catch (Exception e) {
                                // No socket or no stream: the error dialog, and nothing is sent.
                                mHandler.sendEmptyMessage(0);
                                return;
                            }
                            try {
                                try {
                                    if (Locale.getDefault().getDisplayLanguage().contains("en") || Locale.getDefault().getDisplayLanguage().contains("En")) {
                                        printCustom(headerText, 3, 1);
                                    } else {
                                        printCustom(headerText, 3, 1);
                                    }
                                    printNewLine();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Same logo handling as the receipt: a null bitmap is caught and
                                // the list continues.
                                printPhoto(resizeBitmapKeepingAspectRatio(bitmap, 360, 360));
                            } catch (Exception e) {
                                // no logo: the list goes on without it
                                e.printStackTrace();
                            }
                            try {
                                // The title line is medium and centred; item lines use size 1,
                                // which is 22 px text in a 30 px row.
                                String item_details = context.getString(R.string.item_name) + " : " + context.getString(R.string.quantity_remaining) + "";
                                printCustom(item_details, 2, 1);

                                for (int j = 0; j < itemDetailsArrayList_New.size(); j++) {
                                    // For example, an item named Rice with amount 12 prints as
                                    // Rice : 12.
                                    item_details = itemDetailsArrayList_New.get(j).getItem_name() + " : " + itemDetailsArrayList_New.get(j).getItem_amount() + "";

                                    printCustom(item_details, 1, 1);
                                }

                                if (Locale.getDefault().getDisplayLanguage().contains("en") || Locale.getDefault().getDisplayLanguage().contains("En")) {
                                    printCustom(totalFooterPTR, 3, 1);
                                } else {
                                    printCustom(totalFooterPTR, 3, 1);
                                }

                                printNewLine();
                                printNewLine();
                                printNewLine();
                            } catch (Exception e) {
                                // Unlike the receipts, an error while printing the list itself
                                // shows the error dialog.
                                mHandler.sendEmptyMessage(0);
                            }
                        }
                    };
                    thread.start();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds and shows a dialog on activity, so it must run on the main thread, which mHandler
     * provides. The positive button opens ActivityMain with a scale animation, and both buttons
     * dismiss through printDialog.
     */
    public void showPrinterErrorDialog() throws Exception {
        // Initialize a new instance of AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Set the alert dialog title
        builder.setTitle("AlertDialog");

        // Display a message on alert dialog
        builder.setMessage("Something went wrong with printer");

        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("Printer Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Open the printer settings screen
                Intent intent = new Intent(activity, ActivityMain.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.promo_scale_up, R.anim.promo_scale_down);
                printDialog.dismiss();
            }
        });

        // Display a negative button on alert dialog
        builder.setNegativeButton("Cancel Print", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                printDialog.dismiss();
            }
        });


        // Finally, make the alert dialog using builder
        printDialog = builder.create();
        // Back presses and outside touches do not close it; the user has to pick one of the two
        // buttons.
        printDialog.setCancelable(false);

        // Display the alert dialog on app interface
        printDialog.show();
    }

    /**
     * Builds a plain-text receipt without printing it: title, dashed rule, bill name, bill number,
     * item rows, payment, total, debt left, date, time, payment mode, then cashDetails. billName
     * is followed directly by the bill-number label, so they share one line unless billName ends
     * in a newline.
     */
    public String genaratePDFStringForBill(Context context, Bitmap bitmapData, int printerType, String billName, String billNo, List<BillItems> billItems, int size, long currenetTimeMillis, String totalAmount, String debitOrCash, String cashPayment, String cashDetails, String currency, String codeValue, String debit_left) {
        String billItemsTXT = context.getResources().getString(R.string.receipt) + "\n-------------------------------\n";
        billItemsTXT += billName;
        // The number after the bill-number label comes from the size argument.
        billItemsTXT += context.getResources().getString(R.string.bill_number) + size + "\n";
        if (billItems.size() > 0) {
            String header = context.getResources().getString(R.string.item_name) + " - ";
            header += context.getResources().getString(R.string.item_price) + " - ";
            header += context.getResources().getString(R.string.total_price_alone) + " \n";
            billItemsTXT += header;
            String billItemAll = "";
            for (int j = 0; j < billItems.size(); j++) {
                // Rows use dashes between fields, for example Tea - 1.5x2 - 3.0 for name Tea,
                // price 1.5, quantity 2 and total 3.0.
                billItemAll += (billItems.get(j).getItem_name() + " - "
                        + billItems.get(j).getItem_price() + "x"
                        + billItems.get(j).getQuantity() + " - "
                        + billItems.get(j).getTotal_price() + "\n");
            }
            Log.d("", "");
            billItemsTXT += billItemAll;
        }

        // The payment line takes its amount from codeValue.
        billItemsTXT += context.getResources().getString(R.string.total_payment) + " : " + codeValue + " " + currency + "\n";
        billItemsTXT += context.getResources().getString(R.string.total_bill) + " : " + totalAmount + " " + currency + "\n";
        billItemsTXT += context.getResources().getString(R.string.debit_left) + " : " + debit_left + " " + currency + "\n";
        billItemsTXT += context.getResources().getString(R.string.date_time) + " : " + getCurrentDate(currenetTimeMillis) + "\n";
        billItemsTXT += context.getResources().getString(R.string.time) + " : " + getCurrentTime(currenetTimeMillis) + "\n";
        billItemsTXT += context.getResources().getString(R.string.cash_or_debit) + " : " + debitOrCash + "\n";
        billItemsTXT += cashDetails;

        // The text always ends with a newline followed by a space.
        billItemsTXT += "\n ";

        return billItemsTXT;
    }

    /**
     * Formats with day and month padded to two digits and a four-digit year, in the default time
     * zone; it returns null only if formatting throws.
     */
    public static String getCurrentDate(long timeInMilli) {
        try {
            // A new formatter per call keeps concurrent print threads from sharing one
            // SimpleDateFormat, which is not safe to share across threads.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
            simpleDateFormat.setTimeZone(TimeZone.getDefault());

            return simpleDateFormat.format(new Date(timeInMilli));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Same per-call formatter as getCurrentDate, producing a 12-hour time with an AM/PM marker in
     * the default locale and zone.
     */
    public static String getCurrentTime(long timeInMilli) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_FORMAT);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());

        return simpleDateFormat.format(new Date(timeInMilli));
    }

    /**
     * Parses a dd/MM/yyyy string to epoch milliseconds at local midnight of that day, and returns
     * 0 when parsing fails. The formatter is lenient by default, so out-of-range fields roll over:
     * day 32 of January parses as the first of February.
     */
    public static long getMilisecoend(String string_date) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
        try {
            Date d = f.parse(string_date);
            long milliseconds = d.getTime();

            System.out.println("Date in milli :: " + milliseconds);

            return milliseconds;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0l;
        }

    }

    // Returns the lowest byte of the value
    public static byte intToByte(int value) {
        // Writes the int big-endian into four bytes, so index 3 is the lowest byte: 0x1d gives 00
        // 00 00 1d and returns 0x1d, while 0x1a2 would return 0xa2.
        byte[] bytes = ByteBuffer.allocate(4).putInt(value).array();

        // Every call also prints all four bytes to standard output.
        for (int i = 0; i < bytes.length; i++) {
            System.out.println("Selva" + "  [" + i + "] = " + "0x" + UnicodeFormatter.byteToHex(bytes[i]));
        }
        return bytes[3];
    }

    /**
     * Returns the low 16 bits big-endian, so 360 (0x0168) gives 0x01 then 0x68; flip changes only
     * the buffer position, not the array returned.
     */
    public byte[] shortToBytes(int val) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.putShort((short) val);
        buffer.flip();
        return buffer.array();

    }

    /**
     * Turns a bitmap into one raster command: a fixed prefix, a width field in bytes and a height
     * field, then each row packed eight pixels per byte with the leftmost pixel in the high bit
     * and 1 for dark. It returns null when a row needs more than 255 bytes.
     */
    public static byte[] decodeBitmap(Bitmap bmp) {
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        List<String> list = new ArrayList<String>(); //binaryString list
        StringBuffer sb;

        // Bytes per row, rounded up: a 400-px row is exactly 50 bytes, while a 361-px row needs 46
        // bytes with 7 padding zeros.
        int bitLen = bmpWidth / 8;
        int zeroCount = bmpWidth % 8;

        String zeroStr = "";
        if (zeroCount > 0) {
            bitLen = bmpWidth / 8 + 1;
            for (int i = 0; i < (8 - zeroCount); i++) {
                zeroStr = zeroStr + "0";
            }
        }

        for (int i = 0; i < bmpHeight; i++) {
            sb = new StringBuffer();
            for (int j = 0; j < bmpWidth; j++) {
                int color = bmp.getPixel(j, i);

                // Alpha is dropped, so only RGB decides: a pixel counts as white only if all three
                // channels exceed 160, so grey (170,170,170) is white but (200,200,150) prints as
                // a dot.
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = color & 0xff;
                // if color close to white, bit='0', else bit='1'
                if (r > 160 && g > 160 && b > 160)
                    sb.append("0");
                else
                    sb.append("1");
            }
            // Padding zeros on the right keep every row a whole number of bytes, which
            // binaryListToHexStringList relies on when it slices eight characters at a time.
            if (zeroCount > 0) {
                sb.append(zeroStr);
            }
            list.add(sb.toString());
        }

        List<String> bmpHexList = binaryListToHexStringList(list);
        String commandHexString = "1D763000";
        // Bytes per row in two hex digits, followed by 00 as the high byte, so 50 bytes becomes
        // 3200.
        String widthHexString = Integer
                .toHexString(bmpWidth % 8 == 0 ? bmpWidth / 8
                        : (bmpWidth / 8 + 1));
        // Above 255 bytes per row, that is wider than 2040 px, the width cannot fit in one byte,
        // so no command is built.
        if (widthHexString.length() > 2) {
            Log.e("decodeBitmap error", " width is too large");
            return null;
        } else if (widthHexString.length() == 1) {
            widthHexString = "0" + widthHexString;
        }
        widthHexString = widthHexString + "00";

        // yL then yH, so a square or portrait image resized to 360 px (0x168) is written "6801".
        String heightHexString = String.format("%02x%02x", bmpHeight % 256, bmpHeight / 256);

        List<String> commandList = new ArrayList<String>();
        // The header string goes first and rows follow top to bottom; a 400 x 30 bitmap gives the
        // prefix, then 3200, then 1e00.
        commandList.add(commandHexString + widthHexString + heightHexString);
        commandList.addAll(bmpHexList);

        return hexList2Byte(commandList);
    }

    /**
     * Converts each row of 0 and 1 characters to two hex digits per eight bits, so
     * 1000000100000000 becomes 8100; every string length must be a multiple of 8 or substring
     * throws.
     */
    public static List<String> binaryListToHexStringList(List<String> list) {
        List<String> hexList = new ArrayList<String>();

        for (String binaryStr : list) {
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < binaryStr.length(); i += 8) {
                String str = binaryStr.substring(i, i + 8);

                String hexString = myBinaryStrToHexString(str);
                sb.append(hexString);
            }
            hexList.add(sb.toString());
        }
        return hexList;

    }

    /**
     * Each hex string becomes its bytes, and all of them are joined in list order into one array.
     */
    public static byte[] hexList2Byte(List<String> list) {
        List<byte[]> commandList = new ArrayList<byte[]>();

        for (String hexStr : list) {
            commandList.add(hexStringToBytes(hexStr));
        }
        return sysCopy(commandList);
    }

    /**
     * Two passes: first the lengths are summed to size the result once, then each array is copied
     * in order, so lengths 8 and 50 give 58 bytes with the second starting at offset 8.
     */
    public static byte[] sysCopy(List<byte[]> srcArrays) {
        int len = 0;
        for (byte[] srcArray : srcArrays) {
            len += srcArray.length;
        }
        byte[] destArray = new byte[len];
        int destLen = 0;
        for (byte[] srcArray : srcArrays) {
            System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
            destLen += srcArray.length;
        }
        return destArray;
    }

    /**
     * Turns pairs of hex digits into bytes, high digit first, so 1d76 becomes 0x1D then 0x76. An
     * odd last digit is ignored because the length is halved down, and null or empty input returns
     * null.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing lets charToByte find lowercase digits, such as those in the height field
        // produced with %02x.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Looks up the first and last four characters in binaryArray, and the matching index picks the
     * hex digit, so 10100011 gives A3. Only the first eight characters are read, and a nibble
     * containing anything but 0 and 1 matches nothing and adds no digit.
     */
    public static String myBinaryStrToHexString(String binaryStr) {
        String hex = "";
        String f4 = binaryStr.substring(0, 4);
        String b4 = binaryStr.substring(4, 8);
        for (int i = 0; i < binaryArray.length; i++) {
            if (f4.equals(binaryArray[i]))
                hex += hexStr.substring(i, i + 1);
        }
        for (int i = 0; i < binaryArray.length; i++) {
            if (b4.equals(binaryArray[i]))
                hex += hexStr.substring(i, i + 1);
        }

        return hex;
    }

    /**
     * Position of an uppercase hex digit, from 0 to 15; any other character gives -1.
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Scales so the longer side matches the requested width (landscape) or height (otherwise),
     * keeping the aspect ratio, so 720x480 with 360,360 becomes 360x240. It never enlarges: for
     * 200x100 the target would exceed the original, so an immutable copy at 200x100 is returned.
     */
    public static Bitmap resizeBitmapKeepingAspectRatio(Bitmap bitmap, int width, int height) {
        float originalWidth = bitmap.getWidth();
        float originalHeight = bitmap.getHeight();
        Log.d("image_size__", "originalH: " + originalHeight + "originalW" + originalWidth + "regH: " + height + "reqW: " + width + "");
        float newWidth;
        float newHeight;
        if (originalWidth > originalHeight) {
            newWidth = width;
            newHeight = newWidth * originalHeight / originalWidth;
        } else {
            newHeight = height;
            newWidth = newHeight * originalWidth / originalHeight;
        }

        if (newWidth > originalWidth || newHeight > originalHeight) {
            Bitmap.Config config = bitmap.getConfig();
            // getConfig can return null, and ARGB_8888 is then used for the copy.
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            return bitmap.copy(config, false);
        }

        Bitmap mergedBitmap = Bitmap.createBitmap((int) newWidth, (int) newHeight, bitmap.getConfig());

        // scale is the width ratio; because newHeight already equals originalHeight times scale,
        // yTranslate works out to zero apart from float rounding.
        float scale = newWidth / originalWidth;
        float yTranslate = (newHeight - originalHeight * scale) / 2;
        Matrix transformationMatrix = new Matrix();
        transformationMatrix.postTranslate(0, yTranslate);
        // preScale applies before the earlier postTranslate when points are mapped, so the image
        // is scaled first and then shifted.
        transformationMatrix.preScale(scale, scale);

        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale before decodeBitmap thresholds each pixel.
        paint.setFilterBitmap(true);

        Canvas mergedBitmapCanvas = new Canvas(mergedBitmap);
        mergedBitmapCanvas.drawBitmap(bitmap, transformationMatrix, paint);
        return mergedBitmap;
    }

    public static boolean isRTL(Locale locale) {
        // Right-to-left if the first character of the locale's display name is an RTL character
        int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));

        // A display name starting with an Arabic or Hebrew letter returns true and a Latin letter
        // returns false; an empty display name throws at charAt(0).
        return (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT) || (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC);
    }

    private float getDisplayDensity(Context context) {
        float fDensity = context.getResources().getDisplayMetrics().density;
        System.out.println("fDensity:" + fDensity);
        if (fDensity < 1)
            fDensity = 1;
        return fDensity;
    }

    /**
     * Draws one line of text into a 400 x 30..40 px bitmap and prints it as a raster image. A
     * 400-px row is 50 bytes.
     */
    private void printCustom(String str, int size, int align) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int SizeSmall = 22;
        int SizeMedium = 26;
        int SizeLarge = 30;
        int align_r = 1;
        int height = 30;
        int textSize;

        // size 1 is 22 px text in a 30 px row, 2 is 26 px in 36, 4 is bold 30 px in 40, and
        // anything else, including the 3 used for headers and footers, is 30 px in 40.
        switch (size) {
            case 1:
                textSize = SizeSmall;
                break;
            case 2:
                height = 36;
                textSize = SizeMedium;
                break;
            case 4:
                height = 40;
                textSize = SizeLarge;
                paint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
                break;
            default:
                height = 40;
                textSize = SizeLarge;
                break;
        }

        // Text is rendered to a bitmap and sent as a raster image
        Bitmap bitmap = Bitmap.createBitmap(400, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        // Without this fill, untouched pixels stay transparent black and decodeBitmap would print
        // them as solid dots.
        canvas.drawColor(Color.WHITE);

        paint.setTextSize(textSize);

        // align sets only the x origin and text anchor here: 0 is left at x=1, 1 is left at x=5,
        // and 2 puts the right edge at x=390; printPhotoText also sends the matching printer
        // alignment command.
        switch (align) {
            case 0:
                paint.setTextAlign(Paint.Align.LEFT);
                break;
            case 1:
                align_r = 5;
                break;
            case 2: // Align to the right edge
                paint.setTextAlign(Paint.Align.RIGHT);
                align_r = 390;
                break;
        }

        // The baseline y equals textSize, which leaves 10 px below the baseline for 30 px text in
        // a 40 px row; text wider than 400 px is clipped, with no wrapping.
        canvas.drawText(str, align_r, textSize, paint);

        // Each call sends one raster command of 8 header bytes plus 50 bytes per row, so a 40 px
        // row totals 2008 bytes.
        printPhotoText(bitmap, align);
    }

    /**
     * Sends text in the printer's own font rather than as a bitmap: a mode command chosen by size
     * 0 to 3, an alignment command, the message and a line feed. Other size or align values send
     * no command, so the earlier mode stays in force; the message uses the platform default
     * charset.
     */
    public void printHeaderFooterEnglish(String msg, int size, int align) {
        try {
            byte[] normalText = new byte[]{0x1B, 0x21, 0x03};  // size 0
            byte[] boldText = new byte[]{0x1B, 0x21, 0x08};  // size 1
            byte[] boldMediumText = new byte[]{0x1B, 0x21, 0x20}; // size 2
            byte[] boldLargeText = new byte[]{0x1B, 0x21, 0x10}; // size 3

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

            os.write(msg.getBytes());
            os.write(PrinterCommands.LF);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always centres, then sends the raster command; a bitmap wider than 2040 px gives a null
     * command, and the resulting exception is only logged here.
     */
    public void printPhoto(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                byte[] command = decodeBitmap(bitmap);
                os.write(PrinterCommands.ESC_ALIGN_CENTER);
                printText(command);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Alignment command first, then the image; values other than 0 to 2 send no alignment, so the
     * previous alignment stays in force.
     */
    public void printPhotoText(Bitmap bitmap, int alignment) {
        try {
            switch (alignment) {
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

            if (bitmap != null) {
                byte[] command = decodeBitmap(bitmap);
                printText(command);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Catches only IOException, so other exceptions, such as from a null os, reach the caller.
     */
    private void printText(byte[] msg) {
        try {
            os.write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also catches only IOException; with os unset, the exception reaches the print thread's own
     * catch.
     */
    private void printNewLine() {
        try {
            os.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the default layout as JSON in preferences and returns what preferences hold
     * afterwards, so the caller parses the stored string just as it would a saved layout.
     */
    public static String initDefaultPrinter(Context context) {
        Utils.mPreferenceManager.setRunningPrintModel(new Gson().toJson(SampleData.defaultLayout(context)));
        return Utils.mPreferenceManager.getRunningPrintModel();
    }

    /**
     * Centres, then writes UNICODE_TEXT as raw bytes with no encoding step; os must already have
     * been set by a print thread.
     */
    public void printUnicode() {
        try {
            os.write(PrinterCommands.ESC_ALIGN_CENTER);
            printText(UNICODE_TEXT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }
}
