/*
 * Stand-in for Printooth's image printable (see Printooth.java): an image prints as a one-line mark
 * with its size.
 */
package com.mazenrashed.printooth.data.printable;

import android.graphics.Bitmap;

/**
 * A text mark of the size only; Printooth itself sends the bitmap's pixels to the printer as an
 * image.
 */
public class ImagePrintable extends Printable {
    private final Bitmap image;

    ImagePrintable(Bitmap image, byte alignment, int newLinesAfter) {
        super(alignment, newLinesAfter);
        this.image = image;
    }

    @Override
    String content() {
        return "[image " + image.getWidth() + "x" + image.getHeight() + "]";
    }

    public static class Builder {
        private final Bitmap image;
        private byte alignment;
        private int newLinesAfter;

        public Builder(Bitmap image) {
            this.image = image;
        }

        public Builder setAlignment(byte alignment) {
            this.alignment = alignment;
            return this;
        }

        public Builder setNewLinesAfter(int newLinesAfter) {
            this.newLinesAfter = newLinesAfter;
            return this;
        }

        public ImagePrintable build() {
            return new ImagePrintable(image, alignment, newLinesAfter);
        }
    }
}
