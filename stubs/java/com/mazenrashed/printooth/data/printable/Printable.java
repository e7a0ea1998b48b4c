/*
 * Stand-in for Printooth's printable (see Printooth.java): one item of a receipt, aligned on a line.
 */
package com.mazenrashed.printooth.data.printable;

public abstract class Printable {
    private final byte alignment;
    private final int newLinesAfter;

    Printable(byte alignment, int newLinesAfter) {
        this.alignment = alignment;
        this.newLinesAfter = newLinesAfter;
    }

    public int getNewLinesAfter() {
        return newLinesAfter;
    }

    abstract String content();

    /** The content placed on a line of the given width: centred for alignment 1, else at the left. */
    public String toLine(int width) {
        String content = content();
        if (alignment == 1 && content.length() < width) {
            return " ".repeat((width - content.length()) / 2) + content;
        }
        return content;
    }
}
