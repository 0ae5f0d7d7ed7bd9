// Stand-in for Sunmi's external printer library (PrinterException), which no registry serves.
package com.sunmi.externalprinterlibrary.api;

public class PrinterException extends Exception {
    public PrinterException(String message) {
        super(message);
    }
}
