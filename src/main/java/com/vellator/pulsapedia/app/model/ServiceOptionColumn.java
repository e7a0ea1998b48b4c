/*
 * Holds one service option column as a plain bean. Every field is a String, including is_price,
 * is_no_tujuan and id, so a caller that needs a number or flag must parse it. Nothing is
 * validated, and unset fields read as null.
 */
package com.vellator.pulsapedia.app.model;

public class ServiceOptionColumn {

  private String name;
  private String type;

  /**
   * The data_text and data_value pair sit beside a separate value field; each is set and returned
   * independently.
   */
  private String data_text;
  private String value;
  private String data_value;

  private String is_price;

  private String kode_produk;

  private String is_no_tujuan;

  private String id;



  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getData_text() {
    return data_text;
  }

  public void setData_text(String data_text) {
    this.data_text = data_text;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getData_value() {
    return data_value;
  }

  public void setData_value(String data_value) {
    this.data_value = data_value;
  }

  public String getIs_price() {
    return is_price;
  }

  public void setIs_price(String is_price) {
    this.is_price = is_price;
  }

  public String getKode_produk() {
    return kode_produk;
  }

  public void setKode_produk(String kode_produk) {
    this.kode_produk = kode_produk;
  }

  public String getIs_no_tujuan() {
    return is_no_tujuan;
  }

  public void setIs_no_tujuan(String is_no_tujuan) {
    this.is_no_tujuan = is_no_tujuan;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }
}
