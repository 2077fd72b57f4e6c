package com.jalvotec.groupshoppingmall.model;

import java.util.List;

/**
 * A public, mutable list of RedItem entries, null until assigned.
 */
public class RedListInfo {

    public List<RedItem> list;
}
