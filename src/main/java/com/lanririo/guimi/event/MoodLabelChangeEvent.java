/*
 * Bundles three final values set together: the gender string to reload with, an int resource for
 * the title image, and the selected filter row.
 */
package com.lanririo.guimi.event;

/** A gender was chosen in the mood filter: the list reloads with it and the title shows its image. */
public class MoodLabelChangeEvent {
    public final String gender;
    public final int showRes;
    public final int selectedPosition;

    public MoodLabelChangeEvent(String gender, int showRes, int selectedPosition) {
        this.gender = gender;
        this.showRes = showRes;
        this.selectedPosition = selectedPosition;
    }
}
