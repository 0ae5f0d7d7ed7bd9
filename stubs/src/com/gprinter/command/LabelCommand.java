// Stand-in for the GP printer SDK's label command class, which no registry serves: only the
// cash-drawer pin choice that EscCommand.addGeneratePlus takes.
package com.gprinter.command;

public class LabelCommand {

    /**
     * Cash-drawer kick-out connector pin: F5 is pin 5 (m = 1).
     */
    public enum FOOT {
        F5((byte) 1);

        private final byte value;

        FOOT(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }
}
