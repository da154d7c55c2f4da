/*
 * Describes a named, priced add-on as a row of the ModifiersDetails table through ORMLite and as
 * JSON through Gson, with plain accessors and no checks.
 */
package com.smart.pos.sales.accounting.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ModifiersDetails")
public class ModifiersDetails {
    public ModifiersDetails() {
    }

    /**
     * This field has no allowGeneratedIdInsert, so the database chooses the id on create whatever
     * setId was given before.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @Expose
    @SerializedName("modifier_name")
    @DatabaseField(columnName = "modifier_name")
    String modifier_name;

    /**
     * This is a bare int column with no foreign-key mapping, so the schema does not check that it
     * matches an existing item row.
     */
    @Expose
    @SerializedName("modifier_item_id")
    @DatabaseField(columnName = "modifier_item_id")
    int modifier_item_id;

    /**
     * Declared as an int, so prices here hold whole units only.
     */
    @Expose
    @SerializedName("modifier_price")
    @DatabaseField(columnName = "modifier_price")
    int modifier_price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModifier_name() {
        return modifier_name;
    }

    public void setModifier_name(String modifier_name) {
        this.modifier_name = modifier_name;
    }

    public int getModifier_item_id() {
        return modifier_item_id;
    }

    public void setModifier_item_id(int modifier_item_id) {
        this.modifier_item_id = modifier_item_id;
    }

    public int getModifier_price() {
        return modifier_price;
    }

    public void setModifier_price(int modifier_price) {
        this.modifier_price = modifier_price;
    }

}
