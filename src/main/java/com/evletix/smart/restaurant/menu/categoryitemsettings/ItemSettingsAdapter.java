/*
 * Shows one category's items as rows with a name and a picture, and hands a row tap to the
 * abstract onClickItem. listItems holds every item and listItemsFilter the rows shown; both start
 * as the same list, and each filter result replaces listItemsFilter. In this package one instance
 * is created per category row by CategoryItemSettingsAdapter, which forwards onClickItem to its
 * own item-edit callback.
 */
package com.evletix.smart.restaurant.menu.categoryitemsettings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.ItemDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the items of one category
 */

public abstract
class ItemSettingsAdapter extends RecyclerView.Adapter<ItemSettingsAdapter.ViewHolder> implements Filterable
{


    /**
     * The unfiltered list that each filter pass searches.
     */
    protected List<ItemDetails> listItems;
    /**
     * The source for binding, tap handling and the row count.
     */
    protected List<ItemDetails> listItemsFilter;


    public
    ItemSettingsAdapter( List<ItemDetails> listItems )
    {
        this.listItems = listItems;
        this.listItemsFilter = listItems;

    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.adapter_item_settings_large, parent, false );
        return new ViewHolder( view );
    }

    /**
     * Rows whose item has no image bytes show the no-image picture.
     */
    @Override
    public void onBindViewHolder( ViewHolder holder, final int position )
    {
        holder.item_name.setText( listItemsFilter.get( position ).getItem_name() );
        if( listItemsFilter.get( position ).getItem_image() != null )
        {
            // The stored bytes are decoded into a bitmap through Utils.byteArrayToBitmap on every
            // bind. Both branches set an image, so a recycled row always shows its new item's
            // picture or the placeholder.
            holder.item_image.setImageBitmap( Utils.byteArrayToBitmap( listItemsFilter.get( position ).getItem_image() ) );
        } else
        {
            holder.item_image.setImageResource( R.drawable.no_image_agailable );
        }


        // The whole row layout is the tap target, and the listener looks up the item by the
        // position captured at bind time.
        holder.total_item_ll.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                onClickItem( listItemsFilter.get( position ) );

            }
        } );


    }

    @Override
    public int getItemCount()
    {
        // After filtering, only the matching items are counted, so the row count follows the
        // published result.
        return this.listItemsFilter.size();
    }

    public static
    class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView item_image;
        TextView item_name;
        LinearLayout total_item_ll;

        public
        ViewHolder( View itemView )
        {
            super( itemView );
            item_image = itemView.findViewById( R.id.item_image );
            item_name = itemView.findViewById( R.id.item_name );

            total_item_ll = itemView.findViewById( R.id.total_item_ll );
        }
    }

    /**
     * The query is matched against getItem_name() of each item, ignoring case; for example "tea"
     * keeps "Iced Tea". An empty query restores the full list.
     */
    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering( CharSequence charSequence )
            {
                String string = charSequence.toString();
                List<ItemDetails> shownList;

                // An empty query hands back the listItems object itself, not a copy.
                if( string.isEmpty() )
                {
                    shownList = listItems;
                } else
                {
                    List<ItemDetails> filteredList = new ArrayList<>();
                    for( ItemDetails details : listItems )
                    {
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
                // Called on the main thread with the list built above. notifyDataSetChanged
                // redraws every row because the filter gives no per-row change details.
                listItemsFilter = (ArrayList<ItemDetails>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * A subclass decides what a tap on an item row does.
     */
    public abstract
    void onClickItem( ItemDetails details );


}
