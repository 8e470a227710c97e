/*
 * Pairs one page of ConsumeOrder records with the total page count and makes both Parcelable. The
 * list goes through writeList and readArrayList, with each element rebuilt by ConsumeOrder's
 * CREATOR, and totalPage follows it.
 */
package com.baidu.platformsdk.pay.coder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ConsumeOrderPage implements Parcelable {
	public static final Parcelable.Creator<ConsumeOrderPage> CREATOR = new Parcelable.Creator<ConsumeOrderPage>() {
		@Override
		public ConsumeOrderPage[] newArray(int size) {
			return new ConsumeOrderPage[size];
		}

		@Override
		public ConsumeOrderPage createFromParcel(Parcel source) {
			ConsumeOrderPage page = new ConsumeOrderPage();
			// ConsumeOrder's class loader lets readArrayList resolve that class for each element;
			// a null list written by writeList comes back as null.
			page.orderList = source.readArrayList(ConsumeOrder.class.getClassLoader());
			page.totalPage = source.readInt();
			return page;
		}
	};

	private List<ConsumeOrder> orderList;
	private int totalPage;

	public ConsumeOrderPage() {
	}

	public ConsumeOrderPage(List<ConsumeOrder> orderList, int totalPage) {
		super();
		this.orderList = orderList;
		this.totalPage = totalPage;
	}

	public List<ConsumeOrder> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<ConsumeOrder> orderList) {
		this.orderList = orderList;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	@Override
	public String toString() {
		return "ConsumeOrderPage {" + "orderList:" + orderList + ", "
				+ "totalPage:" + totalPage + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must stay list first, then totalPage, to match createFromParcel.
		dest.writeList(orderList);
		dest.writeInt(totalPage);
	}

}
