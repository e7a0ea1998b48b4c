/*
 * Stand-in for Printooth's printer settings (see Printooth.java): the ESC/POS values the app passes
 * to the printables.
 */
package com.mazenrashed.printooth.data.printer;

public class DefaultPrinter {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public byte getALIGNMENT_LEFT() {
            return 0;
        }

        public byte getALIGNMENT_CENTER() {
            return 1;
        }

        public byte getEMPHASIZED_MODE_NORMAL() {
            return 0;
        }

        public byte getEMPHASIZED_MODE_BOLD() {
            return 1;
        }

        public byte getFONT_SIZE_NORMAL() {
            return 0;
        }

        public byte getFONT_SIZE_LARGE() {
            return 16;
        }

        public byte getUNDERLINED_MODE_OFF() {
            return 0;
        }
    }
}
