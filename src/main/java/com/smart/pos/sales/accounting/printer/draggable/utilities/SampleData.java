/*
 * Builds a fresh default list of eleven PrinterRunningModel entries, each carrying an id, a module
 * name key, a selected flag and a size. List order is the starting order, and ids run 1 to 11
 * along it, so each id equals its index plus one. Every entry has size 2, and all but the last two
 * are selected. Each call makes a new list and new objects, so callers may reorder or edit the
 * result without changing later defaults.
 */
package com.smart.pos.sales.accounting.printer.draggable.utilities;

import android.content.Context;

import com.smart.pos.sales.accounting.printer.draggable.PrinterRunningModel;

import java.util.ArrayList;
import java.util.List;

public class SampleData {

    public static List<PrinterRunningModel> defaultLayout(Context context) {
        // The order of the adds below becomes the module order, e.g. bill_name at index 0 with id
        // 1.
        List<PrinterRunningModel> printModules = new ArrayList<>();

        // One variable is reused for every entry, but a new object is created before each group of
        // setters, so entries share no state.
        PrinterRunningModel runningModel =new PrinterRunningModel();
        runningModel.setId(1L);
        runningModel.setModuleName("bill_name");
        runningModel.setSelected(true);
        runningModel.setSize(2);
        printModules.add(runningModel);

        runningModel =new PrinterRunningModel();
        runningModel.setId(2L);
        runningModel.setModuleName("user_name");
        runningModel.setSelected(true);
        runningModel.setSize(2);
        printModules.add(runningModel);

        runningModel =new PrinterRunningModel();
        runningModel.setId(3L);
        runningModel.setModuleName("item_list_quantity_price");
        runningModel.setSelected(true);
        runningModel.setSize(2);
        printModules.add(runningModel);

        runningModel =new PrinterRunningModel();
        runningModel.setId(4L);
        runningModel.setModuleName("total_bill");
        runningModel.setSelected(true);
        runningModel.setSize(2);
        printModules.add(runningModel);

        runningModel =new PrinterRunningModel();
        runningModel.setId(5L);
        runningModel.setModuleName("total_payment");
        runningModel.setSelected(true);
        runningModel.setSize(2);
        printModules.add(runningModel);

        runningModel =new PrinterRunningModel();
        runningModel.setId(6L);
        runningModel.setModuleName("total_debt");
        runningModel.setSelected(true);
        runningModel.setSize(2);
        printModules.add(runningModel);

        runningModel =new PrinterRunningModel();
        runningModel.setId(7L);
        runningModel.setModuleName("date_time");
        runningModel.setSelected(true);
        runningModel.setSize(2);
        printModules.add(runningModel);

        runningModel =new PrinterRunningModel();
        runningModel.setId(8L);
        runningModel.setModuleName("time");
        runningModel.setSelected(true);
        runningModel.setSize(2);
        printModules.add(runningModel);

        runningModel =new PrinterRunningModel();
        runningModel.setId(9L);
        runningModel.setModuleName("cash_or_debit");
        runningModel.setSelected(true);
        runningModel.setSize(2);
        printModules.add(runningModel);

        // tax_amount and discount_amount are the only two entries added with selected set to
        // false.
        runningModel =new PrinterRunningModel();
        runningModel.setId(10L);
        runningModel.setModuleName("tax_amount");
        runningModel.setSelected(false);
        runningModel.setSize(2);
        printModules.add(runningModel);

        runningModel =new PrinterRunningModel();
        runningModel.setId(11L);
        runningModel.setModuleName("discount_amount");
        runningModel.setSelected(false);
        runningModel.setSize(2);
        printModules.add(runningModel);

        // The returned list holds exactly eleven entries, the last at index 10 with id 11.
        return printModules;
    }
}
