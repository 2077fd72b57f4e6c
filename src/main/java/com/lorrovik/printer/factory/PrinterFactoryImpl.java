/*
 * Contract for one manufacturer's command set, as the comment below notes. Each method returns the
 * raw bytes for one printer operation, such as initialising, styled text, column rows, images,
 * barcodes, QR codes and paper feed. The text methods can throw IOException from encoding.
 */
package com.lorrovik.printer.factory;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * X打印机和G打印机指令的不一样所以要区别对待不同厂家的窗口指令
 * 将各个厂家的不同指令挂起来
 */
public interface PrinterFactoryImpl {
    byte[] initPrint();

    byte[] normalText(String content, int size, int position, boolean bold) throws IOException;

    byte[] printTwoColumn(String left, String right, int fontSize) throws IOException;

    byte[] printThreeColumn(String left, String mid, String right, int fontSize) throws IOException;

    byte[] setWhiteOnBlack();

    byte[] cancelWhiteOnBlack();

    byte[] printBitmap(Bitmap bitmap);

    byte[] printBarCode(String barCode, int barSize, int barHeight, int position);

    byte []printQrCode(int align, String content, int modSize, int ecMode, int version);

    byte [] printAndFeedLine();

    byte [] printAndPaperFeed(int interval);
}
