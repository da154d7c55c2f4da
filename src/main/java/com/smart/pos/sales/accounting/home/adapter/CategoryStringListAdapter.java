/*
 * Shows a list of category names as rows and passes each tap to the subclass through onClickItem.
 * The highlighted row is not stored in the adapter. On each bind it reads the selected index from
 * the preference manager obtained through Utils, compares it with the row position and picks the
 * selected or the default background.
 */
package com.smart.pos.sales.accounting.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.R;

import java.util.List;

public abstract class CategoryStringListAdapter extends RecyclerView.Adapter<CategoryStringListAdapter.ViewHolder> {

    protected List<String> listItems;
    private Context mContext;


    public CategoryStringListAdapter(List<String> listItems,Context mContext) {

        this.listItems = listItems;
        this.mContext = mContext;
    }



    /**
     * Replaces only the list reference and sends no notify to RecyclerView, so the new names
     * appear after the caller triggers a notify or a rebind.
     */
    public void UpdateLISTS(List<String> listItems) {
        this.listItems = listItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_items_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.category_name.setText(listItems.get(position));
        // The listener captures the position at bind time, so a tap reports the name and index the
        // row was bound with.
        holder.total_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickItem(listItems.get(position),position);
            }
        });
        // Example: with a stored index of 2, only the row bound at position 2 gets the selected
        // drawable. Every other bind resets to the default drawable, so a recycled row loses an
        // old highlight.
        if (Utils.getmPreferenceManager(mContext).getCurrentCategorySelectedIndex()==position)
        {
            holder.category_name.setBackground(mContext.getResources().getDrawable(R.drawable.home_category_selected));
        }else {
            holder.category_name.setBackground(mContext.getResources().getDrawable(R.drawable.home_categoty_item_bottom_curve));
        }
    }






    @Override
    public int getItemCount() {
        return listItems.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView category_name;
        LinearLayout total_item;


        public ViewHolder(View view) {
            super(view);

            category_name = view.findViewById(R.id.category_name);
            total_item = view.findViewById(R.id.total_item);

        }
    }

    /**
     * Receives the tapped category name and its position in listItems.
     */
    public abstract void onClickItem(String item,int itemPos);

}
