/*
 * Holds a follow change as two final public fields that the constructor sets once, so receivers
 * read them directly.
 */
package com.lanririo.guimi.event;

/** A user was followed (isCancel false) or unfollowed (isCancel true). */
public class CancelFollowEvent {
    public final String aiaiNum;
    public final boolean isCancel;

    public CancelFollowEvent(String aiaiNum, boolean isCancel) {
        this.aiaiNum = aiaiNum;
        this.isCancel = isCancel;
    }
}
