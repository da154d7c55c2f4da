/*
 * Shows a list of categories, each row carrying a horizontal nested list of that category's items,
 * which is loaded from the database every time the row is bound. listItems keeps every category
 * and listItemsFilter holds the rows shown. Both start as the same list, and each published filter
 * result replaces listItemsFilter. Taps go to three abstract callbacks that a subclass supplies:
 * editing a category, adding an item to a category, and editing an item. Item taps arrive through
 * a nested ItemSettingsAdapter made for each row.
 */
package com.evletix.smart.restaurant.menu.categoryitemsettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evletix.smart.restaurant.menu.utilities.DividerItemDecoration;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.CategoryDetails;
import com.smart.pos.sales.accounting.model.ItemDetails;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Categories and it's items adapter
 */
public abstract
class CategoryItemSettingsAdapter extends RecyclerView.Adapter<CategoryItemSettingsAdapter.ViewHolder> implements Filterable
{

    /**
     * The full list that every filter pass searches; only the constructor assigns it.
     */
    protected List<CategoryDetails> listItems;
    /**
     * Binding, the click handlers and getItemCount all read this list rather than listItems.
     */
    protected List<CategoryDetails> listItemsFilter;
    /**
     * Used to build the nested list's layout manager and its divider decoration.
     */
    Context context;

    public
    CategoryItemSettingsAdapter( Context context, List<CategoryDetails> listItems )
    {
        this.context = context;
        this.listItems = listItems;
        this.listItemsFilter = listItems;

    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.adapter_category_item_settings, parent, false );
        return new ViewHolder( view );
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, final int position )
    {

        holder.categoryName.setText( listItemsFilter.get( position ).getCategory_name() );

        List<ItemDetails> itemDetailsList = new ArrayList<>();

        // If the query throws, the item list stays empty and this bind clears the nested row list's
        // adapter.
        try
        {
            // The query runs on every bind, so a row that scrolls back into view loads its
            // category's items again.
            itemDetailsList = Utils.mDBHelper.getBillItemByCategories(ItemDetails.class,listItemsFilter.get( position ).getCategory_name());

        } catch( SQLException e )
        {
            e.printStackTrace();
        }

        // With no items the nested list gets a null adapter, so a recycled row does not keep
        // showing another category's items.
        if( itemDetailsList.size() > 0 )
        {

            // A fresh nested adapter is made on each bind, and its item taps are forwarded to
            // onClickEditItem so this adapter's subclass handles them.
            ItemSettingsAdapter itemSettingsAdapter = new ItemSettingsAdapter( itemDetailsList )
            {
                @Override
                public void onClickItem( ItemDetails items )
                {
                    onClickEditItem( items );
                }
            };

            holder.item_rv.setItemAnimator( new DefaultItemAnimator() );
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager( context, LinearLayoutManager.HORIZONTAL, false );
            holder.item_rv.setLayoutManager( mLayoutManager );
            // Holders are recycled and keep their decorations, so this check stops another divider
            // being stacked each time the same holder is bound again.
            if( holder.item_rv.getItemDecorationCount() == 0 )
            {
                holder.item_rv.addItemDecoration( new DividerItemDecoration( context ) );
            }
            holder.item_rv.setAdapter( itemSettingsAdapter );
        } else
        {
            holder.item_rv.setAdapter( null );
        }

        // The category name and the edit icon both lead to onClickEditCategory, while the add icon
        // passes only the category name. Each listener reads the row by the position captured at
        // bind time.
        holder.categoryName.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                onClickEditCategory( listItemsFilter.get( position ) );

            }
        } );
        holder.edit_cat_name.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                onClickEditCategory( listItemsFilter.get( position ) );

            }
        } );
        holder.add_new_item.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                onClickAddItem( listItemsFilter.get( position ).getCategory_name() );
            }
        } );

    }

    @Override
    public int getItemCount()
    {
        // This counts the filtered list, so after filtering only the matching categories get rows.
        return this.listItemsFilter.size();
    }

    public static
    class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView add_new_item, edit_cat_name;
        RecyclerView item_rv;

        TextView categoryName;

        public
        ViewHolder( View itemView )
        {
            super( itemView );
            add_new_item = itemView.findViewById( R.id.add_new_item );
            item_rv = itemView.findViewById( R.id.item_rv );

            categoryName = itemView.findViewById( R.id.categoryName );
            edit_cat_name = itemView.findViewById( R.id.edit_cat_name );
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
                // Per the Filter contract this runs off the main thread. An empty query hands back
                // the listItems object itself rather than a copy. A name matches when its
                // lower-cased form contains the lower-cased query, or when it contains the query
                // as typed. For example, "dr" keeps "Cold Drinks" because "cold drinks" contains
                // "dr".
                String string = charSequence.toString();
                List<CategoryDetails> shownList;

                if( string.isEmpty() )
                {
                    shownList = listItems;
                } else
                {
                    List<CategoryDetails> filteredList = new ArrayList<>();
                    for( CategoryDetails details : listItems )
                    {
                        if( details.getCategory_name().toLowerCase().contains( string.toLowerCase() ) || details.getCategory_name().contains( charSequence ) )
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
                // This runs on the main thread and swaps in the result; listItems is untouched, so
                // a later empty query brings back every category.
                listItemsFilter = (ArrayList<CategoryDetails>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public abstract
    void onClickAddItem( String categoryName );

    /**
     * Receives the category of the row whose name or edit icon was tapped.
     */
    public abstract
    void onClickEditCategory( CategoryDetails details );

    /**
     * Receives item taps from the nested list of any category row.
     */
    public abstract
    void onClickEditItem( ItemDetails details );

}
