/*
 * Reads inventory log entries through the shared database helper in Utils, filtered by item name,
 * a time range, inventory type and user id, behind one instance created on the first getInstance
 * call.
 */
package com.evletix.smart.restaurant.menu.inventory.repository;

import android.content.Context;

import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryLogModel;

import java.util.ArrayList;
import java.util.List;

public class InventoryLogRepository {
    private static InventoryLogRepository instance;

    public static InventoryLogRepository getInstance() {
        if (instance == null) {
            instance = new InventoryLogRepository();
        }
        return instance;
    }

    public List<InventoryLogModel> getInventoryLogModel(Context context, String inventory_type, long currentSelectedTime, long currentSelectedTime_to, String item_name, int user_id) {
        List<InventoryLogModel> inventoryLogModels= new ArrayList<>();
        // Any exception, including one from an unset Utils.mDBHelper, is printed, and the empty
        // list made above is returned instead.
        try{
            inventoryLogModels = Utils.mDBHelper.getInventoryWithFilter(InventoryLogModel.class,item_name,currentSelectedTime,currentSelectedTime_to,inventory_type,user_id);
        }catch (Exception e){
            e.printStackTrace();
        }
        return inventoryLogModels;
    }
}
