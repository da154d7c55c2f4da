/*
 * Describes one sellable item as a row of the ItemDetails table through ORMLite annotations and as
 * a JSON object through Gson, with each exposed field using the same snake_case key in both. The
 * getters and setters read and write the fields with no checks, so values are stored exactly as
 * given.
 */
package com.smart.pos.sales.accounting.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ItemDetails")
public class ItemDetails {
    public ItemDetails() {
    }

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "id")
    private int id;

    @Expose
    @SerializedName("item_name")
    @DatabaseField(columnName = "item_name")
    String item_name;

    @Expose
    @SerializedName("category_name")
    @DatabaseField(columnName = "category_name")
    String category_name;

    @Expose
    @SerializedName("item_price")
    @DatabaseField(columnName = "item_price")
    double item_price;

    @Expose
    @SerializedName("is_active")
    @DatabaseField(columnName = "is_active")
    boolean is_active;

    /**
     * DataType.BYTE_ARRAY stores this as a raw binary column rather than a serialized object, and
     * Gson writes it as an array of numbers.
     */
    @Expose
    @SerializedName("item_image")
    @DatabaseField(columnName = "item_image",dataType = DataType.BYTE_ARRAY)
    byte[] item_image;

    /**
     * The column is NOT NULL with a schema default of true, while the Java field itself starts as
     * false.
     */
    @Expose
    @SerializedName("has_modifiers")
    @DatabaseField(columnName = "has_modifiers", defaultValue = "true", canBeNull = false)
    boolean has_modifiers;

    @Expose
    @SerializedName("item_barcode")
    @DatabaseField(columnName = "item_barcode")
    String item_barcode;

    /**
     * This is a whole-number count, unlike the price, discount and tax fields, which are doubles.
     */
    @Expose
    @SerializedName("item_amount")
    @DatabaseField(columnName = "item_amount")
    int item_amount;

    @Expose
    @SerializedName("discount_amount")
    @DatabaseField(columnName = "discount_amount")
    double discount_amount;

    @Expose
    @SerializedName("tax_amount")
    @DatabaseField(columnName = "tax_amount")
    double tax_amount;

    @Expose
    @SerializedName("unit_name")
    @DatabaseField(columnName = "unit_name")
    String unit_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public double getItem_price() {
        return item_price;
    }

    public void setItem_price(double item_price) {
        this.item_price = item_price;
    }

    /**
     * Accessor names keep the field's snake_case spelling, so a boolean field named is_active
     * yields isIs_active.
     */
    public boolean isIs_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that edits its contents edits this
     * item.
     */
    public byte[] getItem_image() {
        return item_image;
    }

    public void setItem_image(byte[] item_image) {
        this.item_image = item_image;
    }

    public String getItem_barcode() {
        return item_barcode;
    }

    public void setItem_barcode(String item_barcode) {
        this.item_barcode = item_barcode;
    }

    public int getItem_amount() {
        return item_amount;
    }

    public void setItem_amount(int item_amount) {
        this.item_amount = item_amount;
    }

    public double getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(double discount_amount) {
        this.discount_amount = discount_amount;
    }

    public double getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(double tax_amount) {
        this.tax_amount = tax_amount;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

}
