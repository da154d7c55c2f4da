/*
 * Manages the app's SQLite database through ORMLite: it builds every model table on a fresh
 * install, migrates older schema versions step by step, and offers generic query helpers keyed by
 * a model class. A caller makes one helper, whose constructor opens the database so that creation
 * or upgrade runs at once. Callers then use either the cached typed DAOs or the generic methods,
 * which ask ORMLite for the DAO of the given class on each call. Most date-range queries push the
 * upper bound forward by MILLIS_IN_A_DAY, so a range ending at a day's start timestamp covers that
 * whole day.
 */
package com.evletix.smart.restaurant.menu.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.AgencyDetails;
import com.evletix.smart.restaurant.sunmi.accountsub.models.ReceiptDetails;
import com.evletix.smart.restaurant.sunmi.accountsub.models.SubscriptionDetails;
import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.smart.pos.sales.accounting.model.CategoryDetails;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.ModifiersDetails;
import com.smart.pos.sales.accounting.model.bill.BillDetails;
import com.smart.pos.sales.accounting.model.bill.BillItems;
import com.smart.pos.sales.accounting.model.bill.BillName;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryLogModel;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * File name handed to the open helper; a different name opens a new, empty database that goes
     * through onCreate rather than an upgrade.
     */
    public static final String DB_NAME = "student_manager.db";
    /**
     * Schema version; raising it makes the framework call onUpgrade with the stored old version,
     * and each migration block there runs only when newVersion equals this value.
     */
    private static final int DB_VERSION = 9;
    /**
     * One day in milliseconds (24 * 60 * 60 * 1000), added to range ends so a bound naming a day's
     * start reaches through that day.
     */
    private static final long MILLIS_IN_A_DAY = 86400000L;
    /**
     * Typed DAOs fetched lazily by their getters and cached here; onUpgrade also fills them
     * through the same getters.
     */
    private Dao<Users, Integer> usersDao;
    private Dao<ItemDetails, Integer> itemDetailsDao;
    private Dao<BillItems, Integer> billItemsDao;
    private Dao<BillDetails, Integer> billDetailsDao;
    private Dao<ReceiptDetails, Integer> receiptDetailsDao;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Opening a writable database here forces onCreate or onUpgrade to run inside the
        // constructor, so schema work is done before any query.
        this.getWritableDatabase();
    }

    /**
     * Creates the DAO on the first call and returns the cached one afterwards; the next four
     * getters follow the same pattern for their own model.
     */
    public Dao<Users, Integer> getUsersDao() throws SQLException {
        if (usersDao == null) {
            usersDao = getDao(Users.class);
        }
        return usersDao;
    }

    public Dao<ItemDetails, Integer> getItemDetailsDao() throws SQLException {
        if (itemDetailsDao == null) {
            itemDetailsDao = getDao(ItemDetails.class);
        }
        return itemDetailsDao;
    }

    public Dao<BillItems, Integer> getBillItemsDao() throws SQLException {
        if (billItemsDao == null) {
            billItemsDao = getDao(BillItems.class);
        }
        return billItemsDao;
    }

    public Dao<BillDetails, Integer> getBillDetailsDao() throws SQLException {
        if (billDetailsDao == null) {
            billDetailsDao = getDao(BillDetails.class);
        }
        return billDetailsDao;
    }

    public Dao<ReceiptDetails, Integer> getReceiptDetailsDao() throws SQLException {
        if (receiptDetailsDao == null) {
            receiptDetailsDao = getDao(ReceiptDetails.class);
        }
        return receiptDetailsDao;
    }

    /**
     * Runs only when no database file exists yet and creates all eleven model tables. A
     * SQLException is rethrown unchecked because this override cannot declare it, so the open
     * fails instead of going on with a partial schema.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ItemDetails.class);
            TableUtils.createTable(connectionSource, BillDetails.class);
            TableUtils.createTable(connectionSource, BillItems.class);
            TableUtils.createTable(connectionSource, BillName.class);
            TableUtils.createTable(connectionSource, CategoryDetails.class);
            TableUtils.createTable(connectionSource, Users.class);
            TableUtils.createTable(connectionSource, AgencyDetails.class);
            TableUtils.createTable(connectionSource, ReceiptDetails.class);
            TableUtils.createTable(connectionSource, SubscriptionDetails.class);
            TableUtils.createTable(connectionSource, ModifiersDetails.class);
            TableUtils.createTable(connectionSource, InventoryLogModel.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Migrations add up: each block fires when the stored oldVersion is at or below its threshold,
     * and the blocks run in ascending order, so a version 4 database gets the 4, 5, 7, 8 and 9
     * steps in turn. Each block catches its own SQLException and only prints it, so one failed
     * step does not stop the later ones.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.d("", "");
        // Adds per-row tax and discount amounts to both item definitions and bill rows.
        if (oldVersion <= 1 && newVersion == DB_VERSION) {
            try {
                itemDetailsDao = getItemDetailsDao();
                itemDetailsDao.executeRaw("ALTER TABLE `ItemDetails` ADD COLUMN tax_amount DOUBLE;");
                itemDetailsDao.executeRaw("ALTER TABLE `ItemDetails` ADD COLUMN discount_amount DOUBLE;");

                billItemsDao = getBillItemsDao();
                billItemsDao.executeRaw("ALTER TABLE `BillItems` ADD COLUMN tax_amount DOUBLE;");
                billItemsDao.executeRaw("ALTER TABLE `BillItems` ADD COLUMN discount_amount DOUBLE;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Adds bill-level total, tax and discount columns to BillDetails.
        if (oldVersion <= 2 && newVersion == DB_VERSION) {
            try {
                billDetailsDao = getBillDetailsDao();
                billDetailsDao.executeRaw("ALTER TABLE `BillDetails` ADD COLUMN total_bill DOUBLE;");
                billDetailsDao.executeRaw("ALTER TABLE `BillDetails` ADD COLUMN tax_amount DOUBLE;");
                billDetailsDao.executeRaw("ALTER TABLE `BillDetails` ADD COLUMN discount_amount DOUBLE;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion <= 3 && newVersion == DB_VERSION) {
            try {
                receiptDetailsDao = getReceiptDetailsDao();
                receiptDetailsDao.executeRaw("ALTER TABLE `ReceiptDetails` ADD COLUMN receipt_image byte[];");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // unit_name is added to ItemDetails and BillItems in the same step.
        if (oldVersion <= 4 && newVersion == DB_VERSION) {
            try {
                itemDetailsDao = getItemDetailsDao();
                itemDetailsDao.executeRaw("ALTER TABLE `ItemDetails` ADD COLUMN unit_name STRING;");

                billItemsDao = getBillItemsDao();
                billItemsDao.executeRaw("ALTER TABLE `BillItems` ADD COLUMN unit_name STRING;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // DROP COLUMN needs a device SQLite build that supports it; any error from it is only
        // printed and migration carries on.
        if (oldVersion <= 5 && newVersion == DB_VERSION) {
            try {
                billDetailsDao = getBillDetailsDao();
                billDetailsDao.executeRaw("ALTER TABLE `BillDetails` DROP COLUMN bill_item_all;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Covers both version 6 and version 7 databases: creates the modifiers table and adds the
        // has_modifiers flag to items.
        if (oldVersion <= 7 && newVersion == DB_VERSION) {
            try {
                TableUtils.createTable(connectionSource, ModifiersDetails.class);

                itemDetailsDao = getItemDetailsDao();
                itemDetailsDao.executeRaw("ALTER TABLE `ItemDetails` ADD COLUMN has_modifiers BOOLEAN;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Adds the user_id column that withUserID filters bills on.
        if (oldVersion <= 8 && newVersion == DB_VERSION) {
            try {
                billDetailsDao = getBillDetailsDao();
                billDetailsDao.executeRaw("ALTER TABLE `BillDetails` ADD COLUMN user_id STRING;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Creates the inventory log table that getInventoryWithFilter queries.
        if (oldVersion <= 9 && newVersion == DB_VERSION) {
            try {
                TableUtils.createTable(connectionSource, InventoryLogModel.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the DAO from the object's runtime class, so data must be a non-null mapped model.
     * ORMLite inserts the row when its id is not in the table and updates it otherwise; the
     * returned status tells which happened.
     */
    public <T> Dao.CreateOrUpdateStatus createOrUpdate(T data) throws SQLException {
        Dao<T, ?> dao = getDao((Class<T>) data.getClass());
        return dao.createOrUpdate(data);
    }

    /**
     * Returns every row of the model's table, with no ORDER BY, so order is not guaranteed.
     */
    public <T> List<T> getAll(Class<T> tClass) throws SQLException {
        Dao<T, ?> dao = getDao(tClass);
        return dao.queryForAll();
    }

    /**
     * Deletes the given rows by their ids and returns how many rows were removed.
     */
    public <T> int deleteObjects(Class<T> type, Collection<T> data) throws SQLException {
        Dao<T, ?> dao = this.getDao(type);
        return dao.delete(data);
    }


    /**
     * A delete builder with no where clause removes every row but keeps the table.
     */
    public <T> void deleteAll(Class<T> tClass) throws SQLException {
        Dao<T, ?> dao = this.getDao(tClass);
        dao.deleteBuilder().delete();
    }

    /**
     * Rows whose vehicle_entry_time lies from time through time plus one day, both ends inclusive;
     * for example, time 0 matches 0 up to 86400000.
     */
    public <T> List<T> getParkingbyTime(Class<T> tClass, long time) throws SQLException {
        Dao<T, ?> dao = this.getDao(tClass);
        return dao.queryBuilder().where().ge("vehicle_entry_time", time).and().le("vehicle_entry_time", time + MILLIS_IN_A_DAY).query();
    }

    /**
     * Same one-day window as getParkingbyTime, applied to time_of_trans.
     */
    public <T> List<T> getSenDetailsByDate(Class<T> tClass, long date) throws SQLException {
        Dao<T, ?> dao = this.getDao(tClass);
        return dao.queryBuilder().where().ge("time_of_trans", date).and().le("time_of_trans", date + MILLIS_IN_A_DAY).query();
    }

    /**
     * All rows sorted by time_of_expiry ascending, so the soonest expiry comes first.
     */
    public <T> List<T> getAccountUserByExpiry(Class<T> tClass) throws SQLException {
        Dao<T, ?> dao = this.getDao(tClass);
        return dao.queryBuilder().orderBy("time_of_expiry", true).query();
    }

    /**
     * Takes both ends: from is used as given and to is pushed one day on, so from = to = a day's
     * start returns that whole day of time_of_create.
     */
    public <T> List<T> getSenDetailsByDateFromTo(Class<T> tClass, long from, long to) throws SQLException {
        Dao<T, ?> dao = this.getDao(tClass);
        return dao.queryBuilder().where().ge("time_of_create", from).and().le("time_of_create", to + MILLIS_IN_A_DAY).query();
    }

    /**
     * Rows with old_debt of 1 or more; a positive debt below 1 is not returned.
     */
    public <T> List<T> getAccountUserByOlddebt(Class<T> tClass) throws SQLException {
        Dao<T, ?> dao = this.getDao(tClass);
        return dao.queryBuilder().where().ge("old_debt", 1).query();
    }

    /**
     * Returns a list, empty when no row has this id, not a single object.
     */
    public <T> List<T> getByid(Class<T> tClass, int id) throws SQLException {
        Dao<T, ?> dao = this.getDao(tClass);
        return dao.queryBuilder().where().eq("id", id).query();
    }

    /**
     * Every row of the given class tagged with this bill_number.
     */
    public <T> List<T> getBillItemByBillNumber(Class<T> tClass, int billNumber) throws SQLException {
        Dao<T, ?> dao = this.getDao(tClass);
        return dao.queryBuilder().where().eq("bill_number", billNumber).query();
    }

    /**
     * Exact match on category_name.
     */
    public <T> List<T> getBillItemByCategories(Class<T> tClass, String category) throws SQLException {
        Dao<T, ?> dao = this.getDao(tClass);
        return dao.queryBuilder().where().eq("category_name", category).query();
    }

    /**
     * Bills still open (is_running_bill true); the submitted-bill queries below ask for false
     * instead.
     */
    public <T> List<T> getRunningBillDetails(Class<T> tClass) throws SQLException {
        Dao<T, ?> dao = this.getDao(tClass);
        return dao.queryBuilder().where().eq("is_running_bill", true).query();
    }

    /**
     * Builds one of eight queries. The inventory_time range is always applied; an item or type
     * that is null or empty (StringUtils.length gives 0 for null) drops that filter, and userId -1
     * drops the user filter. Item and type use LIKE with the strings as given, so they match the
     * whole value (ignoring ASCII case) unless the caller adds wildcards such as %. For example,
     * item "Rice", an empty type and userId 3 take the branch that filters on time, item_name and
     * user_id.
     */
    public <T> List<T> getInventoryWithFilter(Class<T> tClass, String item, long fromDate, long toDate, String invetoryType, int userId) throws SQLException {
        Dao<T, ?> dao = this.getDao(tClass);
        if (StringUtils.length(item) > 0) {
            if (StringUtils.length(invetoryType) > 0) {
                if (userId == -1) {
                    return dao.queryBuilder().where().ge("inventory_time", fromDate).and().le("inventory_time", toDate + MILLIS_IN_A_DAY).and().like("item_name", item).and().like("inventory_type", invetoryType).query();
                } else {
                    return dao.queryBuilder().where().ge("inventory_time", fromDate).and().le("inventory_time", toDate + MILLIS_IN_A_DAY).and().like("item_name", item).and().eq("user_id", userId).and().like("inventory_type", invetoryType).query();
                }
            } else {
                if (userId == -1) {
                    return dao.queryBuilder().where().ge("inventory_time", fromDate).and().le("inventory_time", toDate + MILLIS_IN_A_DAY).and().like("item_name", item).query();
                } else {
                    return dao.queryBuilder().where().ge("inventory_time", fromDate).and().le("inventory_time", toDate + MILLIS_IN_A_DAY).and().like("item_name", item).and().eq("user_id", userId).query();
                }
            }
        } else {
            if (StringUtils.length(invetoryType) > 0) {
                if (userId == -1) {
                    return dao.queryBuilder().where().ge("inventory_time", fromDate).and().le("inventory_time", toDate + MILLIS_IN_A_DAY).and().like("inventory_type", invetoryType).query();
                } else {
                    return dao.queryBuilder().where().ge("inventory_time", fromDate).and().le("inventory_time", toDate + MILLIS_IN_A_DAY).and().eq("user_id", userId).and().like("inventory_type", invetoryType).query();
                }
            } else {
                if (userId == -1) {
                    return dao.queryBuilder().where().ge("inventory_time", fromDate).and().le("inventory_time", toDate + MILLIS_IN_A_DAY).query();
                } else {
                    return dao.queryBuilder().where().ge("inventory_time", fromDate).and().le("inventory_time", toDate + MILLIS_IN_A_DAY).and().eq("user_id", userId).query();
                }
            }
        }
    }

    /**
     * Entry point for completed-bill reports: userId -1 means all users and goes to withNoUserID;
     * any other value goes to withUserID, which adds a user_id filter.
     */
    public <T> List<T> getSubmitBillDetailsByDateFromTo(Class<T> tClass, long from, long to, int cash, String partyName, int userId) throws SQLException {
        if (userId == -1) {
            return withNoUserID(tClass, from, to, cash, partyName);
        } else {
            return withUserID(tClass, from, to, cash, partyName, userId);
        }
    }

    /**
     * partyName must not be null; an empty name skips the bill_name filter. cash 1 keeps cash
     * bills, 2 keeps non-cash bills, and any other value keeps both. Only submitted bills
     * (is_running_bill false) with billTime from from through to plus one day are returned.
     */
    public <T> List<T> withNoUserID(Class<T> tClass, long from, long to, int cash, String partyName) throws SQLException {
        if (partyName.length() > 0) {
            if (cash == 1) {
                return getDao(tClass).queryBuilder().where().ge("billTime", from).and().le("billTime", to + MILLIS_IN_A_DAY).and().eq("is_running_bill", false).and().like("bill_name", partyName).and().eq("is_cash", true).query();
            } else if (cash == 2) {
                return getDao(tClass).queryBuilder().where().ge("billTime", from).and().le("billTime", to + MILLIS_IN_A_DAY).and().eq("is_running_bill", false).and().like("bill_name", partyName).and().eq("is_cash", false).query();
            } else {
                return getDao(tClass).queryBuilder().where().ge("billTime", from).and().le("billTime", to + MILLIS_IN_A_DAY).and().eq("is_running_bill", false).and().like("bill_name", partyName).query();
            }
        } else {
            if (cash == 1) {
                return getDao(tClass).queryBuilder().where().ge("billTime", from).and().le("billTime", to + MILLIS_IN_A_DAY).and().eq("is_running_bill", false).and().eq("is_cash", true).query();
            } else if (cash == 2) {
                return getDao(tClass).queryBuilder().where().ge("billTime", from).and().le("billTime", to + MILLIS_IN_A_DAY).and().eq("is_running_bill", false).and().eq("is_cash", false).query();
            } else {
                return getDao(tClass).queryBuilder().where().ge("billTime", from).and().le("billTime", to + MILLIS_IN_A_DAY).and().eq("is_running_bill", false).query();
            }
        }
    }

    /**
     * Same branching as withNoUserID with user_id added to every query; all conditions are ANDed,
     * so their order in the chain does not change the result.
     */
    public <T> List<T> withUserID(Class<T> tClass, long from, long to, int cash, String partyName, int userId) throws SQLException {
        if (partyName.length() > 0) {
            if (cash == 1) {
                return getDao(tClass).queryBuilder().where().ge("billTime", from).and().le("billTime", to + MILLIS_IN_A_DAY).and().eq("is_running_bill", false).and().eq("user_id", userId).and().like("bill_name", partyName).and().eq("is_cash", true).query();
            } else if (cash == 2) {
                return getDao(tClass).queryBuilder().where().ge("billTime", from).and().le("billTime", to + MILLIS_IN_A_DAY).and().eq("is_running_bill", false).and().eq("user_id", userId).and().like("bill_name", partyName).and().eq("is_cash", false).query();
            } else {
                return getDao(tClass).queryBuilder().where().ge("billTime", from).and().le("billTime", to + MILLIS_IN_A_DAY).and().eq("is_running_bill", false).and().eq("user_id", userId).and().like("bill_name", partyName).query();
            }
        } else {
            if (cash == 1) {
                return getDao(tClass).queryBuilder().where().ge("billTime", from).and().le("billTime", to + MILLIS_IN_A_DAY).and().eq("is_running_bill", false).and().eq("user_id", userId).and().eq("is_cash", true).query();
            } else if (cash == 2) {
                return getDao(tClass).queryBuilder().where().ge("billTime", from).and().le("billTime", to + MILLIS_IN_A_DAY).and().eq("is_running_bill", false).and().eq("user_id", userId).and().eq("is_cash", false).query();
            } else {
                return getDao(tClass).queryBuilder().where().ge("billTime", from).and().eq("user_id", userId).and().le("billTime", to + MILLIS_IN_A_DAY).and().eq("is_running_bill", false).query();
            }
        }
    }

    /**
     * Bill rows for one exact item_name whose orderTime falls from from through to plus one day.
     */
    public <T> List<T> getBillItemByItem(Class<T> tClass, String itemName, long from, long to) throws SQLException {
        Dao<T, ?> dao = this.getDao(tClass);
        return dao.queryBuilder().where().ge("orderTime", from).and().le("orderTime", to + MILLIS_IN_A_DAY).and().eq("item_name", itemName).query();

    }

    /**
     * Exact barcode match; an unknown barcode gives an empty list.
     */
    public <T> List<T> getItemByBarcode(Class<T> tClass, String barCode) throws SQLException {
        Dao<T, ?> dao = this.getDao(tClass);
        return dao.queryBuilder().where().eq("item_barcode", barCode).query();
    }

    /**
     * Same id lookup as getByid, returning a list that may be empty.
     */
    public <T> List<T> getItemByID(Class<T> tClass, int id) throws SQLException {
        Dao<T, ?> dao = this.getDao(tClass);
        return dao.queryBuilder().where().eq("id", id).query();
    }

    /**
     * Same id lookup again, returning a list that may be empty.
     */
    public <T> List<T> getUserByID(Class<T> tClass, int id) throws SQLException {
        Dao<T, ?> dao = this.getDao(tClass);
        return dao.queryBuilder().where().eq("id", id).query();
    }

    /**
     * Wraps the name in % on both sides so any row whose item_name contains it matches; an empty
     * name matches every row.
     */
    public <T> List<T> getItemDetailsByItemName(Class<T> tClass, String itemName) throws SQLException {
        Dao<T, ?> dao = this.getDao(tClass);
        return dao.queryBuilder().where().like("item_name", "%" + itemName + "%").query();
    }
}
