package com.baidu.platformsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏方订单：随支付中心 Intent 的 "order" 传递，支付结束后交回调用方
 */
public class PayOrderInfo implements Parcelable {

    private String cooperatorOrderSerial;
    private String productName;
    /**
     * The price is in cents, for example 600 for a price of 6.00.
     */
    private long totalPriceCent;
    private int ratio;
    private String extInfo;
    private String cpUid;

    public PayOrderInfo() {
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getCpUid() {
        return cpUid;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel, field by field: string,
        // string, long, int, string, string. A new field must go in the same place in both.
        dest.writeString(cooperatorOrderSerial);
        dest.writeString(productName);
        dest.writeLong(totalPriceCent);
        dest.writeInt(ratio);
        dest.writeString(extInfo);
        dest.writeString(cpUid);
    }

    public static final Creator<PayOrderInfo> CREATOR = new Creator<PayOrderInfo>() {
        @Override
        public PayOrderInfo createFromParcel(Parcel source) {
            PayOrderInfo info = new PayOrderInfo();
            // Reads the fields in exactly the order writeToParcel wrote them.
            info.cooperatorOrderSerial = source.readString();
            info.productName = source.readString();
            info.totalPriceCent = source.readLong();
            info.ratio = source.readInt();
            info.extInfo = source.readString();
            info.cpUid = source.readString();
            return info;
        }

        @Override
        public PayOrderInfo[] newArray(int size) {
            // The slots start as null; the Parcel fills them.
            return new PayOrderInfo[size];
        }
    };
}
