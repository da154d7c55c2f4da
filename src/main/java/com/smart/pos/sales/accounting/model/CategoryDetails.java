/*
 * ORMLite row and Gson object for one category, with a database-generated id and one exposed text
 * column.
 */
package com.smart.pos.sales.accounting.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table row for a category. Items refer to their category by this name (ItemDetails.category_name),
 * not by id.
 */
@DatabaseTable(tableName = "CategoryDetails")
public class CategoryDetails {
    public CategoryDetails() {
    }

    /**
     * Assigned on insert; allowGeneratedIdInsert lets a row that already carries a non-zero id be
     * inserted with that id.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "id")
    private int id;

    @Expose
    @SerializedName("category_name")
    @DatabaseField(columnName = "category_name")
    String category_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
