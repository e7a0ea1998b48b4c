/*
 * Holds one static virtual account entry as a plain bean: number, bank name, transaction fee,
 * cashback text and image. All five fields are Strings, so the fee stays text and is never parsed
 * here. Unset fields read as null.
 */
package com.vellator.pulsapedia.app.model;

public class StaticVA {
    private String va_number;

    private String bank_name;

    /**
     * Kept as text; any arithmetic on the fee needs parsing by the caller.
     */
    private String biaya_transaksi;

    private String cashback_wording;

    private String image;

    public String getCashback_wording() {
        return cashback_wording;
    }

    public void setCashback_wording(String cashback_wording) {
        this.cashback_wording = cashback_wording;
    }

    public String getVa_number() {
        return va_number;
    }

    public void setVa_number(String va_number) {
        this.va_number = va_number;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBiaya_transaksi() {
        return biaya_transaksi;
    }

    public void setBiaya_transaksi(String biaya_transaksi) {
        this.biaya_transaksi = biaya_transaksi;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
