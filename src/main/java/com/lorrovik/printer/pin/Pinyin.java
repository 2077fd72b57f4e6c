package com.lorrovik.printer.pin;

/**
 * 汉字判断（排版时汉字按 24 像素宽计算）
 */
public class Pinyin {

    /**
     * 是否为 CJK 统一表意文字（U+4E00 ~ U+9FFF）
     */
    public static boolean isChinese(char c) {
        return c >= '\u4E00' && c <= '\u9FFF';
    }
}
