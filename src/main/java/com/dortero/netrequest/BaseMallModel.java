/*
 * Carries a response's status (ret), error message and error code, and can be written to an
 * Android Parcel. NrNetMallSubscriber reads ret to choose between success (0) and failure (1).
 */
package com.dortero.netrequest;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseMallModel implements Parcelable {


    /**
     * NrNetMallSubscriber.onNext compares ret against these two values; any other ret is treated
     * there as an unknown error.
     */
    public static int NET_RET_KEY_SUCCESSFUL = 0;
    public static int NET_RET_KEY_FAITURE = 1;


    public int ret;
    public String errormsg;
    public int errorcode;


    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public int getRet() {
        return ret;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public int getErrorcode() {
        return errorcode;
    }


    public BaseMallModel() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ret);
        dest.writeString(this.errormsg);
        dest.writeInt(this.errorcode);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: ret, errormsg, errorcode.
     * Changing one order without the other scrambles the values.
     */
    protected BaseMallModel(Parcel in) {
        this.ret = in.readInt();
        this.errormsg = in.readString();
        this.errorcode = in.readInt();
    }


}
