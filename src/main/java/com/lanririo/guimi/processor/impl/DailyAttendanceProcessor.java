/*
 * Holds no state and has no methods; the constructor ignores its context.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

/**
 * Daily sign-in requests (the main screen makes one; no sign-in request is sent from it).
 */
public class DailyAttendanceProcessor {
    public DailyAttendanceProcessor(Context context) {
    }
}
