/*
 * Lets one list hold two row kinds; each constructor fills one field and leaves the other null,
 * which tells the rows apart.
 */
package com.lanririo.guimi.vo;

/** One row of the accost filter popup: an id-photo label or a mood filter (the other is null). */
public class AccostFilterWrapperInfo {
    public IdPhotolabelIfno idPhotoLabel;
    public MoodFilterInfo moodFilter;

    public AccostFilterWrapperInfo(IdPhotolabelIfno idPhotoLabel) {
        this.idPhotoLabel = idPhotoLabel;
    }

    public AccostFilterWrapperInfo(MoodFilterInfo moodFilter) {
        this.moodFilter = moodFilter;
    }
}
