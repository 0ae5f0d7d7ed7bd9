// Stand-in for Sunmi's external printer library (the printer models), which no registry serves.
package com.sunmi.externalprinterlibrary.api;

public enum SunmiPrinter {
    SunmiNTPrinter
}
