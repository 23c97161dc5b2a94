/*
 * Carries a topic between screens through a Parcel. writeToParcel writes topicId, title and
 * isSpecial, and CREATOR reads them back into a new item.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

/** A topic, handed to ThemeFeedsActivity. */
public class TopicListItem implements Parcelable {
    public String topicId;
    public String title;
    public int isSpecial;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel must read in exactly this order; reordering either side would shift
        // every field.
        dest.writeString(topicId);
        dest.writeString(title);
        dest.writeInt(isSpecial);
    }

    public static final Creator<TopicListItem> CREATOR = new Creator<TopicListItem>() {
        @Override
        public TopicListItem createFromParcel(Parcel in) {
            TopicListItem item = new TopicListItem();
            // Reads in the same order as writeToParcel: two strings, then the int.
            item.topicId = in.readString();
            item.title = in.readString();
            item.isSpecial = in.readInt();
            return item;
        }

        @Override
        public TopicListItem[] newArray(int size) {
            return new TopicListItem[size];
        }
    };
}
