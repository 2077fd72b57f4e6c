package com.lorrovik.printer.callback;

import com.lorrovik.printer.PrinterCommand;

import java.util.List;

public interface ProcessData {
    /**
     * 需要制作的指令封装
     *
     * @param printerCommand 根据配置提供对应指令
     * @return 返回指令
     */
    List<byte[]> processDataBeforeSend(PrinterCommand printerCommand);
}
