/*
 * Callback contract receiving the whole list of PrinterRunningModel entries after it changes.
 */
package com.smart.pos.sales.accounting.printer.draggable.listeners;

import com.smart.pos.sales.accounting.printer.draggable.PrinterRunningModel;

import java.util.List;

public interface OnCustomerListChangedListener {
    void onNoteListChanged(List<PrinterRunningModel> itemList);
}
