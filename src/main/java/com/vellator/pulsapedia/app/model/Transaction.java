/*
 * Holds one order from the history as mutable strings. Every value, including ids, prices and
 * dates, is kept as text, so nothing is parsed here. Getters and setters only copy the field;
 * there is no validation, default or derived value. Fields that are never set stay null.
 */
package com.vellator.pulsapedia.app.model;

/**
 * Order from the order history, with field names matching the server JSON keys.
 */
public class Transaction {
    private String id;
    private String created_at;
    private String kode_produk;
    private String no_tujuan;
    private String order_no;
    private String product;
    /**
     * Stored exactly as given, so any nested content stays an unparsed string until a reader
     * decodes it.
     */
    private String inquiry_data;
    private String result_data;
    private String service_id;
    private String service_image;
    private String service_name;
    /**
     * This id is a string like the others, so ids must be compared with equals, not ==.
     */
    private String service_option_id;
    private String service_option_name;
    private String service_product_name;
    private String status;
    /**
     * This is text rather than a number, so sorting or summing orders needs a parse first.
     * Compared as strings, "10500" sorts before "9000".
     */
    private String total_price;
    private String type;
    /**
     * Stays null for an order that was never given one.
     */
    private String serial_number;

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

    public String getKode_produk() {
        return kode_produk;
    }

    public void setKode_produk(String kode_produk) {
        this.kode_produk = kode_produk;
    }

    public String getNo_tujuan() {
        return no_tujuan;
    }

    public void setNo_tujuan(String no_tujuan) {
        this.no_tujuan = no_tujuan;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getInquiry_data() {
        return inquiry_data;
    }

    public void setInquiry_data(String inquiry_data) {
        this.inquiry_data = inquiry_data;
    }

    public String getResult_data() {
        return result_data;
    }

    public void setResult_data(String result_data) {
        this.result_data = result_data;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public void setService_image(String service_image) {
        this.service_image = service_image;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public void setService_option_id(String service_option_id) {
        this.service_option_id = service_option_id;
    }

    public String getService_option_name() {
        return service_option_name;
    }

    public void setService_option_name(String service_option_name) {
        this.service_option_name = service_option_name;
    }

    public void setService_product_name(String service_product_name) {
        this.service_product_name = service_product_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }
}
