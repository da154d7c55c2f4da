/*
 * Lists ItemDetails with their name and image, narrows them with a name search through its Filter,
 * and passes the tapped item to the abstract onClickItem. It keeps two lists. listItems is the
 * full set that the filter searches, and listItemsFilter is what binding and getItemCount read, so
 * after a search every position refers to the filtered list. The highlighted row and the row
 * highlighted before it are held in static fields of ActivityDiscount, which this adapter and that
 * activity both read and write.
 */
package com.evletix.smart.restaurant.menu.settings.discount.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evletix.smart.restaurant.menu.settings.discount.activity.ActivityDiscount;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.ItemDetails;

import java.util.ArrayList;
import java.util.List;

abstract public class DiscountItemDetailsAdapters extends RecyclerView.Adapter<DiscountItemDetailsAdapters.ViewHolder> implements Filterable {

    protected List<ItemDetails> listItems;
    protected List<ItemDetails> listItemsFilter;
    public Context mContext;

    /**
     * Both lists start as the same reference, so the adapter shows every item until a filter runs.
     */
    public DiscountItemDetailsAdapters(Context mContext, List<ItemDetails> listItems) {
        this.listItems = listItems;
        this.listItemsFilter = listItems;
        this.mContext = mContext;
    }

    //replaces both the full and the filtered list
    public void UpdateLISTS(List<ItemDetails> listItems) {
        this.listItems = listItems;
        this.listItemsFilter = listItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_settings, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.item_name.setText(listItemsFilter.get(position).getItem_name());
        // An item without image bytes gets the placeholder drawable. Otherwise its stored bytes
        // are decoded into a bitmap again on every bind.
        if (listItemsFilter.get(position).getItem_image() != null) {
            holder.item_image.setImageBitmap(Utils.byteArrayToBitmap(listItemsFilter.get(position).getItem_image()));
        } else {
            holder.item_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_image_agailable));
        }

        // currentPOS is compared with the position in the filtered list, so after a search narrows
        // the list, index 0 means the first match and not the first item overall.
        if (ActivityDiscount.currentPOS == position) {
            holder.total_item_ll.setBackgroundColor(mContext.getResources().getColor(R.color.green));
        }else {
            holder.total_item_ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        }

        holder.total_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // previousPOS is set before currentPOS changes so the old index is still available
                // to whoever reads it. The click does not refresh any views itself.
                ActivityDiscount.previousPOS = ActivityDiscount.currentPOS;
                ActivityDiscount.currentPOS = position;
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
                List<ItemDetails> shownList;

                // An empty query hands back the full list object itself rather than a new list.
                if (charString.isEmpty()) {
                    shownList = listItems;
                } else {

                    List<ItemDetails> filteredList = new ArrayList<>();

                    // For example, the query "CO" is lowercased to "co", which keeps "Coca Cola"
                    // and "Hot cocoa" and drops "Tea". Matches stay in the same order as in
                    // listItems.
                    for (ItemDetails row : listItems) {

                        // item name match, case-insensitive or exact
                        if (row.getItem_name().toLowerCase().contains(charString.toLowerCase()) || row.getItem_name().contains(charSequence)) {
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
                // Android's Filter runs performFiltering off the main thread and publishResults on
                // it, so the visible list is swapped and every row is refreshed only at this
                // point.
                listItemsFilter = (ArrayList<ItemDetails>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    abstract public void onClickItem(ItemDetails itemDetails);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_image;
        TextView item_name;
        LinearLayout total_item_ll;

        public ViewHolder(View v) {
            super(v);
            item_image = v.findViewById(R.id.item_image);
            item_name = v.findViewById(R.id.item_name);
            total_item_ll = v.findViewById(R.id.total_item_ll);
        }
    }

}
