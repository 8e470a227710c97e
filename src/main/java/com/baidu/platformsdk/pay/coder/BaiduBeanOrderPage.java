/*
 * Wraps one page of BaiduBeanOrder records together with the total page count and makes the pair
 * Parcelable. The list is written with writeList and read back with readArrayList, so each element
 * is rebuilt through the order's own CREATOR.
 */
package com.baidu.platformsdk.pay.coder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaiduBeanOrderPage implements Parcelable {
	public static final Parcelable.Creator<BaiduBeanOrderPage> CREATOR = new Parcelable.Creator<BaiduBeanOrderPage>() {
		@Override
		public BaiduBeanOrderPage[] newArray(int size) {
			return new BaiduBeanOrderPage[size];
		}

		@Override
		public BaiduBeanOrderPage createFromParcel(Parcel source) {
			BaiduBeanOrderPage page = new BaiduBeanOrderPage();
			// readArrayList needs the BaiduBeanOrder class loader to find that class when
			// unmarshalling each element; the raw ArrayList it returns is assigned unchecked.
			page.orderList = source.readArrayList(BaiduBeanOrder.class
					.getClassLoader());
			page.totalPage = source.readInt();
			return page;
		}
	};

	private List<BaiduBeanOrder> orderList;
	private int totalPage;

	public BaiduBeanOrderPage() {
	}

	public BaiduBeanOrderPage(List<BaiduBeanOrder> orderList, int totalPage) {
		super();
		this.orderList = orderList;
		this.totalPage = totalPage;
	}

	public List<BaiduBeanOrder> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<BaiduBeanOrder> orderList) {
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
		return "BaiduBeanOrderPage {" + "orderList:" + orderList + ", "
				+ "totalPage:" + totalPage + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The list goes first and totalPage second, matching createFromParcel's read order.
		dest.writeList(orderList);
		dest.writeInt(totalPage);
	}

}
