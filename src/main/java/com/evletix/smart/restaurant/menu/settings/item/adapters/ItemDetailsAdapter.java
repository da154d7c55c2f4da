/*
 * Shows menu items in a RecyclerView, one row per item with a running serial number, category,
 * name and price, and lets the list be narrowed through Android's Filterable contract. The adapter
 * keeps the full list and the list being shown. Binding, counting and clicks all read the shown
 * list, and the filter replaces it. Subclasses decide what a row tap does by implementing
 * onClickItem.
 */
package com.evletix.smart.restaurant.menu.settings.item.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.ItemDetails;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemDetailsAdapter extends RecyclerView.Adapter<ItemDetailsAdapter.ViewHolder> implements Filterable {
    /**
     * Full source list. Every filter pass starts from it and never changes it.
     */
    protected List<ItemDetails> listItems;
    /**
     * Rows shown now. It starts as the same list object as listItems and is replaced by each
     * published filter result.
     */
    protected List<ItemDetails> listItemsFilter;

    public ItemDetailsAdapter(List<ItemDetails> listItems) {

        this.listItems = listItems;
        this.listItemsFilter = listItems;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aaa_adapter_items, parent, false);
        return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Serial numbers follow the shown position, so after filtering they restart at 1.
        holder.serial_number.setText(""+(position+1));
        holder.category_name.setText(""+ listItemsFilter.get(position).getCategory_name());
        holder.item_name.setText(""+listItemsFilter.get(position).getItem_name());
        holder.item_price.setText(""+ listItemsFilter.get(position).getItem_price());
        holder.total_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read from the shown list when the tap happens, at the position given
                // when the row was bound.
                onClickItem(listItemsFilter.get(position));
            }
        });
    }

    // Return the size of your listItemsFilter (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return listItemsFilter.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<ItemDetails> shownList;
                // An empty query hands back the full list object itself, which restores every row.
                if (charString.isEmpty()) {
                    shownList = listItems;
                } else {
                    List<ItemDetails> filteredList = new ArrayList<>();
                    for (ItemDetails item : listItems) {

                        // Only the category name is matched, ignoring case, so the query "dri"
                        // keeps an item whose category is "Drinks".
                        if (item.getCategory_name().toLowerCase().contains(charString.toLowerCase()) || item.getCategory_name().contains(charSequence)) {
                            filteredList.add(item);
                        }
                    }
                    shownList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread after performFiltering. Every row is redrawn because any
                // number of rows may have changed.
                listItemsFilter = (ArrayList<ItemDetails>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView serial_number;
        public TextView category_name;
        public TextView item_name;
        public TextView item_price;
        LinearLayout total_item;
        public ViewHolder(View view) {
            super(view);
            serial_number = view.findViewById(R.id.serial_number);
            category_name = view.findViewById(R.id.category_name);
            item_name =  view.findViewById(R.id.item_name);
            item_price = view.findViewById(R.id.item_price);
            total_item = view.findViewById(R.id.total_item);

        }
    }

    /**
     * Receives the item of the tapped row.
     */
    public abstract void onClickItem(ItemDetails itemDetails);

}
