/*
 * Base loan response that is Parcelable: code and msg travel as two strings in that order.
 * Subclasses that parcel more data must write and read after them by calling super first.
 */
package com.dortero.netrequest;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base type for loan responses: code (CODE_SUCCESS on success), msg, and the payload in each
 * subclass's data.
 */
public class BaseModel implements Parcelable {

    /**
     * This is a string, so compare it with equals; a numeric 0 would not match.
     */
    public static final String CODE_SUCCESS = "0000";

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public BaseModel() {
    }

    protected BaseModel(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.msg);
    }

    /**
     * Always builds a plain BaseModel, so subclasses that parcel need their own CREATOR.
     */
    public static final Creator<BaseModel> CREATOR = new Creator<BaseModel>() {
        @Override
        public BaseModel createFromParcel(Parcel source) {
            return new BaseModel(source);
        }

        @Override
        public BaseModel[] newArray(int size) {
            return new BaseModel[size];
        }
    };
}
