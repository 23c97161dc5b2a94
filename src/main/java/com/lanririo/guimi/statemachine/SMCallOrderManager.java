package com.lanririo.guimi.statemachine;

import java.util.LinkedHashMap;
import java.util.Map;

/** The call orders opened by call invites, by order number (caller, callee, call type). */
public class SMCallOrderManager {
    private static final SMCallOrderManager INSTANCE = new SMCallOrderManager();
    private final Map<String, String[]> orders = new LinkedHashMap<>();

    public static SMCallOrderManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addOrder(String fromAiaiNum, String toAiaiNum, String orderNo, int callType) {
        orders.put(orderNo, new String[]{fromAiaiNum, toAiaiNum, String.valueOf(callType)});
    }
}
