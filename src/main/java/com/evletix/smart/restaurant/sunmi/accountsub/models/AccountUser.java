/*
 * Describes a customer account as a row of the AccountUser table and as JSON whose keys match the
 * column names. Each field is a plain value with a matching getter and setter, and nothing is
 * computed or checked here.
 */
package com.evletix.smart.restaurant.sunmi.accountsub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AccountUser")
public class AccountUser {
    //  Basic Information

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;


    @DatabaseField(columnName = "time_of_create")
    @Expose
    @SerializedName("time_of_create")
    long time_of_create;



    @DatabaseField(columnName = "user_name")
    @Expose
    @SerializedName("user_name")
    String user_name;

    @DatabaseField(columnName = "phone_number")
    @Expose
    @SerializedName("phone_number")
    String phone_number;

    @DatabaseField(columnName = "address")
    @Expose
    @SerializedName("address")
    String address;

    /**
     * The three money fields are doubles, so sums built from them carry binary floating-point
     * rounding; for example, 0.1 + 0.2 gives 0.30000000000000004.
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

    /**
     * Stored as a long with no unit fixed here. The class does not derive it from time_of_create
     * or day_limit, so callers must set it themselves.
     */
    @DatabaseField(columnName = "time_of_expiry")
    @Expose
    @SerializedName("time_of_expiry")
    long time_of_expiry;

    @DatabaseField(columnName = "total_fee")
    @Expose
    @SerializedName("total_fee")
    double total_fee;

    /**
     * These accessors sit above the day_limit field they read and write; Java resolves fields
     * anywhere in the class, so the order has no effect.
     */
    public long getDay_limit() {
        return day_limit;
    }

    public void setDay_limit(long day_limit) {
        this.day_limit = day_limit;
    }

    /**
     * Persisted and serialized like the other fields even though it is declared after methods. It
     * is a long, unlike the int days_limit in AccountSubDetails.
     */
    @DatabaseField(columnName = "day_limit")
    @Expose
    @SerializedName("day_limit")
    long day_limit;

    public double getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }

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

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public long getTime_of_expiry() {
        return time_of_expiry;
    }

    public void setTime_of_expiry(long time_of_expiry) {
        this.time_of_expiry = time_of_expiry;
    }
}
