/*
 * ORMLite row and Gson object for one bill line. It stores the item's name, category, unit, prices
 * and picture in its own columns, beside the plain ids. Every column except id carries @Expose.
 * Identity comes from the pair bill_number and item_id through equals and hashCode, so lists and
 * hash sets treat two lines for the same item on the same bill as one.
 */
package com.smart.pos.sales.accounting.model.bill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One line of a bill. bill_number holds the BillDetails id and item_id the ItemDetails id, as
 * plain int columns. item_price, tax_amount and discount_amount are per unit; total_price covers
 * the whole line.
 */
@DatabaseTable(tableName = "BillItems")
public class BillItems {
    /**
     * ORMLite and Gson create instances through this no-argument constructor, so it must stay.
     */
    public BillItems() {
    }

    /**
     * Database key only; equals and hashCode ignore it, so a line not yet saved (id 0) can match a
     * saved one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "id")
    private int id;

    /**
     * One half of the equality key, together with item_id.
     */
    @Expose
    @SerializedName("bill_number")
    @DatabaseField(columnName = "bill_number")
    int bill_number;

    @Expose
    @SerializedName("item_id")
    @DatabaseField(columnName = "item_id")
    int item_id;

    @Expose
    @SerializedName("item_name")
    @DatabaseField(columnName = "item_name")
    String item_name;

    @Expose
    @SerializedName("category_name")
    @DatabaseField(columnName = "category_name")
    String category_name;

    @Expose
    @SerializedName("unit_name")
    @DatabaseField(columnName = "unit_name")
    String unit_name;

    @Expose
    @SerializedName("item_price")
    @DatabaseField(columnName = "item_price")
    double item_price;

    /**
     * An int, so quantities are whole units.
     */
    @Expose
    @SerializedName("quantity")
    @DatabaseField(columnName = "quantity")
    int quantity;

    @Expose
    @SerializedName("total_price")
    @DatabaseField(columnName = "total_price")
    double total_price;

    @Expose
    @SerializedName("tax_amount")
    @DatabaseField(columnName = "tax_amount")
    double tax_amount;

    @Expose
    @SerializedName("discount_amount")
    @DatabaseField(columnName = "discount_amount")
    double discount_amount;

    /**
     * Stored in a BYTE_ARRAY column; the getter returns the held array itself and the setter keeps
     * the array it is given.
     */
    @Expose
    @SerializedName("item_image")
    @DatabaseField(columnName = "item_image", dataType = DataType.BYTE_ARRAY)
    byte[] item_image;

    @Expose
    @SerializedName("orderTime")
    @DatabaseField(columnName = "orderTime")
    long orderTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBill_number() {
        return bill_number;
    }

    public void setBill_number(int bill_number) {
        this.bill_number = bill_number;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public double getItem_price() {
        return item_price;
    }

    public void setItem_price(double item_price) {
        this.item_price = item_price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public double getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(double tax_amount) {
        this.tax_amount = tax_amount;
    }

    public double getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(double discount_amount) {
        this.discount_amount = discount_amount;
    }

    public byte[] getItem_image() {
        return item_image;
    }

    public void setItem_image(byte[] item_image) {
        this.item_image = item_image;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * Two lines are equal when they are the same item (item_id) on the same bill (bill_number),
     * whatever their ids, quantities or prices. RunningBillRepository relies on this to merge a
     * tapped item into the bill's existing line for it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // BillItems and equals stays symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BillItems other = (BillItems) o;
        // Example: a line with bill_number 3 and item_id 7 and quantity 1 equals another with the
        // same pair and quantity 5.
        return bill_number == other.bill_number && item_id == other.item_id;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, as hash collections require: bill 3, item 7
        // gives 31 * 3 + 7 = 100. Collisions such as bill 0, item 100 also giving 100 are allowed,
        // because equals still tells them apart.
        return 31 * bill_number + item_id;
    }
}
