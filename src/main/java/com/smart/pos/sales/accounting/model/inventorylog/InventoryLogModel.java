/*
 * Records one inventory entry as a row of the InventoryLogModel table through ORMLite and as JSON
 * through Gson. Each entry holds an item name and category, two prices, an amount, item, user and
 * vendor ids, a time, a type label, a unit name and a description. The accessors are plain and
 * unchecked, so each row holds exactly what its setters were given.
 */
package com.smart.pos.sales.accounting.model.inventorylog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "InventoryLogModel")
public class InventoryLogModel {
    public InventoryLogModel() {
    }

    @DatabaseField(generatedId = true, columnName = "id")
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

    /**
     * item_id, user_id and vendor_id are plain int columns with no foreign-key mapping, so nothing
     * in the schema ties them to other rows, and an unset one reads as 0.
     */
    @Expose
    @SerializedName("item_id")
    @DatabaseField(columnName = "item_id")
    int item_id;

    @Expose
    @SerializedName("user_id")
    @DatabaseField(columnName = "user_id")
    int user_id;

    @Expose
    @SerializedName("vendor_id")
    @DatabaseField(columnName = "vendor_id")
    int vendor_id;

    @Expose
    @SerializedName("description")
    @DatabaseField(columnName = "description")
    String description;

    @Expose
    @SerializedName("item_amount")
    @DatabaseField(columnName = "item_amount")
    int item_amount;

    @Expose
    @SerializedName("inventory_time")
    @DatabaseField(columnName = "inventory_time")
    long inventory_time;

    /**
     * This is free text rather than an enum column, so any string is accepted, and later matching
     * depends on the exact characters stored, trailing spaces included.
     */
    @Expose
    @SerializedName("inventory_type")
    @DatabaseField(columnName = "inventory_type")
    String inventory_type;

    @Expose
    @SerializedName("unit_name")
    @DatabaseField(columnName = "unit_name")
    String unit_name;

    /**
     * Kept apart from item_price, and nothing in this class derives one from the other or from
     * item_amount.
     */
    @Expose
    @SerializedName("item_unit_price")
    @DatabaseField(columnName = "item_unit_price")
    double item_unit_price;

    /**
     * The accessors are listed in a different order from the fields, which has no effect on either
     * mapping, since both libraries read the annotated fields.
     */
    public long getInventory_time() {
        return inventory_time;
    }

    public void setInventory_time(long inventory_time) {
        this.inventory_time = inventory_time;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public int getItem_amount() {
        return item_amount;
    }

    public void setItem_amount(int item_amount) {
        this.item_amount = item_amount;
    }

    public double getItem_unit_price() {
        return item_unit_price;
    }

    public void setItem_unit_price(double item_unit_price) {
        this.item_unit_price = item_unit_price;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getInventory_type() {
        return inventory_type;
    }

    public void setInventory_type(String inventory_type) {
        this.inventory_type = inventory_type;
    }

    public int getVendor_id() {
        return vendor_id;
    }

    public void setVendor_id(int vendor_id) {
        this.vendor_id = vendor_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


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

}
