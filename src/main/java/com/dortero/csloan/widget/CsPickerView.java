/*
 * Builds single-choice AlertDialogs that close on the first tap and report the tapped index.
 * showCityPicker chains two of them, opening the second from the first's callback with the chosen
 * province's city list.
 */
package com.dortero.csloan.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * Choice dialogs: one list, or a province list followed by the chosen province's cities.
 */
public class CsPickerView {

    public interface OnPickListener {
        void onPick(int position);
    }

    public interface OnCityPickListener {
        /** pickedText is "province city". */
        void onCityPicked(int provinceIndex, int cityIndex, String pickedText);
    }

    /**
     * selected is the item checked when the dialog opens; AlertDialog checks none for -1.
     */
    public static void showPicker(Context context, String title, int selected, List<String> options, final OnPickListener listener) {
        new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(options.toArray(new String[0]), selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the listener runs, so the listener can open the
                        // next dialog, as showCityPicker does.
                        dialog.dismiss();
                        listener.onPick(which);
                    }
                }).show();
    }

    public static void showCityPicker(final Context context, final String title, int selectedProvince, final List<String> provinces,
                                      final List<List<String>> cities, final OnCityPickListener listener) {
        showPicker(context, title, selectedProvince, provinces, new OnPickListener() {
            @Override
            public void onPick(final int province) {
                // The city list always opens with its first city checked; province is final so the
                // inner callback can use it.
                showPicker(context, title, 0, cities.get(province), new OnPickListener() {
                    @Override
                    public void onPick(int city) {
                        // With province "A" and city "B" the text is "A B".
                        listener.onCityPicked(province, city, provinces.get(province) + " " + cities.get(province).get(city));
                    }
                });
            }
        });
    }
}
