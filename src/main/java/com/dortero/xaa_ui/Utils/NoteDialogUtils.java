/*
 * Every dialog helper funnels into the six-argument showDialog, which builds a ComDialog, attaches
 * the listener and shows it; the other overloads only fill in an empty title, null button texts or
 * a null listener.
 */
package com.dortero.xaa_ui.Utils;

import android.content.Context;
import android.widget.Toast;

import com.dortero.xaa_ui.widget.ComDialog;

/**
 * The xaa_ui library's short notes (a toast) and message dialogs (ComDialog; a cancel button
 * shows when a listener is given). Only what the code calls.
 */
public class NoteDialogUtils {
    public static void showNote(Context context, String note) {
        Toast.makeText(context, note, Toast.LENGTH_SHORT).show();
    }

    public static void showDialog(Context context, String title, String message, String cancelText, String confirmText,
                                  ComDialog.OnCommonDialogClickListener listener) {
        // showCancel is listener != null, so passing a listener always adds a cancel button, and
        // with no listener only the confirm button appears.
        ComDialog dialog = new ComDialog(context, title, message, cancelText, confirmText, listener != null);
        dialog.setClickListener(listener);
        dialog.show();
    }

    public static void showDialog(Context context, String message, ComDialog.OnCommonDialogClickListener listener) {
        // ComDialog hides the empty title, and the null button texts fall back to its default
        // labels.
        showDialog(context, "", message, null, null, listener);
    }

    public static void showConfirmDialog(Context context, String title, String message, String cancelText, String confirmText,
                                         ComDialog.OnCommonDialogClickListener listener) {
        showDialog(context, title, message, cancelText, confirmText, listener);
    }

    public static void showNoteDialog(Context context, String message) {
        // With no listener the dialog has only a confirm button, and clicking it just dismisses.
        showDialog(context, "", message, null, null, null);
    }

    public static void showNoteDialog(Context context, String message, ComDialog.OnCommonDialogClickListener listener) {
        showDialog(context, "", message, null, null, listener);
    }

    public static void showNoteDialog(Context context, String title, String message) {
        showDialog(context, title, message, null, null, null);
    }

    public static void showMessage(Context context, String message) {
        showDialog(context, "", message, null, null, null);
    }

    public static void showMessageWithListener(Context context, String message, ComDialog.OnCommonDialogClickListener listener) {
        showDialog(context, "", message, null, null, listener);
    }

    public static void showTitledMessage(Context context, String title, String message) {
        showDialog(context, title, message, null, null, null);
    }

    /**
     * Makes the same call as showTitledMessage and the three-argument showNoteDialog.
     */
    public static void showNoteWithTitle(Context context, String title, String message) {
        showDialog(context, title, message, null, null, null);
    }
}
