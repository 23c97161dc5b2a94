/*
 * Holds a created order's number and amount and parcels them by hand. Base fields go first, then a
 * presence flag, then the two strings only when result exists. The setters let a screen fill one
 * without a server answer.
 */
package com.dortero.library_csmall_api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortero.netrequest.BaseMallModel;

/**
 * /api/v2/mall/order/create_order: the new order's number and amount. Travels to the pay screen as
 * an intent extra; the order-detail screen also builds one from an order it shows.
 */
public class CsMallCreateOrderInfo extends BaseMallModel implements Parcelable {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public CsMallCreateOrderInfo() {
    }

    protected CsMallCreateOrderInfo(Parcel in) {
        super(in);
        // Flag 1 means two strings follow. On 0 nothing more is read and result stays null, which
        // matches what writeToParcel emits for a null result.
        if (in.readInt() == 1) {
            result = new ResultBean();
            // The nested class's private fields are reachable here because it is a member of this
            // class.
            result.order_no = in.readString();
            result.order_amount = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order must mirror the parcel constructor: flag, then order_no, then
        // order_amount.
        dest.writeInt(result == null ? 0 : 1);
        if (result != null) {
            dest.writeString(result.order_no);
            dest.writeString(result.order_amount);
        }
    }

    public static final Creator<CsMallCreateOrderInfo> CREATOR = new Creator<CsMallCreateOrderInfo>() {
        @Override
        public CsMallCreateOrderInfo createFromParcel(Parcel in) {
            return new CsMallCreateOrderInfo(in);
        }

        @Override
        public CsMallCreateOrderInfo[] newArray(int size) {
            return new CsMallCreateOrderInfo[size];
        }
    };

    public static class ResultBean {
        private String order_no;
        private String order_amount;

        public String getOrder_no() { return order_no; }
        public void setOrder_no(String order_no) { this.order_no = order_no; }
        public String getOrder_amount() { return order_amount; }
        public void setOrder_amount(String order_amount) { this.order_amount = order_amount; }
    }
}
