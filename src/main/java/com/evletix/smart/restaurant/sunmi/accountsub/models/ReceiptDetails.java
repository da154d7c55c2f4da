/*
 * Holds receipt layout settings as a row of the ReceiptDetails table: a logo, two header and four
 * footer lines, a currency, a prefix, two print flags, an int price and a raw image. ORMLite
 * persists every annotated field, and Gson maps each one to the same-named JSON key. The accessors
 * only read and write fields.
 */
package com.evletix.smart.restaurant.sunmi.accountsub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ReceiptDetails")
public class ReceiptDetails {

    /**
     * Assigned by the database on insert and absent from JSON written with Expose-only
     * serialization.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @Expose
    @SerializedName("logo")
    @DatabaseField(columnName = "logo")
    String logo;


    @Expose
    @SerializedName("header_one")
    @DatabaseField(columnName = "header_one")
    String header_one;


    @Expose
    @SerializedName("header_two")
    @DatabaseField(columnName = "header_two")
    String header_two;

    @Expose
    @SerializedName("footer_one")
    @DatabaseField(columnName = "footer_one")
    String footer_one;


    @Expose
    @SerializedName("footer_two")
    @DatabaseField(columnName = "footer_two")
    String footer_two;

    @Expose
    @SerializedName("footer_three")
    @DatabaseField(columnName = "footer_three")
    String footer_three;


    @Expose
    @SerializedName("footer_four")
    @DatabaseField(columnName = "footer_four")
    String footer_four;

    /**
     * Held as an int, so fractional amounts cannot be stored, and Gson throws when it reads a JSON
     * value such as 2.5 into this field.
     */
    @Expose
    @SerializedName("parking_price")
    @DatabaseField(columnName = "parking_price")
    int parking_price;


    @Expose
    @SerializedName("currency")
    @DatabaseField(columnName = "currency")
    String currency;

    /**
     * Both booleans default to false, in a new object and also when Gson reads JSON that lacks
     * their keys, because Gson leaves absent fields at the defaults set by the constructor.
     */
    @Expose
    @SerializedName("print_logo")
    @DatabaseField(columnName = "print_logo")
    boolean print_logo;

    @Expose
    @SerializedName("print_price_on_receipt")
    @DatabaseField(columnName = "print_price_on_receipt")
    boolean print_price_on_receipt;

    /**
     * ORMLite needs the BYTE_ARRAY data type spelled out for byte[] fields, which it then stores
     * as a binary column. Gson writes the array as a JSON list of numbers, one per byte.
     */
    @Expose
    @SerializedName("receipt_image")
    @DatabaseField(columnName = "receipt_image", dataType = DataType.BYTE_ARRAY)
    byte [] receipt_image;



    @Expose
    @SerializedName("prefix")
    @DatabaseField(columnName = "prefix")
    String prefix;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHeader_one() {
        return header_one;
    }

    public void setHeader_one(String header_one) {
        this.header_one = header_one;
    }

    public String getHeader_two() {
        return header_two;
    }

    public void setHeader_two(String header_two) {
        this.header_two = header_two;
    }

    public String getFooter_one() {
        return footer_one;
    }

    public void setFooter_one(String footer_one) {
        this.footer_one = footer_one;
    }

    public String getFooter_two() {
        return footer_two;
    }

    public void setFooter_two(String footer_two) {
        this.footer_two = footer_two;
    }

    public String getFooter_three() {
        return footer_three;
    }

    public void setFooter_three(String footer_three) {
        this.footer_three = footer_three;
    }

    public String getFooter_four() {
        return footer_four;
    }

    public void setFooter_four(String footer_four) {
        this.footer_four = footer_four;
    }

    public int getParking_price() {
        return parking_price;
    }

    public void setParking_price(int parking_price) {
        this.parking_price = parking_price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isPrint_logo() {
        return print_logo;
    }

    public void setPrint_logo(boolean print_logo) {
        this.print_logo = print_logo;
    }

    public boolean isPrint_price_on_receipt() {
        return print_price_on_receipt;
    }

    public void setPrint_price_on_receipt(boolean print_price_on_receipt) {
        this.print_price_on_receipt = print_price_on_receipt;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to its contents also changes
     * this object's image.
     */
    public byte[] getReceipt_image() {
        return receipt_image;
    }

    /**
     * Keeps the passed array without copying it, so the caller and this object share the same
     * array afterwards.
     */
    public void setReceipt_image(byte[] receipt_image) {
        this.receipt_image = receipt_image;
    }
}
