/*
 * Shows submitted bills as numbered RecyclerView rows with the date, bill name, total and a cash
 * or debit label, and filters them by total price text. listItems holds all bills and
 * listItemsFilter the shown ones. Binding, the row count and row taps all read the shown list.
 * setList points both lists at a new list, while the filter replaces only the shown list before
 * redrawing. Subclasses handle a row tap through onClickItem.
 */
package com.smart.pos.sales.accounting.billreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.pos.sales.accounting.AidlUtil;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.bill.BillDetails;

import java.util.ArrayList;
import java.util.List;

public abstract class BillReportAdapter extends RecyclerView.Adapter<BillReportAdapter.ViewHolder> implements Filterable
{
    protected List<BillDetails> listItems;
    protected List<BillDetails> listItemsFilter;
    /**
     * Used only to look up the cash and debit label strings during binding.
     */
    Context context;

    public BillReportAdapter(Context context, ArrayList<BillDetails> list){
        this.listItems = list;
        this.listItemsFilter = list;
        this.context = context;
    }
    /**
     * Points both lists at the new list, which drops any active filter. It triggers no redraw
     * itself.
     */
    public void setList(ArrayList<BillDetails> list){
        this.listItems = list;
        this.listItemsFilter = list;
    }
    @NonNull
    @Override
    public BillReportAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aaa_adapter_bill_report, parent, false);
        return new ViewHolder(view);
    }




    @Override
    public void onBindViewHolder(@NonNull BillReportAdapter.ViewHolder holder, final int position)
    {
        // Numbers rows by their position in the shown list, so the first row reads 1 and a
        // filtered list renumbers from 1.
        holder.serial_number.setText(""+(position+1));
        // Formats the bill time through AidlUtil.getCurrentDate.
        holder.date.setText(AidlUtil.getCurrentDate(listItemsFilter.get(position).getBillTime()));
        holder.total_price.setText(""+listItemsFilter.get(position).getTotal_bill());
        holder.bill_name_tv.setText(""+listItemsFilter.get(position).getBill_name());
        // Picks the label from the bill's cash flag: true shows the cash string and false shows
        // the debit string.
        if(listItemsFilter.get(position).isIs_cash()){
            holder.cash_or_debit.setText(context.getResources().getString(R.string.cash));
        }
        else {
            holder.cash_or_debit.setText(context.getResources().getString(R.string.debit));
        }
        holder.total_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickItem(listItemsFilter.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return listItemsFilter.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query shows all bills. Otherwise a bill is kept when its total price
                // text contains the query anywhere, so "25" keeps both "25" and "125.50".
                String charString = charSequence.toString();
                List<BillDetails> shownList;
                if (charString.isEmpty()) {
                    shownList = listItems;
                } else {
                    List<BillDetails> filterdNames = new ArrayList<>();
                    for (BillDetails bill : listItems) {

                        // match on total price
                        if (bill.getTotal_price().toLowerCase().contains(charString.toLowerCase()) || bill.getTotal_price().contains(charSequence)) {
                            filterdNames.add(bill);
                        }
                    }

                    shownList = filterdNames;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Shows the list built in performFiltering, here on the UI thread, and redraws
                // every row.
                listItemsFilter = (ArrayList<BillDetails>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Finds each row's views once per inflated row for reuse in binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView total_price;
        public TextView serial_number;
        public TextView date;
        public TextView bill_name_tv;
        public TextView cash_or_debit;
        LinearLayout total_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            serial_number = itemView.findViewById(R.id.serial_number);
            cash_or_debit = itemView.findViewById(R.id.cash_or_debit);
            total_price= itemView.findViewById(R.id.total_price);
            date = itemView.findViewById(R.id.date);
            bill_name_tv = itemView.findViewById(R.id.bill_name_tv);
            total_item = itemView.findViewById(R.id.total_item);
        }
    }
    public abstract void onClickItem(BillDetails itemBill);

}
