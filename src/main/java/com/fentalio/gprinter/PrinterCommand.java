package com.fentalio.gprinter;

/**
 * 打印机指令集：ESC 小票、TSC 标签、CPCL 面单。
 */
public enum PrinterCommand {
    ESC, TSC, CPCL
}
