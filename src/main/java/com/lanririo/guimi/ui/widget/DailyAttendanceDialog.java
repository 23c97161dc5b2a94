/*
 * Creates a plain platform dialog on the default theme and adds nothing of its own.
 */
package com.lanririo.guimi.ui.widget;

import android.app.Dialog;
import android.content.Context;

/** The daily attendance dialog; this code only declares one. */
public class DailyAttendanceDialog extends Dialog {
    public DailyAttendanceDialog(Context context) {
        super(context);
    }
}
