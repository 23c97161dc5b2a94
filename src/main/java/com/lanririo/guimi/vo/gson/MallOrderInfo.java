/*
 * Subclasses the mall library's create-order model so it can travel in an Intent under its own
 * type. The Parcel constructor leaves all reading to the superclass. CREATOR builds MallOrderInfo
 * rather than the parent type, so the receiving screen gets this class back.
 */
package com.lanririo.guimi.vo.gson;

import android.os.Parcel;

import com.dortero.library_csmall_api.model.CsMallCreateOrderInfo;

/** A created mall order (/api/v2/mall/order/create_order), handed to the pay screen: the mall library's model. */
public class MallOrderInfo extends CsMallCreateOrderInfo {

    public MallOrderInfo() {
    }

    protected MallOrderInfo(Parcel in) {
        super(in);
    }

    public static final Creator<MallOrderInfo> CREATOR = new Creator<MallOrderInfo>() {
        @Override
        public MallOrderInfo createFromParcel(Parcel source) {
            return new MallOrderInfo(source);
        }

        @Override
        public MallOrderInfo[] newArray(int size) {
            return new MallOrderInfo[size];
        }
    };
}
