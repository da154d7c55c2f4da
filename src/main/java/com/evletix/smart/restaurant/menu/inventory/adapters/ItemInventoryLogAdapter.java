/*
 * Lists inventory log entries, each row showing a serial number, a date, an item name and an
 * inventory type. Each row also has an action button whose tap goes to the abstract onClickItem
 * with the entry and its position. listItems holds all entries and listItemsFilter the rows shown.
 * The filter narrows the rows by item name, and setList replaces both lists at once.
 */
package com.evletix.smart.restaurant.menu.inventory.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.pos.sales.accounting.AidlUtil;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryLogModel;

import java.util.ArrayList;
import java.util.List;

public abstract
class ItemInventoryLogAdapter extends RecyclerView.Adapter<ItemInventoryLogAdapter.ViewHolder> implements Filterable
{

    /**
     * The full list of log entries searched by the filter.
     */
    protected List<InventoryLogModel> listItems;
    /**
     * The rows shown; binding, taps and the row count read this list.
     */
    protected List<InventoryLogModel> listItemsFilter;
    Context context;

    public
    ItemInventoryLogAdapter( Context context, List<InventoryLogModel> listItems )
    {
        this.listItems = listItems;
        this.listItemsFilter = listItems;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.adapter_item_inventory_log, parent, false );
        return new ViewHolder( view );
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, final int position )
    {
        // Numbering follows the shown position, so the row at position 0 reads "1", and numbers
        // restart from 1 after filtering.
        holder.serial_number.setText( ( position + 1 ) + "" );
        // The date text is whatever AidlUtil.getCurrentDate returns for the entry's stored
        // inventory time.
        holder.date.setText( AidlUtil.getCurrentDate( listItemsFilter.get( position ).getInventory_time() ) );
        holder.item_name.setText( "" + listItemsFilter.get( position ).getItem_name() );
        // The empty-string prefix converts the value to a String before it reaches setText.
        holder.inventory_type.setText( "" + listItemsFilter.get( position ).getInventory_type() );

        holder.action.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // Passes the entry and the position captured at bind time, which is its place in
                // the shown list.
                onClickItem( listItemsFilter.get( position ), position );

            }
        } );

    }

    @Override
    public int getItemCount()
    {
        return this.listItemsFilter.size();
    }

    public static
    class ViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout total_item;
        public TextView serial_number, item_name, date;
        public TextView inventory_type;
        public Button action;

        public
        ViewHolder( View itemView )
        {
            super( itemView );
            serial_number = itemView.findViewById( R.id.serial_number );
            item_name = itemView.findViewById( R.id.item_name );
            inventory_type = itemView.findViewById( R.id.inventory_type );
            date = itemView.findViewById( R.id.date );
            action = itemView.findViewById( R.id.action );

        }
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering( CharSequence charSequence )
            {
                String string = charSequence.toString();
                List<InventoryLogModel> shownList;

                if( string.isEmpty() )
                {
                    shownList = listItems;
                } else
                {
                    List<InventoryLogModel> filteredList = new ArrayList<>();
                    for( InventoryLogModel details : listItems )
                    {
                        // A name matches if its lower-cased form contains the lower-cased query,
                        // or contains the query exactly; "rice" keeps "Fried Rice".
                        if( details.getItem_name().toLowerCase().contains( string.toLowerCase() ) || details.getItem_name().contains( charSequence ) )
                        {
                            filteredList.add( details );
                        }
                    }
                    shownList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults( CharSequence charSequence, FilterResults filterResults )
            {
                // This runs on the main thread and swaps in the result; listItems stays whole, so
                // an empty query restores every entry.
                listItemsFilter = (ArrayList<InventoryLogModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Both lists are set to the same new list, which drops any active filter. No change
     * notification is sent here, so the view updates only after a notify call.
     */
    public
    void setList( List<InventoryLogModel> listItems )
    {
        this.listItems = listItems;
        this.listItemsFilter = listItems;
    }

    /**
     * Called when a row's action button is tapped.
     */
    public abstract
    void onClickItem( InventoryLogModel details, int position );

}
