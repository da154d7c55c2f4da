/*
 * Shows the items of a bill read-only, with filtering by category name and a tap callback.
 * listItems is the full source and listItemsFilter is what the rows display. The filter builds a
 * new shown list from listItems, and publishResults swaps it in. Unit prices, line totals and the
 * per-line tax and discount pass through Utils.doubleNumberProperFormat before display.
 */
package com.smart.pos.sales.accounting.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.bill.BillItems;

import java.util.ArrayList;
import java.util.List;

public abstract class SubmitBillsAdapter extends RecyclerView.Adapter<SubmitBillsAdapter.ViewHolder> implements Filterable {

    protected List<BillItems> listItems;
    /**
     * Shown rows; every position in binding and clicks refers to this list.
     */
    protected List<BillItems> listItemsFilter;


    public SubmitBillsAdapter(List<BillItems> listItems) {

        this.listItems = listItems;
        this.listItemsFilter = listItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.aaa_adapter_submit_bill, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.item_name.setText(listItemsFilter.get(position).getItem_name());


        holder.item_price.setText(""+ Utils.doubleNumberProperFormat(listItemsFilter.get(position).getItem_price()));
        // Quantity and unit name share one field, e.g. quantity 3 with unit "pcs" shows "3 pcs".
        holder.quantity.setText(""+listItemsFilter.get(position).getQuantity()+" "+listItemsFilter.get(position).getUnit_name());
        holder.total_price.setText(""+Utils.doubleNumberProperFormat( listItemsFilter.get(position).getTotal_price()));

        // The tax row is hidden only when the amount is exactly zero, so any other value, negative
        // included, is shown. Both branches set visibility, so recycled rows don't keep a stale
        // state.
        if (listItemsFilter.get(position).getTax_amount() == 0)
        {
            holder.tax_ll.setVisibility(View.GONE);
        }else {
            holder.tax_ll.setVisibility(View.VISIBLE);
            // The tax amount is multiplied by the quantity before formatting, e.g. tax 0.5 with
            // quantity 4 displays the formatted value of 2.0.
            holder.tax_tv.setText(""+Utils.doubleNumberProperFormat( listItemsFilter.get(position).getTax_amount() *listItemsFilter.get(position).getQuantity()));
        }
        if (listItemsFilter.get(position).getDiscount_amount() == 0)
        {
            holder.discount_ll.setVisibility(View.GONE);
        }else {
            holder.discount_ll.setVisibility(View.VISIBLE);
            // The discount also scales with quantity: 1.25 times a quantity of 2 gives 2.5 before
            // formatting.
            holder.discount_tv.setText(""+Utils.doubleNumberProperFormat( listItemsFilter.get(position).getDiscount_amount() *listItemsFilter.get(position).getQuantity()));
        }



        holder.total_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position in the filtered list captured at bind time.
                onClickItem(listItemsFilter.get(position));
            }
        });




    }






    @Override
    public int getItemCount() {
        // The count follows the filtered list, so a query with no matches shows no rows.
        return listItemsFilter.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // built here on the filter's thread; only publishResults swaps the shown list
                List<BillItems> shownList;
                // An empty query shows the full source list again.
                if (charString.isEmpty()) {
                    shownList = listItems;
                } else {
                    List<BillItems> filteredList = new ArrayList<>();
                    // Case-insensitive substring test, e.g. "veg" matches "Vegetables". The order
                    // from listItems is kept.
                    for (BillItems row : listItems) {
                        // match on category name

                        if (row.getCategory_name().toLowerCase().contains(charString.toLowerCase()) || row.getCategory_name().contains(charSequence)) {
                            filteredList.add(row);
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
                // On the main thread, swaps the shown list and then redraws every row.
                listItemsFilter = (ArrayList<BillItems>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Caches the row's views, including the tax and discount containers that are shown or hidden
     * per item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView total_price;
        public TextView discount_tv;
        public TextView tax_tv;
        public TextView quantity;
        public TextView item_name;
        public TextView item_price;
        LinearLayout total_item;
        LinearLayout tax_ll;
        LinearLayout discount_ll;


        public ViewHolder(View view) {
            super(view);

            total_price = view.findViewById(R.id.total_price);
            discount_tv = view.findViewById(R.id.discount_tv);
            tax_tv = view.findViewById(R.id.tax_tv);
            quantity = view.findViewById(R.id.quantity);
            item_name = view.findViewById(R.id.item_name);
            item_price = view.findViewById(R.id.item_price);
            total_item = view.findViewById(R.id.total_item);
            tax_ll = view.findViewById(R.id.tax_ll);
            discount_ll = view.findViewById(R.id.discount_ll);


        }
    }

    /**
     * Receives the tapped row's bill item from the filtered list.
     */
    public abstract void onClickItem(BillItems billItems);

}
