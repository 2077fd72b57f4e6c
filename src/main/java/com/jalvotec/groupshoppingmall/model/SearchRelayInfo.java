package com.jalvotec.groupshoppingmall.model;

import java.util.List;

/**
 * Wraps the list of Relay results from a relay search, null when absent.
 */
public class SearchRelayInfo {

    private List<Relay> relay;

    public List<Relay> getRelay() {
        return relay;
    }
}
