/*
 * Receives list reorder moves and item removals by adapter position.
 */
package com.smart.pos.sales.accounting.printer.draggable.utilities;

public interface ItemTouchHelperAdapter {


    void onItemMove(int fromPosition, int toPosition);


    void onItemDismiss(int position);
}
