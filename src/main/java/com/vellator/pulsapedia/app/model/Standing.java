package com.vellator.pulsapedia.app.model;

/**
 * Agent ranking row, with field names matching the server JSON keys.
 */
public class Standing {
    private String standing;
    private String kode_agen;
    private String total_transaction;
    private String bonus;

    public String getStanding() {
        return standing;
    }

    public String getKode_agen() {
        return kode_agen;
    }

    public String getTotal_transaction() {
        return total_transaction;
    }

    public String getBonus() {
        return bonus;
    }
}
