/*
 * Lists inventory items, each row showing a serial number, name, stock amount and unit. The plus
 * and minus buttons of a row go to the abstract onClickItem. inventorySaveItem opens a dialog
 * where the amount can be typed in; the value is written to the item, shown in the given row and
 * saved through the shared database helper. Name filtering replaces listItemsFilter, which binding
 * and clicks read, while listItems keeps the full list. The latest dialog is kept in a field so
 * that its OK button can close it.
 */
package com.evletix.smart.restaurant.menu.inventory.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public abstract
class ItemInventoryDetailsAdapter extends RecyclerView.Adapter<ItemInventoryDetailsAdapter.ViewHolder> implements Filterable
{

    /**
     * The full list searched by the filter; only the constructor assigns it.
     */
    protected List<ItemDetails> listItems;
    /**
     * The rows shown; it starts as the same list object as listItems.
     */
    protected List<ItemDetails> listItemsFilter;
    /**
     * Used only to inflate and build the amount-edit dialog.
     */
    private Context mContext;
    /**
     * Holds the dialog from the latest inventorySaveItem call; each call overwrites it.
     */
    AlertDialog dialogInventorySave;

    public
    ItemInventoryDetailsAdapter( List<ItemDetails> listItems, Context mContext )
    {
        this.mContext = mContext;
        this.listItems = listItems;
        this.listItemsFilter = listItems;

    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.aaa_adapter_items_inventory, parent, false );
        return new ViewHolder( view );
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, final int position )
    {
        // Serial numbers follow the shown position, so the row at position 0 reads "1", and
        // numbering restarts from 1 after filtering.
        holder.serial_number.setText( "" + ( position + 1 ) );
        holder.item_name.setText( "" + listItemsFilter.get( position ).getItem_name() );
        // The empty-string prefix turns the amount into text; an int passed straight to setText
        // would be read as a resource id.
        holder.quantity.setText( "" + listItemsFilter.get( position ).getItem_amount() );
        holder.quantity_unit.setText( "" + listItemsFilter.get( position ).getUnit_name() );

        // Plus and minus pass the bound position, the item, and true or false for the direction.
        // The subclass decides how the amount changes.
        holder.plus.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                onClickItem( position, listItemsFilter.get( position ), true );

            }
        } );
        holder.minus.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                onClickItem( position, listItemsFilter.get( position ), false );

            }
        } );

        holder.item_name.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
            }
        } );

        holder.quantity.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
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
        /**
         * These are public so that code outside the holder, such as inventorySaveItem, can rewrite
         * the quantity and unit texts.
         */
        public TextView serial_number;
        public TextView item_name;
        public TextView quantity;
        LinearLayout total_item;
        public TextView quantity_unit;
        public ImageView plus;
        public ImageView minus;

        public
        ViewHolder( View itemView )
        {
            super( itemView );
            serial_number = itemView.findViewById( R.id.serial_number );
            item_name = itemView.findViewById( R.id.item_name );
            quantity = itemView.findViewById( R.id.quantity );
            quantity_unit = itemView.findViewById( R.id.quantity_unit );
            total_item = itemView.findViewById( R.id.total_item );
            plus = itemView.findViewById( R.id.plus );
            minus = itemView.findViewById( R.id.minus );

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
                List<ItemDetails> shownList;

                if( string.isEmpty() )
                {
                    shownList = listItems;
                } else
                {
                    List<ItemDetails> filteredList = new ArrayList<>();
                    for( ItemDetails details : listItems )
                    {
                        // A name matches if its lower-cased form contains the lower-cased query,
                        // or if it contains the query exactly; "sug" keeps "Brown Sugar".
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
                // This runs on the main thread; an empty query puts the full list back as the
                // shown list.
                listItemsFilter = (ArrayList<ItemDetails>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Opens a dialog filled with the item's name and current amount. The OK button parses the
     * typed text as an int, sets it on the item, refreshes the given holder's quantity and unit,
     * then saves the item through Utils.mDBHelper.createOrUpdate.
     */
    public
    void inventorySaveItem( final ItemDetails itemDetails, final ViewHolder holder )
    {
        View mainView = LayoutInflater.from( mContext ).inflate( R.layout.dialog_edit_inventory, null );
        AlertDialog.Builder mBuilder = new AlertDialog.Builder( mContext );
        mBuilder.setView( mainView );

        final Button button = mainView.findViewById( R.id.okBtn );
        final EditText item_amount_et = mainView.findViewById( R.id.item_amount_et );
        TextView inventory_name = mainView.findViewById( R.id.inventory_name );
        inventory_name.setText( itemDetails.getItem_name() );
        item_amount_et.setText( itemDetails.getItem_amount() + "" );
        button.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                try
                {
                    // If the text is not a whole number, parseInt throws before anything changes
                    // and the exception is only logged. If the database write throws, the item and
                    // the row already show the new amount.
                    itemDetails.setItem_amount( Integer.parseInt( item_amount_et.getText().toString() ) );
                    holder.quantity.setText( "" + itemDetails.getItem_amount() );
                    holder.quantity_unit.setText( "" + itemDetails.getUnit_name() );
                    Utils.mDBHelper.createOrUpdate( itemDetails );

                } catch( Exception e )
                {
                    e.printStackTrace();
                }


                // The dialog closes whether or not the save succeeded.
                if( dialogInventorySave != null )
                {
                    dialogInventorySave.cancel();
                }

            }
        } );

        // The field is set here, before the OK listener can run, so a tap finds the dialog to
        // cancel.
        dialogInventorySave = mBuilder.create();
        dialogInventorySave.show();
        // The window is read after show, and its default background is replaced with a transparent
        // one, so only the inflated layout is visible.
        dialogInventorySave.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
    }

    /**
     * Receives the bound position, the item, and true for the plus button or false for minus.
     */
    public abstract
    void onClickItem( int index, ItemDetails details, boolean isPlus );


}
