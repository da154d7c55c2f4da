/*
 * Holds one bill as a row of the BillDetails table through ORMLite and as JSON through Gson. The
 * total, debt, discount and tax setters pass the value through Utils.doubleNumberProperFormat
 * before storing it, and fall back to the raw input when that throws. Every other setter stores
 * its argument unchanged. Totals and debt are kept as text, while discount and tax are kept as
 * doubles.
 */
package com.smart.pos.sales.accounting.model.bill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.evletix.smart.restaurant.menu.utilities.Utils;

@DatabaseTable(tableName = "BillDetails")
public class BillDetails {
    public BillDetails() {
    }

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "id")
    private int id;

    @Expose
    @SerializedName("bill_name")
    @DatabaseField(columnName = "bill_name")
    String bill_name;

    @Expose
    @SerializedName("total_price")
    @DatabaseField(columnName = "total_price")
    String total_price;

    @Expose
    @SerializedName("total_bill")
    @DatabaseField(columnName = "total_bill")
    String total_bill;

    @Expose
    @SerializedName("is_cash")
    @DatabaseField(columnName = "is_cash")
    boolean is_cash;

    @Expose
    @SerializedName("orderTime")
    @DatabaseField(columnName = "orderTime")
    long orderTime;

    @Expose
    @SerializedName("billTime")
    @DatabaseField(columnName = "billTime")
    long billTime;

    @Expose
    @SerializedName("is_running_bill")
    @DatabaseField(columnName = "is_running_bill")
    boolean is_running_bill;

    @Expose
    @SerializedName("table_number")
    @DatabaseField(columnName = "table_number")
    int table_number;

    @Expose
    @SerializedName("debt_amount")
    @DatabaseField(columnName = "debt_amount")
    String debt_amount;

    @Expose
    @SerializedName("discount_amount")
    @DatabaseField(columnName = "discount_amount")
    double discount_amount;

    @Expose
    @SerializedName("tax_amount")
    @DatabaseField(columnName = "tax_amount")
    double tax_amount;

    @Expose
    @SerializedName("user_id")
    @DatabaseField(columnName = "user_id")
    int user_id;

    public String getBill_name() {
        return bill_name;
    }

    public void setBill_name(String bill_name) {
        this.bill_name = bill_name;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        // Parses the text as a double, formats it, and turns the result back into text by
        // concatenation, so the stored string is Java's own spelling of the formatted number
        // rather than the caller's. Non-numeric text such as "abc" throws NumberFormatException
        // and is stored unchanged. Null makes parseDouble throw NullPointerException, so null is
        // stored.
        try {
            this.total_price = ""+ Utils.doubleNumberProperFormat(Double.parseDouble(total_price));
        } catch (Exception e) {
            this.total_price = total_price;
        }
    }

    public String getTotal_bill() {
        return total_bill;
    }

    public void setTotal_bill(String total_bill) {
        // Uses the same parse, format and fallback steps as setTotal_price.
        try {
            this.total_bill = ""+Utils.doubleNumberProperFormat(Double.parseDouble(total_bill));
        } catch (Exception e) {
            this.total_bill = total_bill;
        }
    }

    public boolean isIs_cash() {
        return is_cash;
    }

    public void setIs_cash(boolean is_cash) {
        this.is_cash = is_cash;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public long getBillTime() {
        return billTime;
    }

    public void setBillTime(long billTime) {
        this.billTime = billTime;
    }

    public boolean isIs_running_bill() {
        return is_running_bill;
    }

    public void setIs_running_bill(boolean is_running_bill) {
        this.is_running_bill = is_running_bill;
    }

    public int getTable_number() {
        return table_number;
    }

    public void setTable_number(int table_number) {
        this.table_number = table_number;
    }

    public String getDebt_amount() {
        return debt_amount;
    }

    public void setDebt_amount(String debt_amount) {
        try {
            // The debt follows the same rule: numeric text is reformatted, and anything that fails
            // to parse is kept as given, null included.
            this.debt_amount = ""+Utils.doubleNumberProperFormat(Double.parseDouble(debt_amount));
        } catch (Exception e) {
            this.debt_amount = debt_amount;
        }
    }

    public double getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(double discount_amount) {
        try {
            // Nothing is parsed here, so the catch only covers an exception from the formatting
            // call itself, and the formatted value must fit a double field.
            this.discount_amount = Utils.doubleNumberProperFormat(discount_amount);
        } catch (Exception e) {
            this.discount_amount = discount_amount;
        }
    }


    public double getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(double tax_amount) {
        try {
            // Mirrors setDiscount_amount: the value is formatted on success and stored raw if the
            // formatting call throws.
            this.tax_amount = Utils.doubleNumberProperFormat(tax_amount);
        } catch (Exception e) {
            this.tax_amount = tax_amount;
        }
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

}
