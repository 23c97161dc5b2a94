/*
 * Builds a themed dialog whose content is a white vertical column as wide as the screen. item
 * appends a centered text row tied to an action.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;

/** A bottom dialog of text rows; a tap runs the row's action and closes it. */
class MenuDialog extends BaseDialog {
    private final LinearLayout rows;

    MenuDialog(Context context) {
        super(context, R.style.MenuDialogStyle);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundResource(R.color.white);
        setContentView(rows, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    TextView item(CharSequence text, final Runnable action) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        // Rows are at least 48dp tall: at density 2 that is 96px.
        row.setMinHeight((int) (48 * getContext().getResources().getDisplayMetrics().density));
        row.setOnClickListener(v -> {
            // The dialog closes before the action runs, and a null action only closes it.
            dismiss();
            if (action != null) {
                action.run();
            }
        });
        rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The row is returned so callers can keep a reference to it.
        return row;
    }
}
