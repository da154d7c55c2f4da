/*
 * Callback asked to begin dragging the given RecyclerView view holder.
 */
package com.smart.pos.sales.accounting.printer.draggable.listeners;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {


    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
