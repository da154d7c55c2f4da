/*
 * Shows a reorderable list of PrinterRunningModel rows, each with a name, a "should print"
 * checkbox and a size spinner. Checkbox and spinner edits write straight into the list passed to
 * the constructor, so the caller reads the results back through getmPrinterRunningModels. Touching
 * a row's handle asks OnStartDragListener to start a drag, and drag moves arrive in onItemMove,
 * which swaps entries in that same list. Subclasses supply onFinishSelectSP, which runs after each
 * spinner selection.
 */
package com.smart.pos.sales.accounting.printer.draggable;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.printer.draggable.listeners.OnCustomerListChangedListener;
import com.smart.pos.sales.accounting.printer.draggable.listeners.OnStartDragListener;
import com.smart.pos.sales.accounting.printer.draggable.utilities.ItemTouchHelperAdapter;
import com.smart.pos.sales.accounting.printer.draggable.utilities.ItemTouchHelperViewHolder;

import java.util.Collections;
import java.util.List;

public abstract class PrinterRunningAdapter extends RecyclerView.Adapter<PrinterRunningAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {
    private List<PrinterRunningModel> mPrinterRunningModels;
    private Context mContext;
    private OnStartDragListener mDragStartListener;
    private OnCustomerListChangedListener mListChangedListener;

    public List<PrinterRunningModel> getmPrinterRunningModels() {
        return mPrinterRunningModels;
    }

    public PrinterRunningAdapter(List<PrinterRunningModel> PrinterRunningModels,
                            Context context,
                            OnStartDragListener dragStartListener,
                            OnCustomerListChangedListener listChangedListener) {
        mPrinterRunningModels = PrinterRunningModels;
        mContext = context;
        mDragStartListener = dragStartListener;
        mListChangedListener = listChangedListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_printer_settings, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final PrinterRunningModel PrinterRunningModel =
                mPrinterRunningModels.get(position);
        holder.item_name_tv.setText(PrinterRunningModel.getModuleName());
        holder.should_print_cv.setChecked(PrinterRunningModel.isSelected());
        // A check change writes into the model at this row's position.
        holder.should_print_cv.setOnCheckedChangeListener(
                (buttonView, isChecked) ->
                        mPrinterRunningModels.get(position)
                                .setSelected(isChecked));
        // The drag starts on ACTION_DOWN on the handle only. Returning false leaves the touch
        // unconsumed, so the handle view still gets the event.
        holder.handleView.setOnTouchListener((view, motionEvent) -> {
            if (MotionEventCompat.getActionMasked(motionEvent) ==
                    MotionEvent.ACTION_DOWN) {
                mDragStartListener.onStartDrag(holder);
            }
            return false;
        });

        // The spinner index maps to size as index + 1: "S" is 1, "M" 2, "L" 3 and "XL" 4.
        String[] sizes = {"S", "M", "L","XL"};
        final ArrayAdapter<String> ArrayAdapter = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, sizes);
        ArrayAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        holder.spinner.setAdapter(ArrayAdapter);
        holder.spinner.setOnItemSelectedListener(new
                                                         AdapterView.OnItemSelectedListener() {
                                                             @Override
                                                             public void onItemSelected(AdapterView<?> parent,
                                                                                        View view, int spinnerPosition, long id) {
                                                                 // Stores the chosen index + 1, so picking "L" (index
                                                                 // 2) saves size 3, then lets the subclass react.
                                                                 mPrinterRunningModels.get(position)
                                                                         .setSize(
                                                                                 spinnerPosition + 1);
                                                                 onFinishSelectSP();
                                                             }

                                                             @Override
                                                             public void
                                                             onNothingSelected(AdapterView<?> parent) {
                                                             }
                                                         });

        // The reverse mapping: a saved size of 3 selects index 2, which is "L".
        holder.spinner.setSelection(
                mPrinterRunningModels.get(position).getSize() - 1);
    }

    @Override
    public int getItemCount() {
        return mPrinterRunningModels.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swapping the two models and then notifying the move keeps the list and the display in
        // the same order; moving 0 to 1 exchanges the first two models.
        Collections.swap(mPrinterRunningModels, fromPosition,
                toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // No model is removed; every row is rebound from the unchanged list.
        notifyDataSetChanged();
    }

    public abstract void onFinishSelectSP();

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {

        public final TextView item_name_tv;
        public final ImageView handleView;
        public final CheckBox should_print_cv;
        public final Spinner spinner;


        public ItemViewHolder(View view) {
            super(view);
            item_name_tv = view.findViewById(R.id.item_name_tv);
            handleView = view.findViewById(R.id.handle);
            should_print_cv = view.findViewById(R.id.should_print_cv);
            spinner = view.findViewById(R.id.spinner);
        }

        /**
         * Grey background while the row is being dragged. onItemClear resets it to transparent.
         */
        @Override
        public void onItemSelected() {
            // Called when the row becomes the active drag item.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
