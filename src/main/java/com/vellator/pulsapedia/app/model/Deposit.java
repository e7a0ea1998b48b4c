/*
 * Holds one balance deposit as mutable fields behind getters and setters. Nothing is validated or
 * converted on the way in or out.
 */
package com.vellator.pulsapedia.app.model;

/**
 * Balance deposit as shown on its detail screen; amount and fee are numbers.
 */
public class Deposit {
    private String id;
    private String created_at;
    private String bank;
    private String status;
    private String user_id;
    private String image;
    private String confirmation_date;
    /**
     * This is a boxed Double, so an amount that was never set reads back as null, not 0.0. Any
     * caller that unboxes it has to check for null first.
     */
    private Double amount;
    /**
     * The fee has the same boxed type as amount and is kept apart from it. Nothing here adds the
     * two together.
     */
    private Double biaya_transaksi;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setConfirmation_date(String confirmation_date) {
        this.confirmation_date = confirmation_date;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getBiaya_transaksi() {
        return biaya_transaksi;
    }

    public void setBiaya_transaksi(Double biaya_transaksi) {
        this.biaya_transaksi = biaya_transaksi;
    }
}
