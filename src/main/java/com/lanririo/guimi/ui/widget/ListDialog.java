package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;

/** A list of choices with a cancel button under it; the caller places it (e.g. at the bottom). */
public class ListDialog extends BaseDialog {
    public interface OnListItemClickListener {
        void onSelection(BaseDialog dialog, View view, int position);
    }

    private ListDialog(Context context) {
        super(context, R.style.MenuDialogStyle);
    }

    public static class Builder {
        private String[] list = new String[0];
        private String cancel;
        private DialogInterface.OnCancelListener cancelCallback;
        private OnListItemClickListener listClickCallback;

        public Builder list(String[] list) {
            this.list = list;
            return this;
        }

        public Builder cancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder cancelCallback(DialogInterface.OnCancelListener cancelCallback) {
            this.cancelCallback = cancelCallback;
            return this;
        }

        public Builder listClickCallback(OnListItemClickListener listClickCallback) {
            this.listClickCallback = listClickCallback;
            return this;
        }

        /** Rows in the order given; a tap on a row tells the listener, the cancel button cancels the dialog. */
        public ListDialog build(Context context) {
            final ListDialog dialog = new ListDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i <= list.length; i++) {
                final int position = i;
                TextView row = new TextView(context);
                row.setText(i < list.length ? list[i] : cancel);
                row.setGravity(Gravity.CENTER);
                row.setBackgroundResource(R.color.white);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position == list.length) {
                            dialog.cancel();
                        } else if (listClickCallback != null) {
                            listClickCallback.onSelection(dialog, v, position);
                        }
                    }
                });
                root.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, Tools.dip2px(context, 48));
            }
            dialog.setContentView(root);
            dialog.setOnCancelListener(cancelCallback);
            return dialog;
        }
    }
}
