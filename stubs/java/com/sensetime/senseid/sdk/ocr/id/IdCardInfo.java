/* Stand-in for the SenseID OCR SDK (licensed, not served): a recognised card, as the app reads it. */
package com.sensetime.senseid.sdk.ocr.id;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class IdCardInfo {
    /**
     * Nothing here ever fills these fields, so every getter gives null, side 0 or UNKNOWN; the SDK
     * fills them from a recognised card.
     */
    int side;
    String name, gender, nation, birthdayYear, birthdayMonth, birthdayDay, address, number, authority, timeLimit;
    IdCardSource frontImageType = IdCardSource.UNKNOWN, backImageType = IdCardSource.UNKNOWN;
    Bitmap frontImage, backImage;
    Rect nameRect, numberRect, photoRect;

    public int getSide() {
        return side;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getNation() {
        return nation;
    }

    public String getBirthdayYear() {
        return birthdayYear;
    }

    public String getBirthdayMonth() {
        return birthdayMonth;
    }

    public String getBirthdayDay() {
        return birthdayDay;
    }

    public String getAddress() {
        return address;
    }

    public String getNumber() {
        return number;
    }

    public String getAuthority() {
        return authority;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public IdCardSource getFrontImageType() {
        return frontImageType;
    }

    public IdCardSource getBackImageType() {
        return backImageType;
    }

    public Bitmap getFrontImage() {
        return frontImage;
    }

    public Bitmap getBackImage() {
        return backImage;
    }

    public Rect getNameRect() {
        return nameRect;
    }

    public Rect getNumberRect() {
        return numberRect;
    }

    public Rect getPhotoRect() {
        return photoRect;
    }
}
