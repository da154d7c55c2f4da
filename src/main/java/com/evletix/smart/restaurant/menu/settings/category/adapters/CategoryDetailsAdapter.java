/*
 * Binds a list of categories to numbered rows and narrows them with a case-insensitive substring
 * filter. It keeps the full list in listItems and the displayed list in listItemsFilter, and both
 * start as the same list object. getFilter builds the narrowed list and publishResults swaps it
 * in. A tap on a row is handed to the abstract onClickItem, which the creating code implements.
 */
package com.evletix.smart.restaurant.menu.settings.category.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.CategoryDetails;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryDetailsAdapter extends RecyclerView.Adapter<CategoryDetailsAdapter.ViewHolder> implements Filterable {

    /**
     * listItems is the unfiltered source and is never replaced; listItemsFilter drives binding and
     * the item count.
     */
    protected List<CategoryDetails> listItems, listItemsFilter;

    public CategoryDetailsAdapter(List<CategoryDetails> listItems) {
        this.listItems = listItems;
        this.listItemsFilter = listItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.aaa_adapter_category, parent, false);

        return new ViewHolder(v);

    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The number counts positions in the currently shown list, not the full list. If a filter
        // leaves two rows, they show 1 and 2.
        holder.serial_number.setText(position + 1 + "");
        holder.category_name.setText(listItemsFilter.get(position).getCategory_name() + "");


        holder.total_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the item in the shown list when the tap happens, using the position
                // captured when the row was bound.
                onClickItem(listItemsFilter.get(position));
            }
        });

    }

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
                List<CategoryDetails> shownList;
                // An empty query shows the full list object itself rather than a copy.
                if (charString.isEmpty()) {
                    shownList = listItems;
                } else {
                    List<CategoryDetails> filteredList = new ArrayList<>();
                    for (CategoryDetails item : listItems) {
                        // The lowercase test makes the match case-insensitive: for example, a
                        // category named "Drinks" matches the query "dri".
                        if (item.getCategory_name().toLowerCase().contains(charString.toLowerCase()) ||
                                item.getCategory_name().contains(charSequence)) {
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
                // Only the displayed list changes, so clearing the query later brings back every
                // row from listItems; notifyDataSetChanged redraws all rows.
                listItemsFilter = (ArrayList<CategoryDetails>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView serial_number, category_name;
        LinearLayout total_item;

        public ViewHolder(View v) {
            super(v);


            serial_number = v.findViewById(R.id.serial_number);
            category_name = v.findViewById(R.id.category_name);
            total_item = v.findViewById(R.id.total_item);

        }
    }

    /**
     * The subclass decides what a tap does; the activity uses it to open the rename dialog for
     * that category.
     */
    public abstract void onClickItem(CategoryDetails categoryDetails);

}
