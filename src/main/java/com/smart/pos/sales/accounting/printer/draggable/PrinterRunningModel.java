/*
 * Plain bean without annotations, so Gson reads and writes its private fields directly and uses
 * the no-argument constructor when reading.
 */
package com.smart.pos.sales.accounting.printer.draggable;

/**
 * One block of the printed receipt: which block (moduleName), whether it prints (selected) and its
 * text size (1 to 4, S to XL). The layout is stored as Gson JSON of a list of these, in print order.
 */
public class PrinterRunningModel {
    public PrinterRunningModel() {
    }

    private long id;
    private String moduleName;
    private boolean selected;
    /**
     * The setter checks nothing, so a value outside 1 to 4 read from stored JSON arrives
     * unchanged.
     */
    private int size;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
