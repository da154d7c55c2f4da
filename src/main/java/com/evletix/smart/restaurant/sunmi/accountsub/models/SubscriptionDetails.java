/*
 * Persists a subscription string and its date as a row of the SubscriptionDetails table and as
 * JSON, each under its own column and key name.
 */
package com.evletix.smart.restaurant.sunmi.accountsub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SubscriptionDetails")
public class SubscriptionDetails {

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @Expose
    @SerializedName("subscription_string")
    @DatabaseField(columnName = "subscription_string")
    String subscription_string;


    /**
     * The date is kept as text, so ORMLite and Gson store whatever string is set without parsing
     * it. Sorting these values orders them by characters rather than by time.
     */
    @Expose
    @SerializedName("subscription_date")
    @DatabaseField(columnName = "subscription_date")
    String subscription_date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubscription_string() {
        return subscription_string;
    }

    public void setSubscription_string(String subscription_string) {
        this.subscription_string = subscription_string;
    }

    public String getSubscription_date() {
        return subscription_date;
    }

    public void setSubscription_date(String subscription_date) {
        this.subscription_date = subscription_date;
    }
}
