/*
 * Maps the store's details to the AgencyDetails table through ORMLite and to JSON through Gson,
 * using the same name for each column and key. id is generated by the database and carries no Gson
 * annotations, unlike the other fields. All fields are plain strings with no checks, so null or
 * empty values are stored as given.
 */
package com.evletix.smart.restaurant.sunmi.accountsub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The store's own details. One row is kept: the store screen reuses the first row's id, so each
 * save overwrites it.
 */
@DatabaseTable(tableName = "AgencyDetails")
public class AgencyDetails {
    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public AgencyDetails() {
    }

    /**
     * On a new row the database assigns the id. The store screen sets it to the first row's id so
     * that saving updates that row.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @Expose
    @SerializedName("agency_name")
    @DatabaseField(columnName = "agency_name")
    String agency_name;

    @Expose
    @SerializedName("address")
    @DatabaseField(columnName = "address")
    String address;

    @Expose
    @SerializedName("address2")
    @DatabaseField(columnName = "address2")
    String address2;

    @Expose
    @SerializedName("state")
    @DatabaseField(columnName = "state")
    String state;

    @Expose
    @SerializedName("pin")
    @DatabaseField(columnName = "pin")
    String pin;

    @Expose
    @SerializedName("phone")
    @DatabaseField(columnName = "phone")
    String phone;

    @Expose
    @SerializedName("email")
    @DatabaseField(columnName = "email")
    String email;

    /**
     * The logo as Base64 text of a PNG (Utils.BitmapToString). An empty string means no logo, and
     * a new object starts with it.
     */
    @Expose
    @SerializedName("logo")
    @DatabaseField(columnName = "logo", dataType = DataType.LONG_STRING)
    String logo = "";

    public int getId() {
        return id;
    }

    /**
     * Setting an existing row's id makes a later createOrUpdate overwrite that row instead of
     * adding one.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getAgency_name() {
        return agency_name;
    }

    public void setAgency_name(String agency_name) {
        this.agency_name = agency_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
