/*
 * User profile response that can be flattened into an Android Parcel, with its DataBean parcelled
 * inside it. The DataBean holds identity and contact strings, several int verification and review
 * status codes, credit limit strings and a refusal reason. The outer model's writeToParcel writes
 * the inherited BaseModel part first and then the DataBean. The Parcel constructor reads them back
 * in that same order, reached through the CREATOR fields. Adding a field means adding it to both
 * the write and read sequences at the same position.
 */
package com.dortero.library_csloan_api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortero.netrequest.BaseModel;

/**
 * 用户信息
 */
public class CsUserInfo extends BaseModel {

    // 用户信息
    private DataBean data;

    /**
     * Returns the payload, which is null until set or when a null DataBean was parcelled.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Parcelable in its own right, so it can be nested through writeParcelable; all 17 of its
     * fields are carried across.
     */
    public static class DataBean implements Parcelable {

        private String nickName;
        private String mobile;
        private String idCard;
        private String userName;
        // 1.待完善
        private int cityStatus;
        // 1待验证，2验证中，3已验证 4未通过
        private int bankStatus;

        /**
         * 1.待完善 2，待审核 3，已通过4未通过
         */
        private int realtionStatus;
        /**
         * 1未验证 2已验证
         */
        private int telCheckedStatus;
        /**
         * 1.待完善 2，待审核 3，已通过4未通过
         */
        private int identityStatus;

        // 1.待完善 2，待审核 3，已通过4未通过
        private int workStatus;

        // 0待完善 1准备申请 2申请中 3申请通过 4申请未通过
        private int identityStep;

        // 审核拒绝原因
        private String refuseDesc;

        // 支付通行验证状态:1已经设置了支付密码2未设置
        private int payPassStatus;

        /**
         * 商品贷额度
         */
        private String commodityLoanLmt;
        /**
         * 商品贷账号状态
         * 审核状态，0.未提交1.待审核 2.审核通过  3.审核不通过4.待确定额度5.待签署协议
         */
        private int commodityStatus;
        /**
         * 剩余额度
         */
        private String remainLimit;
        /**
         * Unlike the int status fields, this one is a String, so it reads null when unset and
         * callers compare its text.
         */
        private String instalmentAble;

        public int getBankStatus() {
            return bankStatus;
        }

        public void setBankStatus(int bankStatus) {
            this.bankStatus = bankStatus;
        }

        public int getCityStatus() {
            return cityStatus;
        }

        public void setCityStatus(int cityStatus) {
            this.cityStatus = cityStatus;
        }

        public String getCommodityLoanLmt() {
            return commodityLoanLmt;
        }

        public void setCommodityLoanLmt(String commodityLoanLmt) {
            this.commodityLoanLmt = commodityLoanLmt;
        }

        public int getCommodityStatus() {
            return commodityStatus;
        }

