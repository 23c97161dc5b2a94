/*
 * One instance is made eagerly at class load. addOrder has an empty body, so it stores nothing and
 * accepts any arguments without effect.
 */
package com.lanririo.guimi.statemachine;

/** The call orders opened by call invites. The call screens that follow an order are outside this app's code, so none is kept. */
public class SMCallOrderManager {
    private static final SMCallOrderManager INSTANCE = new SMCallOrderManager();

    public static SMCallOrderManager getInstance() {
        return INSTANCE;
    }

    public void addOrder(String fromAiaiNum, String toAiaiNum, String orderNo, int callType) {
    }
}
