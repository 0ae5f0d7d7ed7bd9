// Stand-in for the GP printer SDK's port base class, which no registry serves: a connection to
// the printer that opens, writes, reads the printer's replies and closes.
package com.gprinter.io;

import java.util.Vector;

public abstract class PortManager {

    public abstract boolean openPort();

    /** Returns the number of bytes written, or -1 when the write failed. */
    public abstract int writeDataImmediately(Vector<Byte> data);

    /** Blocks until the printer replies; returns the number of bytes read, or -1 when the port failed. */
    public abstract int readData(byte[] buffer);

    public abstract void closePort();

    protected static byte[] toBytes(Vector<Byte> data) {
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i);
        }
        return bytes;
    }
}
