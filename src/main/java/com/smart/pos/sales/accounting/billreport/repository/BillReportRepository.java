/*
 * Builds a bill report. It passes a time range, cash index, filter text and user id to the shared
 * database helper, then sums the returned bills' amounts into fields of one shared instance. The
 * getters return those sums, so they reflect only the latest getBillDetails call and must be read
 * after it returns. Callers reach the single instance through getInstance.
 */
package com.smart.pos.sales.accounting.billreport.repository;

import android.content.Context;

import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.model.bill.BillDetails;

import java.util.ArrayList;
import java.util.List;

public class BillReportRepository {
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the same
     * totals.
     */
    private static BillReportRepository instance;
    double total_tax_totalx = 0;
    double total_discount_totalx = 0;
    double total_price_totalx = 0;
    double total_bill_totalx = 0;
    /**
     * Sum of debt amounts over every bill, cash or not.
     */
    double total_amount_to_get_from_client = 0;
    double total_cash = 0;
    double total_debit = 0;
    double total = 0;

    public static BillReportRepository getInstance(){
        if(instance == null){
            instance = new BillReportRepository();
        }
        return instance;
    }

    public double getTotal_tax_totalx() {
        return total_tax_totalx;
    }

    public double getTotal_discount_totalx() {
        return total_discount_totalx;
    }

    public double getTotal_price_totalx() {
        return total_price_totalx;
    }

    public double getTotal_bill_totalx() {
        return total_bill_totalx;
    }

    public double getTotal_amount_to_get_from_client() {
        return total_amount_to_get_from_client;
    }

    public double getTotal_cash() {
        return total_cash;
    }

    public double getTotal_debit() {
        return total_debit;
    }

    public double getTotal() {
        return total;
    }
    public List<BillDetails> getBillDetails(Context applicationContext, int cash_index, long currentSelectedTime, long currentSelectedTime_to, String filter_by_et, int userID) {
        List<BillDetails> list = new ArrayList<>();
        try
        {
            // If this query throws, the outer catch skips the reset below. The totals then keep
            // the previous call's values, and an empty list is returned.
            list = Utils.mDBHelper.getSubmitBillDetailsByDateFromTo(BillDetails.class, currentSelectedTime, currentSelectedTime_to, cash_index, filter_by_et, userID);
            // Resets every sum before the loop, so results from an earlier call don't carry over.
            total_tax_totalx = 0;
            total_discount_totalx = 0;
            total_price_totalx = 0;
            total_bill_totalx = 0;
            total_amount_to_get_from_client = 0;
            total_cash = 0;
            total_debit = 0;
            total = 0;
            for(int i = 0;i<list.size();i++){
                // If one bill fails to parse, the catch skips that bill's remaining totals but
                // keeps it in the returned list. The price, which the bill dialog lets a user
                // clear, is read last, so a cleared price leaves out only itself.
                try{
                    total +=Double.parseDouble(list.get(i).getTotal_bill());
                    // Example: a cash bill with total "100" and debt "0", plus a non-cash bill
                    // with total "50" and debt "30", give total 150, total_cash 100, total_debit
                    // 30 and an amount to get from the client of 30.
                    if(list.get(i).isIs_cash()){
                        total_cash +=Double.parseDouble(list.get(i).getTotal_bill());
                    }
                    else {
                        total_debit +=Double.parseDouble(list.get(i).getDebt_amount());
                    }

                    total_tax_totalx += list.get(i).getTax_amount();
                    total_discount_totalx += list.get(i).getDiscount_amount();
                    total_amount_to_get_from_client+=Double.parseDouble(list.get(i).getDebt_amount());
                    total_price_totalx += Double.parseDouble(list.get(i).getTotal_price());
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            // The bill total sum is set equal to the grand total.
            total_bill_totalx= total;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }
}
