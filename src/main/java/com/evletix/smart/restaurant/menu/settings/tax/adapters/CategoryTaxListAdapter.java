/*
 * Shows tax category names as a clickable RecyclerView list and leaves click handling to a
 * subclass through onClickItem. Each row inflates adapter_items_home and shows one string. Its
 * background is chosen by comparing the row position with the selected index kept in the
 * preference manager, which this adapter reads but never writes. The list is held by reference, so
 * callers that change it or swap it through UpdateLISTS must notify the adapter themselves.
 */
package com.evletix.smart.restaurant.menu.settings.tax.adapters;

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

public abstract class CategoryTaxListAdapter extends RecyclerView.Adapter<CategoryTaxListAdapter.ViewHolder> {
    protected List<String> listItems;
    private Context mContext;

    public CategoryTaxListAdapter(List<String> listItems,Context context){
        this.listItems = listItems;
        mContext = context;

    }
    /**
     * Swaps the backing list without notifying, so call notifyDataSetChanged afterwards or the old
     * item count and rows stay on screen.
     */
    public void UpdateLISTS(List<String> listItemss){
        listItems = listItemss;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_items_home,viewGroup,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.category_name.setText(listItems.get(position));
        viewHolder.total_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the subclass both the category text and the same position value that the
                // highlight check compares with the stored selected index.
                onClickItem(listItems.get(position),position);
            }
        });

        // Only the row whose position equals the stored index, for example 2 for the third
        // category, gets the selected drawable. Every other row is set back to the plain drawable,
        // because recycled views keep whatever background they last had.
        if(Utils.getmPreferenceManager(mContext).getTaxDiscountCategorySelectedIndex() == position){
            viewHolder.category_name.setBackground(mContext.getResources().getDrawable(R.drawable.home_category_selected));
        }else{
            viewHolder.category_name.setBackground(mContext.getResources().getDrawable(R.drawable.home_categoty_item_bottom_curve));
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView category_name;
        LinearLayout total_item;



        public ViewHolder(View itemView) {
            super(itemView);
            category_name = itemView.findViewById(R.id.category_name);
            total_item = itemView.findViewById(R.id.total_item);
        }
    }

   public abstract void onClickItem(String strCategory, int position);
}
