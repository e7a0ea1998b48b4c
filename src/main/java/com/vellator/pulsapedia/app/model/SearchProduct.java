/*
 * Holds one product row as a plain bean: name, category and main category, price, logo, and four
 * integer ids for the service, option, column and column product. No method checks or converts
 * anything; each getter returns its field as set.
 */
package com.vellator.pulsapedia.app.model;

public class SearchProduct {
  private String product_name;
  private String category_name;
  private String main_category;

  /**
   * Kept as an int, so a price has no fractional part and defaults to 0 when never set.
   */
  private int product_price;

  /**
   * The four ids are ints, so an id that was never set reads as 0 rather than null.
   */
  private int service_option_column_id;

  private int service_id;

  private int service_option_id;
  private int service_option_column_product_id;

  /**
   * Stored as given; no base URL is added here.
   */
  private String product_logo;

  public String getProduct_name() {
    return product_name;
  }

  public void setProduct_name(String product_name) {
    this.product_name = product_name;
  }

  public String getCategory_name() {
    return category_name;
  }

  public void setCategory_name(String category_name) {
    this.category_name = category_name;
  }

  public String getMain_category() {
    return main_category;
  }

  public void setMain_category(String main_category) {
    this.main_category = main_category;
  }

  public int getProduct_price() {
    return product_price;
  }

  public void setProduct_price(int product_price) {
    this.product_price = product_price;
  }

  public int getService_option_column_id() {
    return service_option_column_id;
  }

  public void setService_option_column_id(int service_option_column_id) {
    this.service_option_column_id = service_option_column_id;
  }

  public int getService_id() {
    return service_id;
  }

  public void setService_id(int service_id) {
    this.service_id = service_id;
  }

  public int getService_option_id() {
    return service_option_id;
  }

  public void setService_option_id(int service_option_id) {
    this.service_option_id = service_option_id;
  }

  public String getProduct_logo() {
    return product_logo;
  }

  public void setProduct_logo(String product_logo) {
    this.product_logo = product_logo;
  }

  public int getService_option_column_product_id() {
    return service_option_column_product_id;
  }

  public void setService_option_column_product_id(int service_option_column_product_id) {
    this.service_option_column_product_id = service_option_column_product_id;
  }
}
