/*
 * Holds two string constants: a yen sign and full-width space padding.
 */
package com.jalvotec.groupshoppingmall.constant;

public class MyConfig {
    public static final String YUAN="￥";
    public static final String SEIZE_STRING="　　　　 ";
}
