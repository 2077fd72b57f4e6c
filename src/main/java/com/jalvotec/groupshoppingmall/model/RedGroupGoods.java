package com.jalvotec.groupshoppingmall.model;

/**
 * A goods of the home screen's red-packet group block: the same fields as Goods.
 */
public class RedGroupGoods extends Goods {
}
