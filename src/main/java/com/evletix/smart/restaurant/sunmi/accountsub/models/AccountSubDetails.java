/*
 * Holds one row of the AccountSubDetails table and the same values as a JSON object. ORMLite reads
 * the DatabaseField annotations to map columns, and Gson reads SerializedName to pick the JSON
 * keys.
 */
package com.evletix.smart.restaurant.sunmi.accountsub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AccountSubDetails")
public class AccountSubDetails {

    /**
     * The database assigns this key when a row is created, so a new object holds 0 until ORMLite
     * inserts it and writes the generated value back. It has no Expose, so a Gson built to
     * serialize exposed fields only leaves it out of JSON.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @Expose
    @SerializedName("days_limit")
    @DatabaseField(columnName = "days_limit")
    int days_limit;

    /**
     * The column and JSON key are both trans_type while the Java field is timeof_trans, so ORMLite
     * queries must use trans_type.
     */
    @Expose
    @SerializedName("trans_type")
    @DatabaseField(columnName = "trans_type")
    int timeof_trans;

    @Expose
    @SerializedName("amount_of_sub")
    @DatabaseField(columnName = "amount_of_sub")
    int amount_of_sub;

    /**
     * Stored under the sms_message_details column and JSON key, not under a name_of_sub one.
     */
    @Expose
    @SerializedName("sms_message_details")
    @DatabaseField(columnName = "sms_message_details")
    String name_of_sub;

    @Expose
    @SerializedName("description_of_sub")
    @DatabaseField(columnName = "description_of_sub")
    String description_of_sub;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName_of_sub() {
        return name_of_sub;
    }

    public void setName_of_sub(String name_of_sub) {
        this.name_of_sub = name_of_sub;
    }

    public int getAmount_of_sub() {
        return amount_of_sub;
    }

    public void setAmount_of_sub(int amount_of_sub) {
        this.amount_of_sub = amount_of_sub;
    }

    public String getDescription_of_sub() {
        return description_of_sub;
    }

    public void setDescription_of_sub(String description_of_sub) {
        this.description_of_sub = description_of_sub;
    }

    public int getDays_limit() {
        return days_limit;
    }

    public void setDays_limit(int days_limit) {
        this.days_limit = days_limit;
    }

    public int getTimeof_trans() {
        return timeof_trans;
    }

    public void setTimeof_trans(int timeof_trans) {
        this.timeof_trans = timeof_trans;
    }
}
