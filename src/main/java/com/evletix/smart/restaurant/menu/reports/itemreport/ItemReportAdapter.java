/*
 * Binds each BillItems in listItems to one row of adapter_item_report. Rows are numbered from
 * their position. The list is held by reference and never copied. ItemReportActivity replaces it
 * through setList and then triggers the redraw.
 */
package com.evletix.smart.restaurant.menu.reports.itemreport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.pos.sales.accounting.AidlUtil;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.bill.BillItems;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Sold lines of one item: serial number, order time, bill number, quantity with unit, unit price
 * and line total.
 */
public class ItemReportAdapter extends RecyclerView.Adapter<ItemReportAdapter.ViewHolder>
{
    /**
     * Must not be null: getItemCount calls size() on it.
     */
    protected List<BillItems> listItems;

    public ItemReportAdapter(List<BillItems> list){
        this.listItems = list;
    }

    @NonNull
    @Override
    public ItemReportAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_report, parent, false);
        return new ItemReportAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemReportAdapter.ViewHolder holder, final int position)
    {
        // Position 0 shows "1", so numbering restarts with every new list.
        holder.serial_number.setText((position + 1) + "");
        holder.date.setText(AidlUtil.getCurrentDate(listItems.get(position).getOrderTime()));
        // Bill number 42 shows as "#42".
        holder.bill_number.setText("#"+listItems.get(position).getBill_number());
        // Lines saved before units existed have no unit name.
        holder.quantity.setText(listItems.get(position).getQuantity() + " " + StringUtils.defaultString(listItems.get(position).getUnit_name()));
        // Both prices show Java's default text for the value, without the two-decimal rounding the
        // activity applies to its total.
        holder.item_price.setText(""+listItems.get(position).getItem_price());
        holder.total_price.setText(""+listItems.get(position).getTotal_price());
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    /**
     * Replaces the list. No redraw happens here; the caller must call notifyDataSetChanged.
     */
    public void setList(List<BillItems> list) {
        this.listItems = list;
    }

    /**
     * Looks up the six TextViews once per inflated row, so binding a recycled row does no view
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView serial_number, date, bill_number, quantity, item_price, total_price;

        public ViewHolder(View itemView) {
            super(itemView);
            serial_number = itemView.findViewById(R.id.serial_number);
            date = itemView.findViewById(R.id.date);
            bill_number = itemView.findViewById(R.id.bill_number);
            quantity = itemView.findViewById(R.id.quantity);
            item_price = itemView.findViewById(R.id.item_price);
            total_price = itemView.findViewById(R.id.total_price);
        }
    }
}
