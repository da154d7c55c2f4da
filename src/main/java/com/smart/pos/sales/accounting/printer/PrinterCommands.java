/*
 * Shared byte constants; the three alignment arrays differ only in their last byte, and FEED_LINE
 * wraps LF in an array like the others.
 */
package com.smart.pos.sales.accounting.printer;

/**
 * ESC/POS commands written to the Bluetooth printer.
 */
public class PrinterCommands {
    public static final byte LF = 0x0A;
    public static final byte ESC = 0x1B;

    public static final byte[] ESC_ALIGN_LEFT = new byte[]{ESC, 'a', 0x00};
    public static final byte[] ESC_ALIGN_CENTER = new byte[]{ESC, 'a', 0x01};
    public static final byte[] ESC_ALIGN_RIGHT = new byte[]{ESC, 'a', 0x02};
    public static final byte[] FEED_LINE = {LF};
}
