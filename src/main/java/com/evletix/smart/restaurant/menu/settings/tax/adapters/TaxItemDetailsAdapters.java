/*
 * Lists menu items with name and picture in a RecyclerView, lets a search query narrow them, and
 * reports the tapped item to a subclass through onClickItem. Two references are kept: listItems is
 * the full source and listItemsFilter is what the rows show, and every bind, count and click goes
 * through the shown one. The selected row is tracked in the static ActivityTax.currentPOS and
 * previousPOS, which are shared with the tax screen. That row is painted green and all others
 * white.
 */
package com.evletix.smart.restaurant.menu.settings.tax.adapters;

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

import com.evletix.smart.restaurant.menu.settings.tax.ActivityTax;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.ItemDetails;

import java.util.ArrayList;
import java.util.List;

public abstract class TaxItemDetailsAdapters extends RecyclerView.Adapter<TaxItemDetailsAdapters.ViewHolder> implements Filterable {
    /**
     * Full, unfiltered list; the filter always searches this one, so typing a longer query never
     * narrows an already narrowed result.
     */
    protected List<ItemDetails> listItems;
    /**
     * Rows actually displayed; it is the same reference as listItems until a non-empty query is
     * published.
     */
    protected List<ItemDetails> listItemsFilter;
    public Context mContext;
    public TaxItemDetailsAdapters(Context context,List<ItemDetails> listItems){
        this.listItems = listItems;
        this.listItemsFilter = listItems;
        mContext = context;
    }
    /**
     * Points both lists at the new data, which drops any active query, and does not notify the
     * adapter.
     */
    public void UpdateLISTS(List<ItemDetails> listItemss){
        this.listItems = listItemss;
        this.listItemsFilter = listItems;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_settings,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,final int position) {


        viewHolder.item_name.setText(listItemsFilter.get(position).getItem_name());
        // Items with no stored image bytes get the placeholder drawable; setting it explicitly
        // also replaces a bitmap left in a recycled view.
        if(listItemsFilter.get(position).getItem_image() != null){
            viewHolder.item_image.setImageBitmap(Utils.byteArrayToBitmap(listItemsFilter.get(position).getItem_image()));
        }else{
            viewHolder.item_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_image_agailable));
        }


        // currentPOS counts positions in the shown list, not item identities.
        if(ActivityTax.currentPOS== position){
            viewHolder.total_item_ll.setBackgroundColor(mContext.getResources().getColor(R.color.green));
        }else{
            viewHolder.total_item_ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }


        viewHolder.total_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the old position in previousPOS before overwriting currentPOS, so whoever
                // refreshes the rows can repaint both the old and the new selection. Nothing in
                // the adapter rebinds rows here, so the green highlight only moves once the
                // adapter is notified.
                ActivityTax.previousPOS = ActivityTax.currentPOS;
                ActivityTax.currentPOS = position;

                onClickItem(listItemsFilter.get(position));
            }
        });
    }
    public abstract void onClickItem(ItemDetails item);
    @Override
    public int getItemCount() {
        return listItemsFilter.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout total_item_ll;
        ImageView item_image;
        TextView item_name;

        public ViewHolder(View itemView) {
            super(itemView);
            item_image = itemView.findViewById(R.id.item_image);
            item_name = itemView.findViewById(R.id.item_name);
            total_item_ll= itemView.findViewById(R.id.total_item_ll);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Android runs performFiltering on a worker thread and publishResults on the UI
            // thread, so the shown list is only swapped on the UI thread.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<ItemDetails> shownList;
                // An empty query hands back the full list reference itself rather than a copy.
                if (charString.isEmpty()) {
                    shownList = listItems;
                } else {
                    List<ItemDetails> filteredList = new ArrayList<>();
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
                // Takes whichever list performFiltering built; for example, the query "chi" keeps
                // an item named "Chicken Tikka" and drops "Naan".
                listItemsFilter = (ArrayList<ItemDetails>) filterResults.values;
                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };

    }

}
