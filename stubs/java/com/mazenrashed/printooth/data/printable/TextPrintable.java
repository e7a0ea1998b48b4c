/*
 * Stand-in for Printooth's text printable (see Printooth.java). Font size, emphasis, underline and
 * line spacing are kept by the builder but a text line does not show them.
 */
package com.mazenrashed.printooth.data.printable;

public class TextPrintable extends Printable {
    private final String text;

    TextPrintable(String text, byte alignment, int newLinesAfter) {
        super(alignment, newLinesAfter);
        this.text = text;
    }

    @Override
    String content() {
        return text;
    }

    public static class Builder {
        private String text = "";
        private byte alignment;
        private int newLinesAfter;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setAlignment(byte alignment) {
            this.alignment = alignment;
            return this;
        }

        /**
         * This and the next three setters drop their argument; Printooth's builder keeps each one
         * and sends it to the printer as an ESC/POS setting.
         */
        public Builder setEmphasizedMode(byte emphasizedMode) {
            return this;
        }

        public Builder setFontSize(byte fontSize) {
            return this;
        }

        public Builder setUnderlined(byte underlined) {
            return this;
        }

        public Builder setLineSpacing(byte lineSpacing) {
            return this;
        }

        public Builder setNewLinesAfter(int newLinesAfter) {
            this.newLinesAfter = newLinesAfter;
            return this;
        }

        public TextPrintable build() {
            return new TextPrintable(text, alignment, newLinesAfter);
        }
    }
}
