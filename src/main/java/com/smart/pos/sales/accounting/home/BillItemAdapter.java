/*
 * Renders the line items of a bill as rows of the layout_bill_pdf_item layout in a RecyclerView.
 * The constructor copies the given list into the adapter's own ArrayList, and every bind and count
 * reads that copy. Each bind writes the name, a "quantity x price" line and the total. The
 * discount and tax label/value pairs appear only when their amounts are above zero.
 */
package com.smart.pos.sales.accounting.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.bill.BillItems;

import java.util.ArrayList;
import java.util.List;

public class BillItemAdapter extends RecyclerView.Adapter<BillItemAdapter.BillItemViewHolder> {
    public ArrayList<BillItems> billItems;

    public BillItemAdapter(List<BillItems> billItems) {
        // Shallow copy: the BillItems objects are shared with the caller, but adding to or
        // removing from the caller's list after construction does not change this adapter's rows.
        this.billItems=  new ArrayList<>(billItems);
    }

    @Override
    public BillItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bill_pdf_item, parent, false);
        return new BillItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BillItemViewHolder holder, int position) {
        BillItems billItem = billItems.get(position);
        holder.tvItemName.setText(billItem.getItem_name());
        // Both numbers are joined in their default string form with no formatting, so quantity and
        // price appear exactly as the model holds them.
        holder.tvItemPriceCount.setText(billItem.getQuantity() + " x " + billItem.getItem_price());
        holder.tvItemPrice.setText(billItem.getTotal_price()+"");

        // Zero and negative discounts both hide the value and its label. Both branches set
        // visibility explicitly, so a row recycled from a discounted item does not keep showing
        // the old discount.
        if(billItem.getDiscount_amount() <= 0.0){
            holder.tvItemDiscount.setVisibility(View.GONE);
            holder.tvDiscount.setVisibility(View.GONE);
        }else{
            holder.tvItemDiscount.setVisibility(View.VISIBLE);
            holder.tvDiscount.setVisibility(View.VISIBLE);
            holder.tvItemDiscount.setText(billItem.getDiscount_amount() +"");
        }

        // Same rule for tax: an amount above zero shows the label and value, otherwise both are
        // hidden.
        if(billItem.getTax_amount() <= 0.0){
            holder.tvItemTax.setVisibility(View.GONE);
            holder.tvTax.setVisibility(View.GONE);
        }else{
            holder.tvItemTax.setVisibility(View.VISIBLE);
            holder.tvTax.setVisibility(View.VISIBLE);
            holder.tvItemTax.setText(billItem.getTax_amount() +"");
        }


    }

    @Override
    public int getItemCount() {
        return billItems.size();
    }

    /**
     * Looks up the row's text views once per inflated row, so binds don't repeat findViewById.
     */
    public static class BillItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvItemName,tvItemPriceCount,tvItemPrice,tvTax,tvDiscount,tvItemDiscount,tvItemTax;
        int size;
        public BillItemViewHolder(View itemView) {
            super(itemView);
            tvItemName = itemView.findViewById(R.id.tv_item_name);
            tvItemPriceCount = itemView.findViewById(R.id.tv_item_price_count);
            tvItemPrice = itemView.findViewById(R.id.tv_item_price);
            tvItemDiscount = itemView.findViewById(R.id.tv_item_discount);
            tvItemTax = itemView.findViewById(R.id.tv_item_tax);
            tvTax = itemView.findViewById(R.id.tv_tax);
            tvDiscount= itemView.findViewById(R.id.tv_discount);



        }
    }



}
