/*
 * A single public url field, null until assigned.
 */
package com.jalvotec.groupshoppingmall.model;

public class ImageUrlInfo {

    public String url;
}
