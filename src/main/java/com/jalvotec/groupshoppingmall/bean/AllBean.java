/*
 * An empty public class with no fields, methods or behaviour.
 */
package com.jalvotec.groupshoppingmall.bean;

public class AllBean {
}
