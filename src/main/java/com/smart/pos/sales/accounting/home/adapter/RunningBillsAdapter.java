/*
 * Lists the items of a running bill with filtering by category name, in-row quantity editing, and
 * callbacks for tap, delete, print, plus and minus. The adapter keeps two list references:
 * listItems is the full source and listItemsFilter is what the rows show. Both start as the same
 * list, and the filter replaces only the second. The plus and minus buttons change the row's
 * quantity and total and move one unit between the item's stock (ItemDetails item_amount) and the
 * bill. They then save both records through Utils.mDBHelper and call updateUI.
 */
package com.smart.pos.sales.accounting.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.smart.pos.sales.accounting.model.bill.BillItems;

import java.util.ArrayList;
import java.util.List;

public abstract class RunningBillsAdapter extends RecyclerView.Adapter<RunningBillsAdapter.ViewHolder> implements Filterable {

    /**
     * Full unfiltered list; the filter always searches this one.
     */
    protected List<BillItems> listItems;
    /**
     * Rows currently shown. Positions in onBindViewHolder and in every click handler refer to this
     * list.
     */
    protected List<BillItems> listItemsFilter;
    private Context mContext;


    public RunningBillsAdapter(List<BillItems> listItems, Context mContext) {

        this.listItems = listItems;
        this.listItemsFilter = listItems;
        this.mContext = mContext;
    }



    /**
     * Points both references at the new list, which drops any active filter. No notify is sent
     * here.
     */
    public void UpdateLISTS(List<BillItems> listItems) {
        this.listItems = listItems;
        this.listItemsFilter = listItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.aaa_adapter_running_bill, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.item_name.setText(listItemsFilter.get(position).getItem_name());


        holder.item_price.setText(""+listItemsFilter.get(position).getItem_price());
        holder.quantity.setText(""+listItemsFilter.get(position).getQuantity());
        holder.quantity_unit.setText(listItemsFilter.get(position).getUnit_name());
        holder.total_price.setText(""+listItemsFilter.get(position).getTotal_price());
        // Null image bytes clear the ImageView, so a recycled row doesn't show another item's
        // picture.
        if (listItemsFilter.get(position).getItem_image()!=null)
        {
            Bitmap bitmap=Utils.byteArrayToBitmap(listItemsFilter.get(position).getItem_image());
            if (bitmap!= null)
            {
                holder.item_image.setImageBitmap(bitmap);
            }

        }else {
            try
            {
                holder.item_image.setImageBitmap(null);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        // Every listener here reads listItemsFilter at the position captured at bind time.
        holder.total_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickItem(listItemsFilter.get(position));
            }
        });

