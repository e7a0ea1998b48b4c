package com.vellator.pulsapedia.app.model;

/**
 * Promotion shown in a list: an HTML note, its expiry text and an image, named after the server JSON keys.
 */
public class Promo {
    private String note;
    private String expired_at;
    private String image;

    public String getNote() {
        return note;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public String getImage() {
        return image;
    }
}
