/*
 * Lists five kinds of inventory change, each carrying a fixed display label returned by getType;
 * the return label ends with a space.
 */
package com.smart.pos.sales.accounting.model.inventorylog;

public enum InventoryType {
    MANUAL_ADDED("Add Manually"),
    MANUAL_REMOVED("Remove Manually"),
    PURCHASE_ADDED("Add Purchase"),
    RETURN_ADDED("Add Return "),
    SALES_REMOVED("Remove Sales");

    private String type;

    private InventoryType(String type) {
        this.type = type;
    }

    public String getType() { return type; }

}