        public void setCommodityStatus(int commodityStatus) {
            this.commodityStatus = commodityStatus;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public int getIdentityStatus() {
            return identityStatus;
        }

        public void setIdentityStatus(int identityStatus) {
            this.identityStatus = identityStatus;
        }

        public int getIdentityStep() {
            return identityStep;
        }

        public void setIdentityStep(int identityStep) {
            this.identityStep = identityStep;
        }

        public String getInstalmentAble() {
            return instalmentAble;
        }

        public void setInstalmentAble(String instalmentAble) {
            this.instalmentAble = instalmentAble;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getPayPassStatus() {
            return payPassStatus;
        }

        public void setPayPassStatus(int payPassStatus) {
            this.payPassStatus = payPassStatus;
        }

        public int getRealtionStatus() {
            return realtionStatus;
        }

        public void setRealtionStatus(int realtionStatus) {
            this.realtionStatus = realtionStatus;
        }

        public String getRefuseDesc() {
            return refuseDesc;
        }

        public void setRefuseDesc(String refuseDesc) {
            this.refuseDesc = refuseDesc;
        }

        public String getRemainLimit() {
            return remainLimit;
        }

        public void setRemainLimit(String remainLimit) {
            this.remainLimit = remainLimit;
        }

        public int getTelCheckedStatus() {
            return telCheckedStatus;
        }

        public void setTelCheckedStatus(int telCheckedStatus) {
            this.telCheckedStatus = telCheckedStatus;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getWorkStatus() {
            return workStatus;
        }

        public void setWorkStatus(int workStatus) {
            this.workStatus = workStatus;
        }

        /**
         * Returning 0 means no file descriptors are among the written fields.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in alphabetical order by name, not in declaration order. The
            // Parcel constructor reads them in exactly this order, so the ints and Strings must
            // line up one for one. For example, reading commodityLoanLmt before cityStatus would
            // call readString where an int was written and shift every later field.
            dest.writeInt(this.bankStatus);
            dest.writeInt(this.cityStatus);
            dest.writeString(this.commodityLoanLmt);
            dest.writeInt(this.commodityStatus);
            dest.writeString(this.idCard);
            dest.writeInt(this.identityStatus);
            dest.writeInt(this.identityStep);
            dest.writeString(this.instalmentAble);
            dest.writeString(this.mobile);
            dest.writeString(this.nickName);
            dest.writeInt(this.payPassStatus);
            dest.writeInt(this.realtionStatus);
            dest.writeString(this.refuseDesc);
            dest.writeString(this.remainLimit);
            dest.writeInt(this.telCheckedStatus);
            dest.writeString(this.userName);
            dest.writeInt(this.workStatus);
        }

        /**
         * Empty constructor for building the bean through setters; the Parcel constructor below is
         * used only when unparcelling.
         */
        public DataBean() {
        }

        /**
         * Mirror of writeToParcel: 17 reads that match the 17 writes in type and order.
         */
        protected DataBean(Parcel in) {
            this.bankStatus = in.readInt();
            this.cityStatus = in.readInt();
            this.commodityLoanLmt = in.readString();
            this.commodityStatus = in.readInt();
            this.idCard = in.readString();
            this.identityStatus = in.readInt();
            this.identityStep = in.readInt();
            this.instalmentAble = in.readString();
            this.mobile = in.readString();
            this.nickName = in.readString();
            this.payPassStatus = in.readInt();
            this.realtionStatus = in.readInt();
            this.refuseDesc = in.readString();
            this.remainLimit = in.readString();
            this.telCheckedStatus = in.readInt();
            this.userName = in.readString();
            this.workStatus = in.readInt();
        }

        /**
         * Android finds this public static CREATOR by name when readParcelable restores the nested
         * bean.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }

    /**
     * Returns 0, so no special content flags are reported for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The inherited part must be written first because the Parcel constructor calls super(in)
        // before reading data. Swapping these two lines would make each side read the other's
        // bytes.
        super.writeToParcel(dest, flags);
        // Writes the DataBean's class name followed by its fields; a null data is written as a
        // null marker and comes back as null.
        dest.writeParcelable(this.data, flags);
    }

    /**
     * No-arg constructor for creating an empty model and filling it with setData.
     */
    public CsUserInfo() {
    }

    /**
     * super(in) must run first so it consumes the BaseModel bytes before data is read.
     */
    protected CsUserInfo(Parcel in) {
        super(in);
        // DataBean's class loader is passed so that readParcelable can find DataBean and its
        // CREATOR.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Public static CREATOR that Android requires to rebuild CsUserInfo from a Parcel.
     */
    public static final Parcelable.Creator<CsUserInfo> CREATOR = new Parcelable.Creator<CsUserInfo>() {
        @Override
        public CsUserInfo createFromParcel(Parcel source) {
            return new CsUserInfo(source);
        }

        @Override
        public CsUserInfo[] newArray(int size) {
            return new CsUserInfo[size];
        }
    };
}
