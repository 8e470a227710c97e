/*
 * Holds one consumption order record, with every value stored as a string, and makes it Parcelable
 * for passing between Android components or inside ConsumeOrderPage lists. The record covers the
 * app, type, serial, item, amount, start time, status, status message, pay name and voucher
 * amount. Fields are written and read as ten strings in one fixed sequence, so writeToParcel and
 * createFromParcel must change together.
 */
package com.baidu.platformsdk.pay.coder;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsumeOrder implements Parcelable {
	public static final Parcelable.Creator<ConsumeOrder> CREATOR = new Parcelable.Creator<ConsumeOrder>() {
		@Override
		public ConsumeOrder[] newArray(int size) {
			return new ConsumeOrder[size];
		}

		@Override
		public ConsumeOrder createFromParcel(Parcel source) {
			// Starts from the empty constructor and fills the fields directly, in the order
			// writeToParcel emits them: appName first, voucherOutMoney last.
			ConsumeOrder order = new ConsumeOrder();
			order.appName = source.readString();
			order.orderType = source.readString();
			order.cashOrderSerial = source.readString();
			order.itemName = source.readString();
			order.amount = source.readString();
			order.startDateTime = source.readString();
			order.orderStatus = source.readString();
			order.stateMsg = source.readString();
			order.payName = source.readString();
			order.voucherOutMoney = source.readString();
			return order;
		}
	};

	/**
	 * Every field is a String, amounts and status included, so this class does no numeric parsing
	 * or validation.
	 */
	private String appName;
	/**
	 * orderType is a String here, unlike the int orderType in BaiduBeanOrder.
	 */
	private String orderType;
	private String cashOrderSerial; // 交易号
	private String itemName; // 商品名称
	private String amount; // 金额
	private String startDateTime; // 交易开始时间
	private String orderStatus; // 交易状态
	private String stateMsg; // 状态描述
	private String payName; // 支付描述
	private String voucherOutMoney;

	public ConsumeOrder() {
	}

	/**
	 * Copies the ten arguments as given; nulls are stored and survive parceling, because
	 * writeString and readString accept null.
	 */
	public ConsumeOrder(String appName, String orderType,
			String cashOrderSerial, String itemName, String amount,
			String startDateTime, String orderStatus, String stateMsg,
			String payName, String voucherOutMoney) {
		super();
		this.appName = appName;
		this.orderType = orderType;
		this.cashOrderSerial = cashOrderSerial;
		this.itemName = itemName;
		this.amount = amount;
		this.startDateTime = startDateTime;
		this.orderStatus = orderStatus;
		this.stateMsg = stateMsg;
		this.payName = payName;
		this.voucherOutMoney = voucherOutMoney;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getCashOrderSerial() {
		return cashOrderSerial;
	}

	public void setCashOrderSerial(String cashOrderSerial) {
		this.cashOrderSerial = cashOrderSerial;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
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

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getStateMsg() {
		return stateMsg;
	}

	public void setStateMsg(String stateMsg) {
		this.stateMsg = stateMsg;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public String getVoucherOutMoney() {
		return voucherOutMoney;
	}

	public void setVoucherOutMoney(String voucherOutMoney) {
		this.voucherOutMoney = voucherOutMoney;
	}

	@Override
	public String toString() {
		// Joins the fields in declaration order into one brace-wrapped, comma-separated text.
		return "ConsumeOrder {" + "appName:" + appName + ", "
				+ "orderType:" + orderType + ", " + "cashOrderSerial:"
				+ cashOrderSerial + ", " + "itemName:" + itemName + ", "
				+ "amount:" + amount + ", " + "startDateTime:" + startDateTime
				+ ", " + "orderStatus:" + orderStatus + ", " + "stateMsg:"
				+ stateMsg + ", " + "payName:" + payName + "}";
	}

	@Override
	public int describeContents() {
		// Returning 0 signals that the contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ten strings are written in a fixed sequence. A new field must be appended here and read
		// at the same position in createFromParcel, or every later value shifts.
		dest.writeString(appName);
		dest.writeString(orderType);
		dest.writeString(cashOrderSerial);
		dest.writeString(itemName);
		dest.writeString(amount);
		dest.writeString(startDateTime);
		dest.writeString(orderStatus);
		dest.writeString(stateMsg);
		dest.writeString(payName);
		dest.writeString(voucherOutMoney);
	}

}
