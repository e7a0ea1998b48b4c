/*
 * Stand-in for the Printooth Bluetooth receipt-printer library (not served by the registries): only
 * the members the app calls. The printer is this machine's standard output, where each printable is
 * written as a line of text.
 */
package com.mazenrashed.printooth;

import com.mazenrashed.printooth.data.printable.Printable;

import java.util.List;

public final class Printooth {
    public static final Printooth INSTANCE = new Printooth();

    private String printerAddress;

    private Printooth() {
    }

    /** Remembers the printer chosen on the scanning screen. */
    public void setPrinter(String address) {
        printerAddress = address;
    }

    public boolean hasPairedPrinter() {
        return printerAddress != null;
    }

    public Printing printer() {
        return new Printing();
    }

    /** Sends printables to the printer: here, one line of text each on standard output. */
    public static final class Printing {
        /** Characters on one line of a 58 mm receipt. */
        static final int LINE_WIDTH = 32;

        public void print(List<Printable> printables) {
            StringBuilder out = new StringBuilder();
            for (Printable printable : printables) {
                out.append(printable.toLine(LINE_WIDTH));
                for (int i = 0; i < Math.max(1, printable.getNewLinesAfter()); i++) {
                    out.append('\n');
                }
            }
            System.out.print(out);
            System.out.flush();
        }
    }
}
