/*
 * Records one transaction as a row of the TransactionHistoryDetails table, holding the creation
 * time, user name, old debt, cost, total payment and subscription type. The fields use the same
 * column and JSON names as their counterparts in AccountUser. The class holds no link to an
 * AccountUser row, so each entry stands on its own.
 */
package com.evletix.smart.restaurant.sunmi.accountsub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TransactionHistoryDetails")
public class TransactionHistoryDetails {

    /**
     * Generated by the database on insert, and omitted from JSON written by a Gson that serializes
     * only exposed fields.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * A long with no unit fixed in this class; Gson writes it to JSON as a plain number.
     */
    @DatabaseField(columnName = "time_of_create")
    @Expose
    @SerializedName("time_of_create")
    long time_of_create;



    @DatabaseField(columnName = "user_name")
    @Expose
    @SerializedName("user_name")
    String user_name;


    /**
     * The money values are doubles. Nothing here checks that total_payment relates to old_debt and
     * cost_payment, so whatever the caller sets is what gets stored.
     */
    @DatabaseField(columnName = "old_debt")
    @Expose
    @SerializedName("old_debt")
    double old_debt;

    @DatabaseField(columnName = "cost_payment")
    @Expose
    @SerializedName("cost_payment")
    double cost_payment;

    @DatabaseField(columnName = "total_payment")
    @Expose
    @SerializedName("total_payment")
    double total_payment;

    @DatabaseField(columnName = "type_of_sub")
    @Expose
    @SerializedName("type_of_sub")
    String type_of_sub;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTime_of_create() {
        return time_of_create;
    }

    public void setTime_of_create(long time_of_create) {
        this.time_of_create = time_of_create;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public double getOld_debt() {
        return old_debt;
    }

    public void setOld_debt(double old_debt) {
        this.old_debt = old_debt;
    }

    public double getCost_payment() {
        return cost_payment;
    }

    public void setCost_payment(double cost_payment) {
        this.cost_payment = cost_payment;
    }

    public double getTotal_payment() {
        return total_payment;
    }

    public void setTotal_payment(double total_payment) {
        this.total_payment = total_payment;
    }

    public String getType_of_sub() {
        return type_of_sub;
    }

    public void setType_of_sub(String type_of_sub) {
        this.type_of_sub = type_of_sub;
    }
}
