/*
 * Keeps the state of the open bills for the sales screen and wraps the database calls that change
 * them, through one shared instance. Reading a bill's lines, and adding or deleting a line,
 * recompute the bill's total, discount total and tax total into fields. The getters then hand
 * those fields out as fresh LiveData strings. Adding a line takes its quantity out of the item's
 * stock, deleting a line gives it back, and submitting a bill writes one sales inventory log per
 * line. The index of the shown bill is kept here too, moved by the next and previous handlers and
 * reset to 0 after a submit or after deleting a bill's last line.
 */
package com.smart.pos.sales.accounting.home.repository;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.ItemDetails;
import com.smart.pos.sales.accounting.model.bill.BillDetails;
import com.smart.pos.sales.accounting.model.bill.BillItems;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryLogModel;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RunningBillRepository {

    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static RunningBillRepository instance;

    /**
     * Totals of the bill whose lines were last summed. The total adds up line total prices, while
     * discount and tax add up per-unit amounts times quantity.
     */
    private double currentTotalCost = 0, discountTotalCost = 0, taxTotalCost = 0;
    private String billName = "";


    /**
     * Index of the shown bill in the running-bill list; -1 is moved to 0 once a bill exists or is
     * added.
     */
    private int currentIndex =0;

    public static RunningBillRepository getInstance() {
        if(instance == null) {
            instance = new RunningBillRepository();
        }
        return instance;
    }

    /**
     * Loads all running bills into new LiveData; on a database error the list stays empty. The
     * bill name is read at the passed index, but the -1 reset acts on the field. An out-of-range
     * index throws inside the try, so billName keeps its old value.
     */
    public MutableLiveData<List<BillDetails>> getBillDetails(int currentIndex, Context context) {
        List<BillDetails> billDetailsList = new ArrayList<>();
        MutableLiveData<List<BillDetails>> data = new MutableLiveData<>();
        try {
            billDetailsList = Utils.getmDBHelper(context).getRunningBillDetails(BillDetails.class);
            if(billDetailsList.size() > 0 && this.currentIndex == -1){
                this.currentIndex =0;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // LiveData.setValue must run on the main thread, so this method has to be called there.
        data.setValue(billDetailsList);
        try {
            billName = billDetailsList.get(currentIndex).getBill_name();
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Reads the given bill's lines and, as a side effect, recomputes all three totals and the bill
     * name. With a null bill, an empty list is returned and the totals and name stay as they were.
     * Uses Utils.mDBHelper directly, so it must already be set up.
     */
    public MutableLiveData<List<BillItems>> getCurrentBillItems(BillDetails billDetails, Context context) {
        MutableLiveData<List<BillItems>> data = new MutableLiveData<>();
        List<BillItems> billItemsList = new ArrayList<>();
        if(billDetails!=null){
            try {
                billItemsList = Utils.mDBHelper.getBillItemByBillNumber(BillItems.class,billDetails.getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }

            double total = 0, discount = 0, tax = 0;
            for(BillItems item :billItemsList){
                total = total + item.getTotal_price();
                // total_price already covers all units, but discount and tax are per unit; e.g. 3
                // units with a 2.5 discount add 7.5.
                discount = discount + (item.getDiscount_amount() * item.getQuantity());
                tax = tax + (item.getTax_amount() * item.getQuantity());
            }
            currentTotalCost = total;
            discountTotalCost = discount;
            taxTotalCost = tax;
            try {
                billName = billDetails.getBill_name();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        data.setValue(billItemsList);
        return data;
    }

    /**
     * Saves the bill and stores its id plus one through setCurrentMaxCategoryID, e.g. id 7 stores
     * 8. Returns false if either step throws.
     */
    public boolean addNewBillDetails(BillDetails billDetails,Context context){

        try {
            Utils.getmDBHelper(context).createOrUpdate(billDetails);
            int nextId = billDetails.getId() + 1;
            Utils.getmPreferenceManager(context).setCurrentMaxCategoryID(nextId);
            if(this.currentIndex == -1){
                currentIndex=0;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Sums the lines as getCurrentBillItems does and returns the total. It also overwrites the
     * discount and tax fields, but leaves currentTotalCost to the caller.
     */
    public double getTotalPriceOfBillDetails(BillDetails billDetails,Context context) {
        List<BillItems> billItemsList = new ArrayList<>();
        try {
            billItemsList = Utils.mDBHelper.getBillItemByBillNumber(BillItems.class,billDetails.getId());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        double total= 0, discount = 0, tax = 0;
        for(BillItems item :billItemsList){
            total = total + item.getTotal_price();
            discount = discount + (item.getDiscount_amount() * item.getQuantity());
            tax = tax + (item.getTax_amount() * item.getQuantity());
        }
        discountTotalCost = discount;
        taxTotalCost = tax;
        return total;
    }

    /**
     * Adds a line to the bill, or merges it into an equal stored line, and takes the added
     * quantity out of the item's stock. With no stock left, nothing changes and a toast is shown.
     * Returns false only when saving a new line or its stock change fails.
     */
    public boolean addItemToBill(BillDetails billDetails, BillItems billItem, Context context) {
        Log.d("add_bills", "addItemToBill: "+billItem.getCategory_name()+" "+billItem.getId()+" "+
                billItem.getItem_id()+" "+billItem.getItem_name()+" "+billItem);
        ItemDetails itemDetails=null;
        try {
            List<ItemDetails>  detailsList = Utils.getmDBHelper(context).getItemByID(ItemDetails.class ,billItem.getItem_id());
            itemDetails = detailsList.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<BillItems> billItemsList=new ArrayList<>();
        boolean isItemExist = false;
        BillItems previouslyAddedItem=null;

        try {
            billItemsList = Utils.mDBHelper.getBillItemByBillNumber(BillItems.class,billDetails.getId());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        for(BillItems items : billItemsList){
            // Matching uses BillItems.equals, and the first equal stored line is the one merged
            // into.
            if(items.equals(billItem)){
                isItemExist  = true;
                previouslyAddedItem = items;
                break;
            }
        }
        Log.d("add_bills", "addItemToBill: "+isItemExist +" "+billItemsList.toString());
        if(isItemExist){
            try {
                // Only a positive stock is required, and the quantity is then subtracted in full;
                // e.g. stock 1 and quantity 3 leave -2.
                if(itemDetails.getItem_amount() > 0){
                    previouslyAddedItem.setQuantity(previouslyAddedItem.getQuantity() + billItem.getQuantity());
                    // The merged line's price grows by unit price times added quantity; e.g. 2
                    // more at 4.0 adds 8.0.
                    previouslyAddedItem.setTotal_price(previouslyAddedItem.getTotal_price() + (billItem.getItem_price() * billItem.getQuantity()));
                    itemDetails.setItem_amount(itemDetails.getItem_amount() - billItem.getQuantity());
                    Utils.getmDBHelper(context).createOrUpdate(itemDetails);
                    // Per-unit tax and discount are taken again from the current item and settings
                    // before the merged line is saved.
                    setTaxAndDiscount(previouslyAddedItem, itemDetails);
                    Utils.getmDBHelper(context).createOrUpdate(previouslyAddedItem);
                }else {
                    // A toast must be shown on the main thread, so it is posted through a
                    // main-looper Handler.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, context.getResources().getString(R.string.please_check_the_inventory), Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }catch (Exception e){
                Log.d("add_bills", "addItemToBill: "+e);

                e.printStackTrace();
            }
        }else {
            if(itemDetails.getItem_amount() > 0){
                try {
                    setTaxAndDiscount(billItem, itemDetails);
                    Utils.getmDBHelper(context).createOrUpdate(billItem);
                    // The saved line's id plus one is stored as the next item id; e.g. id 12
                    // stores 13.
                    int nextId = billItem.getId() + 1;
                    Utils.getmPreferenceManager(context).setCurrentMaxItemID(nextId);
                }catch (Exception e){
                    e.printStackTrace();
                    // If the bill line can't be saved, stock is left untouched, the totals are
                    // refreshed and false is returned.
                    currentTotalCost = getTotalPriceOfBillDetails(billDetails,context);
                    return false;
                }
                try {
                    // Stock is reduced only after the line is saved. If this update fails, the
                    // line stays saved but false is returned.
                    itemDetails.setItem_amount(itemDetails.getItem_amount() - billItem.getQuantity());
                    Utils.getmDBHelper(context).createOrUpdate(itemDetails);
                } catch (Exception e) {
                    return false;
                }

            }else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getResources().getString(R.string.please_check_the_inventory), Toast.LENGTH_LONG).show();
                    }
                });

            }
        }
        // Every path that gets here refreshes all three totals, including when nothing was added
        // for lack of stock.
        currentTotalCost = getTotalPriceOfBillDetails(billDetails,context);
        return true;
    }

    /** Sets the line's per-unit discount and tax from the item and the flat settings. */
    public static void setTaxAndDiscount(BillItems billItem, ItemDetails itemDetails) {
        double discount=0,tax=0;

        // With flat discount on, the discount is that percentage of the item price; e.g. 10 on a
        // price of 50 gives 5 per unit. Otherwise the item's own discount amount is used. Tax
        // follows the same rule with the flat tax settings.
        if(!Utils.mPreferenceManager.getFlatDiscount())
            discount = itemDetails.getDiscount_amount();
        else {
            discount = (Utils.mPreferenceManager.getFlatDiscountVal()*itemDetails.getItem_price())/100;
        }
        if(!Utils.mPreferenceManager.getFlatTax())
            tax = itemDetails.getTax_amount();
        else {
            tax = ( Utils.mPreferenceManager.getFlatTaxVal()*itemDetails.getItem_price())/100;
        }
        billItem.setDiscount_amount(discount);
        billItem.setTax_amount(tax);
    }

    /**
     * Saves the edited line as given. Stock and totals are not recomputed here.
     */
    public boolean editItemToBill( BillItems billItem, Context context) {
        try {
            Utils.getmDBHelper(context).createOrUpdate(billItem);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes one line, gives its quantity back to the item's stock, and deletes the bill too when
     * that was its last line. Each step catches its own errors, so true is returned on every path.
     */
    public boolean deleteBillItem(BillDetails billDetails,BillItems billItem, Context context) {
        List<BillItems> billItemsList=new ArrayList<>();

        try {
            // The list is read before the delete, so a size of 1 or less means the deleted line
            // was the bill's last one.
            billItemsList = Utils.mDBHelper.getBillItemByBillNumber(BillItems.class,billDetails.getId());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            List<ItemDetails>  detailsList = Utils.getmDBHelper(context).getItemByID(ItemDetails.class ,billItem.getItem_id());
            ItemDetails itemDetails = detailsList.get(0);
            itemDetails.setItem_amount(itemDetails.getItem_amount()+billItem.getQuantity());
            try {
                Utils.getmDBHelper(context).createOrUpdate(itemDetails);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            List<BillItems> objects = new ArrayList<>();
            objects.add(billItem);
            Utils.getmDBHelper(context).deleteObjects(BillItems.class,objects);
            // the bill is removed together with its last item, and the first bill is shown, as
            // after a checkout
            if(billItemsList.size() <=1){
                List<BillDetails> detailsList = new ArrayList<>();
                detailsList.add(billDetails);
                Utils.getmDBHelper(context).deleteObjects(BillDetails.class,detailsList);
                currentIndex = 0;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // After the bill itself is deleted no lines remain, so all three totals come out as zero.
        currentTotalCost = getTotalPriceOfBillDetails(billDetails,context);
        return true;

    }

    /**
     * Writes one SALES_REMOVED inventory log per line of the bill, holding the line quantity and
     * the item's current price, unit, name and category. Stock itself is not changed here, since
     * it was reduced when each line was added. An error on any line ends the loop, so the lines
     * after it get no log.
     */
    public void updateInventory(BillDetails billDetails,Context context){
        try {
            List<BillItems> billItemsList = Utils.mDBHelper.getBillItemByBillNumber(BillItems.class, billDetails.getId());
            try {
                for(int i=0;i< billItemsList.size();i++){
                    // Looks the item up by the line's item id.
                    List<ItemDetails> itemDetailsList = Utils.getmDBHelper(context).getItemByID(ItemDetails.class,billItemsList.get(i).getItem_id());
                    InventoryLogModel inventoryLogModel = new InventoryLogModel();
                    inventoryLogModel.setItem_id(itemDetailsList.get(0).getId());
                    inventoryLogModel.setInventory_type(InventoryType.SALES_REMOVED.getType());
                    inventoryLogModel.setInventory_time(System.currentTimeMillis());
                    inventoryLogModel.setItem_amount(billItemsList.get(i).getQuantity());
                    inventoryLogModel.setDescription("Bill name: "+billDetails.getBill_name());
                    inventoryLogModel.setItem_unit_price(itemDetailsList.get(0).getItem_price());
                    inventoryLogModel.setUnit_name(itemDetailsList.get(0).getUnit_name());
                    inventoryLogModel.setItem_name(itemDetailsList.get(0).getItem_name());
                    inventoryLogModel.setCategory_name(itemDetailsList.get(0).getCategory_name());
                    // The log records the id of the user that Utils.getUserPrivilege returns.
                    inventoryLogModel.setUser_id(Utils.getUserPrivilege(context).getId());

                    Utils.getmDBHelper(context).createOrUpdate(inventoryLogModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the bill, logs its lines and resets the shown index to 0. If saving throws, the later
     * steps are skipped, yet true is still returned.
     */
    public boolean submitBill(BillDetails billDetails, Context context) {
        try {
            Utils.getmDBHelper(context).createOrUpdate(billDetails);
            updateInventory(billDetails,context);
            currentIndex =0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Each getter wraps the current field in a new LiveData, so observers get a snapshot and not
     * later changes. Amounts use Java's default double text; e.g. 12.5 gives "12.5" and 10 gives
     * "10.0".
     */
    public MutableLiveData<String> getCurrentTotalCost() {
        MutableLiveData<String> data = new MutableLiveData<>();
        data.setValue(currentTotalCost+"");
        return data;
    }

    public MutableLiveData<String> getDiscountTotalCost() {
        MutableLiveData<String> data = new MutableLiveData<>();
        data.setValue(discountTotalCost+"");

        return data;
    }

    public MutableLiveData<String> getTaxTotalCost() {
        MutableLiveData<String> data = new MutableLiveData<>();
        data.setValue(taxTotalCost+"");
        return data;
    }

    public MutableLiveData<String> getBillName() {
        MutableLiveData<String> data = new MutableLiveData<>();
        // A null bill name becomes the text "null" here.
        data.setValue(billName+"");
        return data;
    }

    public MutableLiveData<Integer> getCurrentIndex() {
        MutableLiveData<Integer> data = new MutableLiveData<>();
        data.setValue(currentIndex);
        return data;
    }

    /**
     * Sets the index one past the shown index passed in, with no range check; e.g. shown 2 gives
     * 3.
     */
    public boolean onNextRecordClick(Integer shownIndex) {
        currentIndex = shownIndex+1;
        return true;
    }

    public boolean onPreviousRecordClick(Integer shownIndex) {
        // Sets the index one before the shown index; from 0 this gives -1, which getBillDetails
        // and addNewBillDetails turn back into 0.
        currentIndex = shownIndex-1;
        return true;
    }
}
