// Stand-in for the GP printer SDK's ESC/POS command builder, which no registry serves: builds
// real ESC/POS bytes (text in GB18030) into a Vector<Byte> that the app sends to the printer.
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {
    private static final byte ESC = 0x1B;
    private static final Charset GB18030 = Charset.forName("GB18030");

    private final Vector<Byte> command = new Vector<>();

    public enum JUSTIFICATION {
        LEFT, CENTER
    }

    public enum ENABLE {
        OFF, ON
    }

    public enum FONT {
        FONTA
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(ESC, (byte) '@');
    }

    /** ESC a n: 0 left, 1 center. */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(ESC, (byte) 'a', (byte) justification.ordinal());
    }

    /** ESC ! n: bit 3 emphasized, bit 4 double height, bit 5 double width, bit 7 underline. */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        int n = 0;
        if (emphasized == ENABLE.ON) {
            n |= 0x08;
        }
        if (doubleHeight == ENABLE.ON) {
            n |= 0x10;
        }
        if (doubleWidth == ENABLE.ON) {
            n |= 0x20;
        }
        if (underline == ENABLE.ON) {
            n |= 0x80;
        }
        add(ESC, (byte) '!', (byte) n);
    }

    /** ESC E n */
    public void addTurnEmphasizedModeOnOrOff(ENABLE enable) {
        add(ESC, (byte) 'E', (byte) enable.ordinal());
    }

    /** The text in GB18030; null adds nothing. */
    public void addText(String text) {
        if (text == null) {
            return;
        }
        for (byte b : text.getBytes(GB18030)) {
            command.add(b);
        }
    }

    /** LF: print the buffer and feed one line. */
    public void addPrintAndLineFeed() {
        add((byte) 0x0A);
    }

    /** ESC d n: print and feed n lines. */
    public void addPrintAndFeedLines(byte n) {
        add(ESC, (byte) 'd', n);
    }

    /** ESC p m t1 t2: cash-drawer pulse on pin m, on for t1 x 2 ms, off for t2 x 2 ms. */
    public void addGeneratePlus(LabelCommand.FOOT foot, byte t1, byte t2) {
        add(ESC, (byte) 'p', foot.getValue(), t1, t2);
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    private void add(byte... bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }
}
