/*
 * Bundles three final values set together by the constructor: the label to reload with, the image
 * path for the title, and the selected filter row.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.vo.PersonalLable;

/** A label was chosen in the id-photo filter: the wall reloads with it and the title shows its image. */
public class IdPhotoLabelChangeEvent {
    public final PersonalLable label;
    public final String showImgPath;
    public final int selectedPosition;

    public IdPhotoLabelChangeEvent(PersonalLable label, String showImgPath, int selectedPosition) {
        this.label = label;
        this.showImgPath = showImgPath;
        this.selectedPosition = selectedPosition;
    }
}
