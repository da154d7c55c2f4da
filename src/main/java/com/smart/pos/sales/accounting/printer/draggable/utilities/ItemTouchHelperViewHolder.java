/*
 * Lets a view holder react when touch interaction starts and ends.
 */
package com.smart.pos.sales.accounting.printer.draggable.utilities;

public interface ItemTouchHelperViewHolder {


    void onItemSelected();


    void onItemClear();
}
