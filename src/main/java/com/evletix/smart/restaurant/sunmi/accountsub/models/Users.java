/*
 * Maps a login user to the Users table through ORMLite and to JSON through Gson.
 * Utils.getUserPrivilege parses the stored "user" preference back into this type, and
 * Utils.getAllUsers reads every row. The fields are plain strings, and nothing here checks their
 * format.
 */
package com.evletix.smart.restaurant.sunmi.accountsub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One login user. The logged-in user is also kept as this object's Gson JSON in the "user"
 * preference, so the same names serve as columns and JSON keys.
 */
@DatabaseTable(tableName = "Users")
public class Users {
    /**
     * ORMLite and Gson create instances through this no-argument constructor, so it must stay.
     */
    public Users() {
    }

    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @Expose
    @SerializedName("user_name")
    @DatabaseField(columnName = "user_name")
    String user_name;

    /**
     * The PIN as Utils.hashPin stores it; a PIN stored before PINs were hashed is plain text.
     */
    @Expose
    @SerializedName("password")
    @DatabaseField(columnName = "password")
    String password;

    /**
     * "Y" for an admin, "N" otherwise. Callers compare it ignoring case.
     */
    @Expose
    @SerializedName("is_admin")
    @DatabaseField(columnName = "is_admin")
    String is_admin;

    /**
     * Eight comma-separated "0"/"1" privilege flags, in this order: view category/item settings,
     * view bill report, view inventory, edit category/item settings, edit bill report, edit
     * inventory, edit discount settings, edit tax settings. Null for admins, who skip the checks.
     */
    @Expose
    @SerializedName("user_data")
    @DatabaseField(columnName = "user_data")
    String user_data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the text as given; callers should pass Utils.hashPin output, since pinMatches
     * compares any text without the "pbkdf2:" prefix as a plain PIN.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getIs_admin() {
        return is_admin;
    }

    /**
     * Any text is accepted here; only the callers' case-insensitive comparison with "Y" gives it a
     * meaning.
     */
    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public String getUser_data() {
        return user_data;
    }

    /**
     * The text is not checked here against the eight-flag format.
     */
    public void setUser_data(String user_data) {
        this.user_data = user_data;
    }
}
