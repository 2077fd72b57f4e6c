/*
 * Builds printer command bytes by passing every PrinterFactoryImpl call to a manufacturer-specific
 * implementation chosen at run time. setPrinterManufacturers must run first, because it is the
 * only place the delegate is assigned. Until then each delegating method throws
 * NullPointerException. Each method returns the delegate's byte array unchanged, and callers
 * concatenate or send the arrays themselves.
 */
package com.lorrovik.printer;

import android.graphics.Bitmap;

import com.lorrovik.printer.factory.PrinterFactoryImpl;
import com.lorrovik.printer.factory.PrinterManufacturers;
import com.lorrovik.printer.factory.XPrinterFactory;

import java.io.IOException;

public class PrinterCommand implements PrinterFactoryImpl{

    /**
     * Alignment codes that callers can pass as the align argument. They are instance fields, so
     * they are read through an object, not through the class.
     */
    public final int ALIGNMENT_LEFT = 0;
    public final int ALIGNMENT_CENTER = 1;
    public final int ALIGNMENT_RIGHT = 2;

    PrinterManufacturers printerManufacturers;
    private PrinterFactoryImpl printer;

    public void setPrinterManufacturers(PrinterManufacturers printerManufacturers){
        this.printerManufacturers = printerManufacturers;
        // Both listed cases create an XPrinterFactory. A manufacturer with no case here leaves the
        // previous delegate in place, which is null on the first call.
        switch (printerManufacturers){
            case XPrinter:
                printer = new XPrinterFactory();
                break;
            case G:
                printer = new XPrinterFactory();
                break;
        }
    }

    @Override
    public byte[] initPrint() {
        return printer.initPrint();
    }

    @Override
    public byte[] normalText(String msg, int textZoom, int align, boolean bold) throws IOException {
        return printer.normalText(msg,textZoom,align,bold);
    }

    @Override
    public byte[] printTwoColumn(String left, String right, int fontSize) throws IOException {
        return printer.printTwoColumn(left,right,fontSize);
    }

    @Override
    public byte[] printThreeColumn(String left, String middle, String right, int fontSize) throws IOException {
        return printer.printThreeColumn(left,middle,right,fontSize);
    }

    @Override
    public byte[] setWhiteOnBlack() {
        return printer.setWhiteOnBlack();
    }

    @Override
    public byte[] cancelWhiteOnBlack() {
        return printer.cancelWhiteOnBlack();
    }

    @Override
    public byte[] printBitmap(Bitmap bitmap) {
        return printer.printBitmap(bitmap);
    }

    @Override
    public byte[] printQrCode(int align, String content, int modSize, int ecMode, int version) {
        return printer.printQrCode(align,content,modSize,ecMode,version);
    }

    @Override
    public byte[] printBarCode(String barCode, int barSize, int align, int height) {
        return printer.printBarCode(barCode,barSize,height,align);
    }

    @Override
    public byte[] printAndFeedLine() {
        return printer.printAndFeedLine();
    }

    @Override
    public byte[] printAndPaperFeed(int interval) {
        return printer.printAndPaperFeed(interval);
    }
}
