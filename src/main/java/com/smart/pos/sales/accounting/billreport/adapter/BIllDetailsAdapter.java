/*
 * Shows bill items as RecyclerView rows and filters them by category name. Both lists start as the
 * same list: listItems keeps every item, while listItemsFilter holds what is shown. Every row
 * lookup, the row count and both click handlers read listItemsFilter. The filter builds a new list
 * off the UI thread, and publishResults swaps it in and redraws. Subclasses decide what a row tap
 * and a delete tap do through the two abstract methods.
 */
package com.smart.pos.sales.accounting.billreport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.bill.BillItems;

import java.util.ArrayList;
import java.util.List;

public abstract class BIllDetailsAdapter extends RecyclerView.Adapter<BIllDetailsAdapter.ViewHolder> implements Filterable
{
    /**
     * Full list. The filter searches only this list, never the shown subset, so widening a query
     * after narrowing it brings items back.
     */
    protected List<BillItems> listItems;
    /**
     * Rows currently shown. publishResults replaces this list.
     */
    protected List<BillItems> listItemsFilter;
    

    public BIllDetailsAdapter(List<BillItems> list){
        this.listItems = list;
        this.listItemsFilter = list;
    }
    @NonNull
    @Override
    public BIllDetailsAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Passes attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aaa_adapter_bill_details, parent, false);
        return new BIllDetailsAdapter.ViewHolder(view);
    }




    @Override
    public void onBindViewHolder(@NonNull BIllDetailsAdapter.ViewHolder holder, final int position)
    {
        // Non-string values become text by concatenation with an empty string.
        holder.item_name.setText(listItemsFilter.get(position).getItem_name());
        holder.item_price.setText(""+listItemsFilter.get(position).getItem_price());
        holder.quantity.setText(""+listItemsFilter.get(position).getQuantity());
        holder.quantity_unit.setText(""+listItemsFilter.get(position).getUnit_name());
        holder.total_price.setText(""+listItemsFilter.get(position).getTotal_price());
        // The handlers capture the position at bind time and look the item up in the shown list
        // when the row is tapped.
        holder.total_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickItem(listItemsFilter.get(position));
            }
        });

        holder.item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickDelete(listItemsFilter.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so a filter that matches nothing leaves zero rows.
        return listItemsFilter.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list. Otherwise an item is kept when its
                // lowercased category name contains the lowercased query anywhere, so "dr" keeps
                // both "Drinks" and "Cold drinks".
                String charString = charSequence.toString();
                List<BillItems> shownList;
                if (charString.isEmpty()) {
                    shownList = listItems;
                } else {
                    List<BillItems> filterdNames = new ArrayList<>();
                    for (BillItems item : listItems) {

                        // match on category name
                        if (item.getCategory_name().toLowerCase().contains(charString.toLowerCase()) || item.getCategory_name().contains(charSequence)) {
                            filterdNames.add(item);
                        }
                    }

                    shownList = filterdNames;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // values holds the list built in performFiltering; it is shown only here, on the
                // UI thread, before redrawing.
                listItemsFilter = (ArrayList<BillItems>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Finds each row's views once per inflated row, so binding only sets text and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView total_price;
        public TextView quantity;
        public TextView quantity_unit;
        public TextView item_name;
        public TextView item_price;
        public ImageView item_del;
        LinearLayout total_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            total_price = itemView.findViewById(R.id.total_price);
            quantity = itemView.findViewById(R.id.quantity);
            quantity_unit = itemView.findViewById(R.id.quantity_unit);
            item_name= itemView.findViewById(R.id.item_name);
            item_price = itemView.findViewById(R.id.item_price);
            item_del = itemView.findViewById(R.id.item_del);
            total_item = itemView.findViewById(R.id.total_item);
        }
    }
    /**
     * Receives the shown item for a tap on the row or on the delete icon. The adapter itself
     * changes neither list.
     */
    public abstract void onClickItem(BillItems itemBill);
    public abstract void onClickDelete(BillItems itemBill);

}
