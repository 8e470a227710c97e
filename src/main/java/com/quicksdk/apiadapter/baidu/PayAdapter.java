/*
 * Bridges a game's payment request to BDGameSDK.pay and reports the result back through the
 * QuickSDK pay notifier. pay stores the order ID and OrderInfo in fields. It then builds a
 * PayOrderInfo from them plus the UID held by UserAdapter, and passes a callback that maps the
 * channel result code to paySuccessed, payFailed or payCanceled. Those report methods read the
 * stored fields, so they always describe the most recent call to pay. One shared instance is
 * served by getInstance through a holder class, which is created on first access.
 */
package com.quicksdk.apiadapter.baidu;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {

	private String tag = ActivityAdapter.TAG;
	private String orderID;
	private OrderInfo orderInfo;

	@Override
	public void pay(Activity context, final String orderID, String channelOrderID, final OrderInfo orderInfo,
			GameRoleInfo roleInfo) {
		Log.d(tag, "pay");
		// payFailed(String) reads the orderInfo field, not this parameter. At this point the field
		// still holds the previous order, or null, and null gives an empty order ID.
		if (orderInfo == null) {
			Log.e(tag, "pay orderInfo is null error, return");
			payFailed("没有订单信息");
			return;
		}

		// Stored before the SDK call because the asynchronous result callback and
		// getOrderId/getGoodsDes read these fields, not the parameters.
		this.orderID = orderID;
		this.orderInfo = orderInfo;

		try {
			
			PayOrderInfo payOrderInfo = new PayOrderInfo();
			payOrderInfo.setCooperatorOrderSerial(getOrderId());
			payOrderInfo.setProductName(getGoodsDes());
			// Converts the amount to hundredths; the tiny offset stops the cast to long from
			// truncating, e.g. 0.29 * 100 is 28.999999999999996 in double, which would become 28
			// without it and becomes 29 with it.
			payOrderInfo.setTotalPriceCent((long)(orderInfo.getAmount() * 100 + 0.000001));
			payOrderInfo.setRatio(1);
			payOrderInfo.setExtInfo("");
			
			// The UID comes from UserAdapter's stored user, so a login must have succeeded first;
			// before that getUserInfo returns null and the resulting exception is caught below as
			// a payment failure.
			String cpUid = UserAdapter.getInstance().getUserInfo(context).getUID();
			// Removes the "@quick_" plus configured channel_type marker from the UID, e.g.
			// "12345@quick_7" becomes "12345" when channel_type is 7.
			String channelTypeMark = "@quick_" + AppConfig.getInstance().getConfigValue("channel_type");
			cpUid = cpUid.replace(channelTypeMark, "");
			
			payOrderInfo.setCpUid(cpUid);
			
			BDGameSDK.pay(context, payOrderInfo, null, new IResponse<PayOrderInfo>() {
			    public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData){
			        // Only 0 reports success and only -30 reports a cancel; every other code,
			        // including -31 and -32, reports a failure carrying the channel's description.
			        switch(resultCode){
			        case 0:
			            //支付成功，等待异步回调通知结果
			        	paySuccessed();
			            break;
			        case -32:
			        	payFailed(resultDesc);
			            break;
			        case -31: 
			        	payFailed(resultDesc);
			            break;
			        case -30:
			        	payCanceled();
			            break;
			        default:
			        	payFailed(resultDesc);
			        	break;
			        	};
			        }
			});
			
		} catch (Exception e) {
			// Any exception while building the order or calling the SDK is recorded and turned
			// into a failure notification.
			ExCollector.reportError(e, ExNode.PAY);
			payFailed(e);
		}

	}

	/**
	 * Left empty, so charge requests have no effect with this channel.
	 */
	@Override
	public void charge(Activity context, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		
	}
	
	@Override
	public String getPayParams() {
		return null;
	}

	/**
	 * A count of 1 gives just the goods name; otherwise the count is prefixed with no separator,
	 * e.g. count 10 and name "Gems" gives "10Gems".
	 */
	public String getGoodsDes(){
		return (orderInfo.getCount() == 1) ? String.valueOf(orderInfo.getGoodsName()) : (orderInfo.getCount() + orderInfo.getGoodsName());
	}

	/**
	 * Prefers the order ID passed to pay and falls back to the game's own order ID when that one
	 * is null or empty.
	 */
	public String getOrderId(){
		return TextUtils.isEmpty(orderID) ? orderInfo.getCpOrderID() : orderID;
	}

	/**
	 * Appends the configured channel type and product code as two path segments after a fixed
	 * base.
	 */
	public String getCallbackURL(){
		StringBuilder str = new StringBuilder();
		str.append("http://callback.sdk-service.example/callback/");
		str.append(AppConfig.getInstance().getChannelType());
		str.append("/");
		str.append(AppConfig.getInstance().getProductCode());
		return str.toString();
	}

	/**
	 * 支付成功回调
	 */
	public void paySuccessed() {
		Log.d(tag, "pay success");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onSuccess(orderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
		}
	}

	/**
	 * 支付失败回调(通过异常)
	 */
	public void payFailed(Throwable e) {
		Log.e(tag, "pay failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e.getMessage(), "");
		}
	}

	/**
	 * 支付失败回调（通过渠道错误信息）
	 */
	public void payFailed(String msg) {
		Log.e(tag, "pay failed: " + msg);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), msg == null ? "" : msg, "");
		}
	}

	/**
	 * 支付取消回调
	 */
	public void payCanceled() {
		Log.d(tag, "pay canceled");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
		}
	}

	/**
	 * Holder class gives a lazily created singleton; the JVM's class initialisation makes creation
	 * happen once.
	 */
	private static class AdapterHolder {
		private static PayAdapter adapter = new PayAdapter();
	}

	public static PayAdapter getInstance() {
		return AdapterHolder.adapter;
	}

}
