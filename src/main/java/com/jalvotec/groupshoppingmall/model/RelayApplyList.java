package com.jalvotec.groupshoppingmall.model;

import java.util.List;

/**
 * Wraps the list of Relayapply records, null when absent.
 */
public class RelayApplyList {

    private List<Relayapply> relayapply;

    public List<Relayapply> getRelayapply() {
        return relayapply;
    }
}