        holder.item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Exceptions from the subclass's delete handling are caught and printed, so
                    // they don't propagate out of the click.
                    onClickDelete(listItemsFilter.get(position));
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });


        holder.item_image_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPrint(listItemsFilter.get(position));
            }
        });

        holder.plus_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subclass hook runs first, before the stock check, so it is called even when
                // the increment is then refused.
                onClickPlus(listItemsFilter.get(position));

                try {
                    // Loads the stock record by item id and takes the first match. An empty result
                    // throws inside the try, and the click then does nothing more.
                    ItemDetails itemDetails= Utils.mDBHelper.getItemByID(ItemDetails.class, listItemsFilter.get(position).getItem_id()).get(0);
                    // No stock left: the quantity field shows an error, and the quantity, total
                    // and stock stay unchanged.
                    if (itemDetails.getItem_amount() <= 0)
                    {
                        holder.quantity.setError(mContext.getResources().getString(R.string.item_limit_exist));
                        return;
                    }
                    // The new quantity is derived from the text on screen, not from the model.
                    holder.quantity.setText(""+((Integer.parseInt(holder.quantity.getText().toString()) +1)));

                    itemDetails.setItem_amount(itemDetails.getItem_amount()-1);

                  listItemsFilter.get(position).setQuantity(Integer.parseInt(holder.quantity.getText().toString()));

                    // The total is recomputed as quantity times unit price. Example: raising the
                    // quantity from 2 to 3 at price 4.5 gives a total of 13.5, while stock goes
                    // from 10 to 9.
                    listItemsFilter.get(position).setTotal_price((listItemsFilter.get(position).getQuantity() * listItemsFilter.get(position).getItem_price()));

                    holder.total_price.setText(""+listItemsFilter.get(position).getTotal_price());


                   // Saves the stock record first, then the bill line, and only after both saves
                   // is updateUI called.
                   Utils.mDBHelper.createOrUpdate(itemDetails);
                    Utils.mDBHelper.createOrUpdate(listItemsFilter.get(position));

                    updateUI();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });


        holder.minus_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with plus, the hook runs before the checks.
                onClickMinus(listItemsFilter.get(position));

                try {
                    ItemDetails itemDetails= Utils.mDBHelper.getItemByID(ItemDetails.class, listItemsFilter.get(position).getItem_id()).get(0);
                    // Quantity may not drop below one. At one, the field shows an error and
                    // nothing else changes.
                    if ((Integer.parseInt(holder.quantity.getText().toString())) <= 1)
                    {
                        holder.quantity.setError(mContext.getResources().getString(R.string.item_cannot_be_less_than_one));
                        return;
                    }
                    holder.quantity.setText(""+((Integer.parseInt(holder.quantity.getText().toString()) -1)));

                    // One unit goes back to stock, mirroring the plus path. Example: lowering the
                    // quantity from 3 to 2 at price 4.5 gives a total of 9.0, and stock goes from
                    // 9 to 10.
                    itemDetails.setItem_amount(itemDetails.getItem_amount()+1);

                    listItemsFilter.get(position).setQuantity(Integer.parseInt(holder.quantity.getText().toString()));

                    listItemsFilter.get(position).setTotal_price((listItemsFilter.get(position).getQuantity() * listItemsFilter.get(position).getItem_price()));

                    holder.total_price.setText(""+listItemsFilter.get(position).getTotal_price());


                    Utils.mDBHelper.createOrUpdate(itemDetails);
                    Utils.mDBHelper.createOrUpdate(listItemsFilter.get(position));

                    updateUI();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


    }







    @Override
    public int getItemCount() {
        // Counts the filtered list, so a query that matches nothing shows no rows.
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
                // An empty query restores the full list reference itself, not a copy.
                if (charString.isEmpty()) {
                    shownList = listItems;
                } else {
                    List<BillItems> filteredList = new ArrayList<>();
                    // Case-insensitive substring test, e.g. the query "dri" matches the category
                    // "Drinks". Matches keep their order from listItems.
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
                // Runs on the main thread; swaps the shown list, then redraws every row.
                listItemsFilter = (ArrayList<BillItems>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Holds the row's views, looked up once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView total_price;
        public TextView quantity;
        public TextView quantity_unit;
        public TextView item_name;
        public TextView item_price;
        public ImageView item_image;
        public ImageView item_del;
        public ImageView item_image_print;
        LinearLayout total_item;
        public ImageView plus_icon;
        public ImageView minus_icon;


        public ViewHolder(View view) {
            super(view);

            total_price = view.findViewById(R.id.total_price);
            quantity = view.findViewById(R.id.quantity);
            quantity_unit = view.findViewById(R.id.quantity_unit);
            item_name = view.findViewById(R.id.item_name);
            item_price = view.findViewById(R.id.item_price);
            item_image = view.findViewById(R.id.item_image);
            item_del = view.findViewById(R.id.item_del);
            item_image_print = view.findViewById(R.id.item_image_print);
            total_item = view.findViewById(R.id.total_item);
            plus_icon = view.findViewById(R.id.plus_icon);
            minus_icon = view.findViewById(R.id.minus_icon);

        }
    }

    public abstract void onClickItem(BillItems billItems);

    /**
     * Called when the delete icon is tapped. Any exception it throws is caught by the adapter.
     */
    public abstract void onClickDelete(BillItems billItems);

    public abstract void onClickPrint(BillItems billItems);

    /**
     * Called on each plus tap before the stock check, whether or not the quantity then changes.
     */
    public abstract void onClickPlus(BillItems billItems);

    public abstract void onClickMinus(BillItems billItems);

    /**
     * Called after a successful plus or minus, once both records are saved. It is not called when
     * the change is refused or throws.
     */
    public abstract void updateUI();

}
