/*
 * Shows a list of category name strings as a RecyclerView, one inflated row per name, and passes
 * each tap to the abstract onClickItem that a subclass supplies. Which row looks selected is not
 * stored in the adapter. Each bind reads the saved tax-discount category index from the preference
 * manager and compares it with the row's position, so a caller that changes that index has to
 * rebind the rows before the highlight moves.
 */
package com.evletix.smart.restaurant.menu.settings.discount.adapters;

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

abstract public class CategoryDiscountListAdapter extends RecyclerView.Adapter<CategoryDiscountListAdapter.ViewHolder> {

    protected List<String> listItems;
    private Context mContext;

    public CategoryDiscountListAdapter(List<String> listItems, Context mContext) {
        this.listItems = listItems;
        this.mContext = mContext;
    }

    //replaces the shown list
    public void UpdateLISTS(List<String> listItems) {
        this.listItems = listItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_items_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.category_name.setText(listItems.get(position));

        holder.total_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read from listItems when the tap happens, so a tap on position 2
                // passes listItems.get(2) together with 2.
                onClickItem(listItems.get(position), position);
            }
        });

        // Exactly one position can match the saved index, and every other row is given the plain
        // background, so a recycled view never keeps an old highlight.
        if (Utils.getmPreferenceManager(mContext).getTaxDiscountCategorySelectedIndex() == position) {
            holder.category_name.setBackground(mContext.getResources().getDrawable(R.drawable.home_category_selected));
        } else {
            holder.category_name.setBackground(mContext.getResources().getDrawable(R.drawable.home_categoty_item_bottom_curve));
        }


    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    abstract public void onClickItem(String categoryName, int position);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView category_name;
        LinearLayout total_item;

        public ViewHolder(View v) {
            super(v);
            category_name = v.findViewById(R.id.category_name);
            total_item = v.findViewById(R.id.total_item);
        }
    }

}
