/*
 * Manufacturers whose printer command sets are handled separately.
 */
package com.lorrovik.printer.factory;

/**
 * 打印机厂商列表
 */
public enum PrinterManufacturers {
    XPrinter, G
}
