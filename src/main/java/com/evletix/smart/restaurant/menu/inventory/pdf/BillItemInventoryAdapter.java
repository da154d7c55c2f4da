/*
 * Shows item names and amounts as rows of a RecyclerView, one layout_item_inventory_pdf_item row
 * per entry in a list copied at construction. onCreateViewHolder inflates a row, and its holder
 * looks up the two text views once. onBindViewHolder fills those views from the entry at the given
 * position, and getItemCount bounds the positions from the same copy.
 */
package com.evletix.smart.restaurant.menu.inventory.pdf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.ItemDetails;

import java.util.ArrayList;
import java.util.List;

public class BillItemInventoryAdapter extends RecyclerView.Adapter<BillItemInventoryAdapter.BillItemViewHolder>{
    public ArrayList<ItemDetails> itemDetailsArrayList;

    public BillItemInventoryAdapter(List<ItemDetails> details){
        // Copying means later changes to the caller's list do not reach the adapter; only
        // itemDetailsArrayList is read afterwards.
        itemDetailsArrayList = new ArrayList<>(details);
    }

    @NonNull
    @Override
    public BillItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_inventory_pdf_item,parent,false);
        return new BillItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull BillItemViewHolder holder, final int position) {
        final ItemDetails details =  itemDetailsArrayList.get(position);
        holder.tv_item_name.setText(details.getItem_name());
        // Joining with an empty string turns the amount into text, so setText gets a character
        // sequence rather than a number.
        holder.tv_item_qualtity.setText(""+details.getItem_amount());
    }

    @Override
    public int getItemCount() {
        return itemDetailsArrayList.size();
    }

    public static class BillItemViewHolder extends RecyclerView.ViewHolder{
        TextView tv_item_name;
        TextView tv_item_qualtity;;
        int size;
        public BillItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_item_name = itemView.findViewById(R.id.tv_item_name);
            tv_item_qualtity = itemView.findViewById(R.id.tv_item_qualtity);
        }
    }
}
