/*
 * Stores one message text per row of the SmsMessageDetails table, with a database-generated id and
 * the text under the sms_message_details column and JSON key. AccountSubDetails uses the same
 * column and key name for its own field.
 */
package com.evletix.smart.restaurant.sunmi.accountsub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SmsMessageDetails")
public class SmsMessageDetails {

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @Expose
    @SerializedName("sms_message_details")
    @DatabaseField(columnName = "sms_message_details")
    String sms_message_details;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSms_message_details() {
        return sms_message_details;
    }

    public void setSms_message_details(String sms_message_details) {
        this.sms_message_details = sms_message_details;
    }
}
