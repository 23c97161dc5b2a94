package com.lanririo.guimi.vo.gson;

import android.os.Parcel;

import com.dortero.netrequest.BaseMallModel;

/** A created mall order (/api/v2/mall/order/create_order): its number and amount, handed to the pay screen. */
public class MallOrderInfo extends BaseMallModel {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String order_no;
        private String order_amount;

        public String getOrder_no() {
            return order_no;
        }

        public String getOrder_amount() {
            return order_amount;
        }
    }

    public MallOrderInfo() {
    }

    protected MallOrderInfo(Parcel in) {
        super(in);
        result = new ResultBean();
        result.order_no = in.readString();
        result.order_amount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(result.order_no);
        dest.writeString(result.order_amount);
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
