/*
 * Wraps one private SharedPreferences file of app-wide settings: the current user, currency name
 * and symbol, stored maximum category and item ids, first-run stamps, a view count, selected
 * category indexes, rating and premium flags, flat tax and discount settings, and a JSON print
 * model. Each setter writes one key and commits it synchronously. Each getter reads the key back
 * with a fixed default when it has never been written.
 */
package com.evletix.smart.restaurant.menu.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    /**
     * Preference file name; every instance opened with this name reads and writes the same stored
     * values.
     */
    private static final String DATA = "grameenphonePrefs";
    private static final String PREV_USER = "user";
    private static final String MAIN_CURRENCY = "main_currency";
    private static final String MAIN_CURRENCY_SYMBOL = "main_currency_symbol";
    private static final String CURRENT_MAX_CATEGORY_ID = "current_max_category_id";
    private static final String CURRENT_MAX_ITEM_ID = "current_max_item_id";
    private static final String FIRST_TIME_STAMP = "first_time_stamp";
    private static final String FIRST_LOGIN = "first_login";
    private static final String VIEW_COUNT = "app_enter_view_count";
    private static final String CAT_SELECTED = "current_cat_select_index";
    private static final String TAX_DISCOUNT_CAT_SELECTED = "tax_discount_cat_select_index";
    private static final String APP_RATING_STATUS = "appRated";
    private static final String FLAT_TAX = "FLAT_TAX";
    private static final String FLAT_TAX_VAL = "FLAT_TAX_VAL";
    private static final String FLAT_DISCOUNT = "FLAT_DISCOUNT";
    private static final String FLAT_DISCOUNT_VAL = "FLAT_DISCOUNT_VAL";
    private static final String RUNNING_MODEL_DETAILS = "RUNNING_MODEL_DETAILS";
    private static final String PREMIUM = "isPremium";

    /**
     * Opened once in the constructor and used by every accessor.
     */
    private SharedPreferences mSharedPreferences;
    private Context mContext;

    public PreferenceManager(Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    }

    private SharedPreferences getPref() {
        return mSharedPreferences;
    }

    /**
     * Returns null until setUser has stored a value.
     */
    public String getUser() {
        return mSharedPreferences.getString(PREV_USER, null);
    }

    /**
     * commit writes to storage before returning, so a read right after sees the new value.
     */
    public void setUser(String user) {
        mSharedPreferences.edit().putString(PREV_USER, user).commit();
    }

    public void setMainCurrency(String mainCurrency) {
        mSharedPreferences.edit().putString(MAIN_CURRENCY, mainCurrency).commit();
    }

    public String getMainCurrency() {
        // Null until a currency has been stored; the symbol getter below behaves the same way.
        return mSharedPreferences.getString(MAIN_CURRENCY, null);
    }

    public void setMainCurrencySymbol(String MainCurrencySymbol) {
        mSharedPreferences.edit().putString(MAIN_CURRENCY_SYMBOL, MainCurrencySymbol).commit();
    }

    public String getMainCurrencySymbol() {
        return mSharedPreferences.getString(MAIN_CURRENCY_SYMBOL, null);
    }

    public void setCurrentMaxCategoryID(int id) {
        mSharedPreferences.edit().putInt(CURRENT_MAX_CATEGORY_ID, id).commit();
    }

    public int getCurrentMaxCategoryID() {
        // Defaults to 1, not 0, when nothing has been stored.
        return mSharedPreferences.getInt(CURRENT_MAX_CATEGORY_ID, 1);
    }

    public void setCurrentMaxItemID(int id) {
        mSharedPreferences.edit().putInt(CURRENT_MAX_ITEM_ID, id).commit();
    }

    public int getCurrentMaxItemID() {
        // Also defaults to 1 when unset.
        return mSharedPreferences.getInt(CURRENT_MAX_ITEM_ID, 1);
    }

    public void setFirstTimeStamp(long timeStamp) {
        mSharedPreferences.edit().putLong(FIRST_TIME_STAMP, timeStamp).commit();
    }

    public long getFirstTimeStamp() {
        // 0 means no stamp has been stored yet; getFirstLogin also reads 0 when unset.
        return mSharedPreferences.getLong(FIRST_TIME_STAMP, 0);
    }

    public void setFirstLogin(long value) {
        mSharedPreferences.edit().putLong(FIRST_LOGIN, value).commit();
    }

    public long getFirstLogin() {
        return mSharedPreferences.getLong(FIRST_LOGIN, 0);
    }

    public void setViewCount(long count) {
        mSharedPreferences.edit().putLong(VIEW_COUNT, count).commit();
    }

    public long getViewCount() {
        // Reads 0 until a count has been stored.
        return mSharedPreferences.getLong(VIEW_COUNT, 0);
    }

    public void setCurrentCategorySelectedIndex(int position) {
        mSharedPreferences.edit().putInt(CAT_SELECTED, position).commit();
    }

    public int getCurrentCategorySelectedIndex() {
        // Default 0 selects the first entry when no index was saved; the tax/discount index below
        // uses the same default.
        return mSharedPreferences.getInt(CAT_SELECTED, 0);
    }

    public void setTaxDiscountCategorySelectedIndex(int position) {
        mSharedPreferences.edit().putInt(TAX_DISCOUNT_CAT_SELECTED, position).commit();
    }

    public int getTaxDiscountCategorySelectedIndex() {
        return mSharedPreferences.getInt(TAX_DISCOUNT_CAT_SELECTED, 0);
    }

    /**
     * Stores whatever value it receives, so passing false clears the flag.
     */
    public void setAppRatingTrue(boolean appRated) {
        mSharedPreferences.edit().putBoolean(APP_RATING_STATUS, appRated).commit();
    }

    public boolean getAppRatingStatus() {
        return mSharedPreferences.getBoolean(APP_RATING_STATUS, false);
    }

    public void setFlatTax(boolean status) {
        mSharedPreferences.edit().putBoolean(FLAT_TAX, status).commit();
    }

    public boolean getFlatTax() {
        // Defaults to true, so flat tax is on until set to false; its amount below defaults to 0.
        return mSharedPreferences.getBoolean(FLAT_TAX, true);
    }

    public void setFlatTaxVal(float val) {
        mSharedPreferences.edit().putFloat(FLAT_TAX_VAL, val).commit();
    }

    public float getFlatTaxVal() {
        return mSharedPreferences.getFloat(FLAT_TAX_VAL, 0);
    }

    public void setFlatDiscount(boolean status) {
        mSharedPreferences.edit().putBoolean(FLAT_DISCOUNT, status).commit();
    }

    public boolean getFlatDiscount() {
        // Also defaults to true, with an amount that defaults to 0.
        return mSharedPreferences.getBoolean(FLAT_DISCOUNT, true);
    }

    public void setFlatDiscountVal(float val) {
        mSharedPreferences.edit().putFloat(FLAT_DISCOUNT_VAL, val).commit();
    }

    public float getFlatDiscountVal() {
        return mSharedPreferences.getFloat(FLAT_DISCOUNT_VAL, 0);
    }

    public void setRunningPrintModel(String json) {
        mSharedPreferences.edit().putString(RUNNING_MODEL_DETAILS, json).commit();
    }

    public String getRunningPrintModel() {
        // Returns an empty string rather than null when no model is saved, so callers should check
        // for empty before parsing the JSON.
        return mSharedPreferences.getString(RUNNING_MODEL_DETAILS, "");
    }

    public void setIsPremium(boolean val) {
        mSharedPreferences.edit().putBoolean(PREMIUM, val).commit();
    }

    public boolean getisPremium() {
        // False until setIsPremium(true) has been stored.
        return mSharedPreferences.getBoolean(PREMIUM, false);
    }

}
