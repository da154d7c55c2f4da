/*
 * ORMLite row and Gson object for one remembered bill name, with a generated id and a single
 * exposed text column.
 */
package com.smart.pos.sales.accounting.model.bill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A bill name typed before, offered again as a suggestion. The name is kept in the column
 * category_name.
 */
@DatabaseTable(tableName = "BillName")
public class BillName {
    public BillName() {
    }

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "id")
    private int id;

    /**
     * The name sits under the key category_name both in the table and in JSON, so queries and
     * serialized data must use that key.
     */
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
