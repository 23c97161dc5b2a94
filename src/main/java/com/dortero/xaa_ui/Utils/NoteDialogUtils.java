package com.dortero.xaa_ui.Utils;

import android.content.Context;
import android.widget.Toast;

/** The xaa_ui library's short notes and dialogs (only what the code calls). */
public class NoteDialogUtils {
    public static void showNote(Context context, String note) {
        Toast.makeText(context, note, Toast.LENGTH_SHORT).show();
    }
}
