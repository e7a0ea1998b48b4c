/*
 * Holds one bank entry as a plain bean: a bank name, a cashback text, and the is_gangguan value
 * kept as an int rather than a boolean.
 */
package com.vellator.pulsapedia.app.model;

public class Bank {
  private String bank;

  private String cashback_wording;

  private int is_gangguan;

  public String getBank() {
    return bank;
  }

  public void setBank(String bank) {
    this.bank = bank;
  }

  public String getCashback_wording() {
    return cashback_wording;
  }

  public void setCashback_wording(String cashback_wording) {
    this.cashback_wording = cashback_wording;
  }

  public int getIs_gangguan() {
    return is_gangguan;
  }

  public void setIs_gangguan(int is_gangguan) {
    this.is_gangguan = is_gangguan;
  }
}
