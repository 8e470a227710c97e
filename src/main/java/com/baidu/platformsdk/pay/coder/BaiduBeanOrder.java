/*
 * Carries one order record as plain fields and makes it Parcelable so it can pass between Android
 * components, including inside BaiduBeanOrderPage lists. writeToParcel and
 * CREATOR.createFromParcel form a pair: each field is written and read back in the same fixed
 * sequence, the int type first and then six strings.
 */
package com.baidu.platformsdk.pay.coder;

import android.os.Parcel;
import android.os.Parcelable;

public class BaiduBeanOrder implements Parcelable {
	public static final Parcelable.Creator<BaiduBeanOrder> CREATOR = new Parcelable.Creator<BaiduBeanOrder>() {
		@Override
		public BaiduBeanOrder[] newArray(int size) {
			return new BaiduBeanOrder[size];
		}

		@Override
		public BaiduBeanOrder createFromParcel(Parcel source) {
			BaiduBeanOrder order = new BaiduBeanOrder();
			order.orderType = source.readInt();
			order.orderSerial = source.readString();
			order.amount = source.readString();
			order.startDateTime = source.readString();
			order.channel = source.readString();
			order.orderMoney = source.readString();
			order.itemName = source.readString();
			return order;
		}
	};

	private int orderType;
	private String orderSerial; // 交易号
	private String amount; // 金额
	private String startDateTime; // 交易开始时间
	private String channel; // 渠道
	private String orderMoney;
	private String itemName; // 商品名称

	public BaiduBeanOrder() {
	}

	/**
	 * Assigns all seven fields at once with no checks, so null strings are kept and later written
	 * as null by writeString.
	 */
	public BaiduBeanOrder(int orderType, String orderSerial, String amount,
			String startDateTime, String channel, String orderMoney,
			String itemName) {
		super();
		this.orderType = orderType;
		this.orderSerial = orderSerial;
		this.amount = amount;
		this.startDateTime = startDateTime;
		this.channel = channel;
		this.orderMoney = orderMoney;
		this.itemName = itemName;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public String getOrderSerial() {
		return orderSerial;
	}

	public void setOrderSerial(String orderSerial) {
		this.orderSerial = orderSerial;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	@Override
	public String toString() {
		// Includes every field, so the output shows the serial, amounts and item name as stored.
		return "BaiduBeanOrder {" + "orderType:" + orderType + ", "
				+ "orderSerial:" + orderSerial + ", " + "amount:" + amount
				+ ", " + "startDateTime:" + startDateTime + ", " + "channel:"
				+ channel + ", " + "orderMoney:" + orderMoney + ", "
				+ "itemName:" + itemName + "}";
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any new field must be appended here and read at the matching position in
		// createFromParcel.
		dest.writeInt(orderType);
		dest.writeString(orderSerial);
		dest.writeString(amount);
		dest.writeString(startDateTime);
		dest.writeString(channel);
		dest.writeString(orderMoney);
		dest.writeString(itemName);
	}

}
