/*
 * Checks the data rules under the report, inventory log, sale and login screens by writing rows
 * straight into a fresh database and calling the repositories those screens use. Each test gets a
 * new application, so the static Utils helpers are reset before it. Bills and log entries are
 * placed around one fixed day to show which fall inside the range. The sale test builds lines as a
 * home-screen tap does and passes them to RunningBillRepository, and the login test goes through
 * the real login screen.
 */
package com.smart.pos.sales.accounting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.evletix.smart.restaurant.menu.inventory.repository.InventoryLogRepository;
import com.evletix.smart.restaurant.menu.utilities.DBHelper;
import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.smart.pos.sales.accounting.billreport.repository.BillReportRepository;
import com.smart.pos.sales.accounting.home.NavigationHomeActivity;
import com.smart.pos.sales.accounting.home.repository.RunningBillRepository;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.bill.BillDetails;
import com.smart.pos.sales.accounting.model.bill.BillItems;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryLogModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The data rules that the report, inventory log, sale and login screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Milliseconds in a day.
     */
    private static final long DAY = 86400000L;
    /**
     * A fixed start instant for the report range, so the results do not depend on the clock.
     */
    private static final long FROM = 1700000000000L;

    private Application app;
    private DBHelper db;

    @Before
    public void openTheDatabase() {
        // each test has a new app and database; drop the helpers kept from the last one
        Utils.mDBHelper = null;
        Utils.mPreferenceManager = null;
        app = RuntimeEnvironment.getApplication();
        db = Utils.getmDBHelper(app);
        Utils.getmPreferenceManager(app);
    }

    @Test
    public void billReportKeepsOnlyTheChosenPaymentUserAndRange() throws Exception {
        int cash1 = bill("Ann", true, 1, FROM + 1000, false, "10", "0");
        int debit1 = bill("Bob", false, 1, FROM + 2000, false, "20", "15");
        int cash2 = bill("Ann", true, 2, FROM + DAY, false, "40", "0");
        int debit2 = bill("Cy", false, 2, FROM + 3000, false, "30", "25");
        bill("Ann", true, 1, FROM + 4000, true, "80", "0");       // still running
        bill("Ann", true, 1, FROM - 1, false, "160", "0");        // before the range
        bill("Ann", true, 1, FROM + DAY + 1, false, "320", "0");  // after the range

        BillReportRepository report = BillReportRepository.getInstance();
        // Cash index 0, an empty party and user -1 mean no filter: only the four finished bills
        // from FROM through FROM + DAY are listed, so both ends of the day count and running bills
        // do not.
        assertEquals(ids(cash1, debit1, cash2, debit2), billIds(0, "", -1));
        // Cash total 10 + 40 = 50; the debit total matches the debit bills' debts, 15 + 25 = 40;
        // the bill total is all four, 10 + 20 + 40 + 30 = 100.
        assertEquals(50.0, report.getTotal_cash(), 0);
        assertEquals(40.0, report.getTotal_debit(), 0);
        assertEquals(100.0, report.getTotal_bill_totalx(), 0);

        // Index 1 keeps cash bills and index 2 debit ones; Ann has only cash bills, so debit with
        // Ann is empty.
        assertEquals(ids(cash1, cash2), billIds(1, "", -1));
        assertEquals(ids(debit1, debit2), billIds(2, "", -1));
        assertEquals(ids(), billIds(2, "Ann", -1));
        // A user id keeps only that user's bills, and it combines with the other filters.
        assertEquals(ids(cash1, debit1), billIds(0, "", 1));
        assertEquals(ids(cash2), billIds(1, "", 2));
        assertEquals(ids(debit1), billIds(2, "", 1));
        assertEquals(ids(cash1), billIds(0, "Ann", 1));
    }

    @Test
    public void inventoryLogKeepsOnlyTheChosenTypeItemUserAndRange() throws Exception {
        // Tea and Coffee entries lie inside the day, including its last millisecond; the two Tea
        // entries just outside it must never show.
        int teaAdded = log("Tea", "Add Manually", 0, FROM + 1000);
        int teaSold = log("Tea", "Remove Sales", 0, FROM + 2000);
        int coffeeAdded = log("Coffee", "Add Manually", 3, FROM + DAY);
        log("Tea", "Add Manually", 0, FROM - 1);
        log("Tea", "Add Manually", 0, FROM + DAY + 1);

        // An empty item and type with user -1 list all three entries in range.
        assertEquals(ids(teaAdded, teaSold, coffeeAdded), logIds("", "", -1));
        assertEquals(ids(teaAdded), logIds("Tea", "Add Manually", -1));
        assertEquals(ids(teaAdded, teaSold), logIds("Tea", "", -1));
        assertEquals(ids(teaSold), logIds("", "Remove Sales", -1));
        // User 3 keeps only the coffee entry; combined with the Tea filter, nothing remains.
        assertEquals(ids(coffeeAdded), logIds("", "", 3));
        assertEquals(ids(), logIds("Tea", "Add Manually", 3));
    }

    @Test
    public void aSecondTapRaisesTheQuantityOfTheItemsLine() throws Exception {
        // Both items start with five in stock.
        ItemDetails tea = item("Tea", 2.5);
        ItemDetails coffee = item("Coffee", 4);
        BillDetails bill = new BillDetails();
        bill.setIs_running_bill(true);
        db.createOrUpdate(bill);

        RunningBillRepository sale = RunningBillRepository.getInstance();
        // The repository merges a tap into the existing line for the same item and takes one unit
        // out of stock per unit added.
        sale.addItemToBill(bill, tap(bill, tea), app);
        sale.addItemToBill(bill, tap(bill, tea), app);
        sale.addItemToBill(bill, tap(bill, coffee), app);

        List<BillItems> lines = db.getBillItemByBillNumber(BillItems.class, bill.getId());
        // Tea's two taps make one line: quantity 2, total 2 x 2.5 = 5.0, stock 5 - 2 = 3, and a
        // bill total of 5.0 + 4 = 9.0.
        assertEquals(2, lines.size());
        assertEquals(tea.getId(), lines.get(0).getItem_id());
        assertEquals(2, lines.get(0).getQuantity());
        assertEquals(5.0, lines.get(0).getTotal_price(), 0);
        assertEquals(1, lines.get(1).getQuantity());
        assertEquals(3, db.getItemByID(ItemDetails.class, tea.getId()).get(0).getItem_amount());
        assertEquals(9.0, Double.parseDouble(sale.getCurrentTotalCost().getValue()), 0);

        // two more units onto the line take two out of stock
        BillItems two = tap(bill, tea);
        two.setQuantity(2);
        sale.addItemToBill(bill, two, app);
        // 2 + 2 = 4 on the line, and stock 3 - 2 = 1.
        assertEquals(4, db.getBillItemByBillNumber(BillItems.class, bill.getId()).get(0).getQuantity());
        assertEquals(1, db.getItemByID(ItemDetails.class, tea.getId()).get(0).getItem_amount());
    }

    @Test
    public void getUserPrivilegeReadsTheUserWhoLoggedInLast() throws Exception {
        // Both users are written with the same plain PIN; the admin is the first row.
        Users admin = user("admin", "0000", "Y");
        Users cashier = user("cashier", "0000", "N");

        Activity login = Screens.start();
        // Position 2 is the cashier; after this login getUserPrivilege returns that user, not the
        // admin.
        Screens.unlock(login, 2, "5678", "5678");
        Screens.next(login, NavigationHomeActivity.class);
        assertEquals(cashier.getId(), Utils.getUserPrivilege(app).getId());
        assertEquals("N", Utils.getUserPrivilege(app).getIs_admin());

        login = Screens.start();
        // A second login, as the admin at position 1, replaces the stored user, so the last login
        // wins.
        Screens.unlock(login, 1, "0000", null);
        Screens.next(login, NavigationHomeActivity.class);
        assertEquals(admin.getId(), Utils.getUserPrivilege(app).getId());
        assertEquals("admin", Utils.getUserPrivilege(app).getUser_name());
    }

    /**
     * Writes one bill with total_bill and total_price both set to total, and returns the id the
     * save assigned.
     */
    private int bill(String name, boolean cash, int user, long time, boolean running, String total, String debt)
            throws Exception {
        BillDetails bill = new BillDetails();
        bill.setBill_name(name);
        bill.setIs_cash(cash);
        bill.setUser_id(user);
        bill.setBillTime(time);
        bill.setIs_running_bill(running);
        bill.setTotal_bill(total);
        bill.setTotal_price(total);
        bill.setDebt_amount(debt);
        db.createOrUpdate(bill);
        return bill.getId();
    }

    /** As the report screen asks: payment position, range of one day, party filter text, user id. */
    private List<Integer> billIds(int cashIndex, String party, int user) {
        List<Integer> ids = new ArrayList<>();
        for (BillDetails bill : BillReportRepository.getInstance().getBillDetails(app, cashIndex, FROM, FROM, party, user)) {
            ids.add(bill.getId());
        }
        return ids;
    }

    /**
     * Writes one log entry and returns the id the save assigned.
     */
    private int log(String item, String type, int user, long time) throws Exception {
        InventoryLogModel log = new InventoryLogModel();
        log.setItem_name(item);
        log.setInventory_type(type);
        log.setUser_id(user);
        log.setInventory_time(time);
        db.createOrUpdate(log);
        return log.getId();
    }

    /** As the inventory log screen asks: type ("" for all), range of one day, item filter text, user id. */
    private List<Integer> logIds(String item, String type, int user) {
        List<Integer> ids = new ArrayList<>();
        for (InventoryLogModel log : InventoryLogRepository.getInstance().getInventoryLogModel(app, type, FROM, FROM, item, user)) {
            ids.add(log.getId());
        }
        return ids;
    }

    private ItemDetails item(String name, double price) throws Exception {
        ItemDetails item = new ItemDetails();
        item.setItem_name(name);
        item.setItem_price(price);
        item.setItem_amount(5);
        db.createOrUpdate(item);
        return item;
    }

    /** The line that a tap on the home screen's item builds (NavigationHomeActivity.addItemToBill). */
    private BillItems tap(BillDetails bill, ItemDetails item) {
        BillItems line = new BillItems();
        line.setBill_number(bill.getId());
        line.setItem_id(item.getId());
        line.setItem_name(item.getItem_name());
        line.setItem_price(item.getItem_price());
        line.setQuantity(1);
        line.setTotal_price(item.getItem_price());
        line.setId(Utils.getmPreferenceManager(app).getCurrentMaxItemID());
        return line;
    }

    /**
     * Stores the PIN as given, unhashed.
     */
    private Users user(String name, String pin, String admin) throws Exception {
        Users user = new Users();
        user.setUser_name(name);
        user.setPassword(pin);
        user.setIs_admin(admin);
        db.createOrUpdate(user);
        return user;
    }

    /**
     * Expected ids in order, to compare with the lists the repositories return.
     */
    private static List<Integer> ids(Integer... ids) {
        return java.util.Arrays.asList(ids);
    }
}
