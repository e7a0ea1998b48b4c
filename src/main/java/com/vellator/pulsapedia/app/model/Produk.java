package com.vellator.pulsapedia.app.model;

/**
 * Product offered for a service option, with field names matching the server JSON keys.
 */
public class Produk {
    private String name;
    private String text;
    private String price;
    private String description;
    private int is_gangguan;

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public int getIs_gangguan() {
        return is_gangguan;
    }
}
