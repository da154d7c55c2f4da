/*
 * A static helper that turns a byte into two hex characters by table lookup.
 */
package com.smart.pos.sales.accounting.printer;

/**
 * Hex formatting for logging printer bytes.
 */
public class UnicodeFormatter {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Two upper-case hex digits, e.g. 0x1B gives "1B".
     */
    public static String byteToHex(byte b) {
        // The mask after the shift handles negative bytes: -16 >> 4 is -1, and -1 & 0x0F gives 15,
        // which is 'F'.
        return new String(new char[]{HEX_DIGITS[(b >> 4) & 0x0F], HEX_DIGITS[b & 0x0F]});
    }
}
