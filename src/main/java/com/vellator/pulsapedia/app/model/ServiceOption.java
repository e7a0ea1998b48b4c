package com.vellator.pulsapedia.app.model;

/**
 * Service option (operator or biller), with field names matching the server JSON keys.
 */
public class ServiceOption {
    private String name;
    private String image;
    private int is_gangguan;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getIs_gangguan() {
        return is_gangguan;
    }
}
