/*
 * Shortcut methods that build a ComDialog for a note, a notice or a confirmation. All of them go
 * through show, which sets the listener and then shows the dialog.
 */
package com.lanririo.guimi.util;

import android.content.Context;

import com.lanririo.guimi.ui.widget.ComDialog;

/** The app's short message and confirm dialogs, built on ComDialog. */
public class NoteDialogUtils {
    /** A titled note with one button. */
    public static void showNoteDialog(Context context, String title, String message) {
        show(new ComDialog(context, title, message, 0, false), null);
    }

    public static void showMessageDialog(Context context, String message) {
        // An empty title is passed.
        showNoteDialog(context, "", message);
    }

    /** A message with one button; the listener hears it. */
    public static void showNoticeDialog(Context context, String message, ComDialog.OnCommonDialogClickListener listener) {
        show(new ComDialog(context, "", message, 0, false), listener);
    }

    public static void showConfirmDialog(Context context, String message, ComDialog.OnCommonDialogClickListener listener) {
        // Empty title and null button texts, so both buttons keep their default labels.
        showConfirmDialog(context, "", message, null, null, listener);
    }

    /** Confirm and cancel; button texts not given (null) keep the defaults. */
    public static void showConfirmDialog(Context context, String title, String message, String cancelText, String confirmText,
                                         ComDialog.OnCommonDialogClickListener listener) {
        show(new ComDialog(context, title, message, 0, cancelText, confirmText, true), listener);
    }

    /**
     * The listener is set before show, so the dialog has it from the moment it is shown; note
     * dialogs pass null.
     */
    private static void show(ComDialog dialog, ComDialog.OnCommonDialogClickListener listener) {
        dialog.setOnCommonDialogClickListener(listener);
        dialog.show();
    }
}
