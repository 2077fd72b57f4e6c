package com.jalvotec.groupshoppingmall.model;

/**
 * Holds one integral value as text; parse it before any arithmetic.
 */
public class IntegralInfo {

    private String integral;

    public String getIntegral() {
        return integral;
    }
}
