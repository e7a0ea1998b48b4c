/*
 * Holds one balance history row as read-only strings. amount and current_saldo stay text, so any
 * number formatting or sign is applied wherever they are displayed.
 */
package com.vellator.pulsapedia.app.model;

/**
 * Balance history entry, with field names matching the server JSON keys.
 */
public class Riwayat {
    private String type;
    private String description;
    private String datetime_trans;
    private String amount;
    private String current_saldo;

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getDatetime_trans() {
        return datetime_trans;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrent_saldo() {
        return current_saldo;
    }
}
