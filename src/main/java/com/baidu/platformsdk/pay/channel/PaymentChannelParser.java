/*
 * Turns a payment-channel configuration response into a list of PayChannelGroup objects.
 * parseChannels walks the "PaymentChannel" array, looks up each entry's "ID" in a static table of
 * ChannelParser subclasses, and lets the matching parser build the group. That parser reads the
 * group's name, offer text and action type, then builds one PayChannel for each element of its
 * "Channel" array. For each element, parseCommonFields fills the shared fields and amount limits,
 * and the subclass's parseDetail accepts only its own inner IDs and attaches a detail object and
 * channel type. Bad entries are logged and dropped rather than failing the whole parse, so the
 * result can be empty.
 */
package com.baidu.platformsdk.pay.channel;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.pay.channel.card.CardLengthLimits;
import com.baidu.platformsdk.pay.channel.card.ChannelBankInfo;
import com.baidu.platformsdk.pay.channel.card.ChannelCardInfo;
import com.baidu.platformsdk.pay.model.ChannelInfo;
import com.baidu.platformsdk.pay.model.PayAmounts;
import com.baidu.platformsdk.utils.JsonUtils;
import com.baidu.platformsdk.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentChannelParser {

	/**
	 * Maps a group ID to the parser for that group. It is filled once in the static block below
	 * and shared by every instance. A group whose ID has no entry here is skipped. Each parser
	 * then checks the inner channel IDs separately; for example, group "AliPay" accepts the inner
	 * IDs "AliKuai" and "AliFast".
	 */
	private static Map<String, ChannelParser<?>> parsers = new HashMap<String, ChannelParser<?>>();
	
	static {
		parsers.put("AliPay", new AliPayParser());
		parsers.put("TencentPay", new TencentPayParser());
		parsers.put("Mo9Pay", new Mo9PayParser());
		parsers.put("RechargeCardPay", new RechargeCardPayParser());
		parsers.put("Bean91Pay", new Bean91PayParser());
		parsers.put("KubiPay", new KubiPayParser());
		parsers.put("BaiduBeanPay", new BaiduBeanPayParser());
		parsers.put("GameCardPay", new GameCardPayParser());
		parsers.put("QuickPay", new QuickPayParser());
		parsers.put("QQWalletPay", new QQWalletPayParser());
		parsers.put("YiBaoCashCardPay", 
				new YiBaoCashCardPayParser());
		parsers.put("WeixinWallet", new WeixinWalletParser());
		parsers.put("WeixinQr", new WeixinQrParser());
		parsers.put("AliQrPay", new AliQrPayParser());
	}
	
	public PaymentChannelParser() {
		
	}
	
	/**
	 * Returns one group for each usable entry, in response order, and never returns null. A
	 * missing "PaymentChannel" array gives an empty list. Entries with no ID, an unregistered ID,
	 * or a parser result of null are skipped. A JSONException stops the loop, but the groups
	 * collected before it are still returned.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<PayChannelGroup> parseChannels(Context context, JSONObject response) {
		List<PayChannelGroup> channels = new ArrayList<PayChannelGroup>();
		try {
			JSONArray payChannelList = response.optJSONArray("PaymentChannel");
			if(payChannelList == null) {
				LogUtils.warn(PaymentChannelParser.class.getSimpleName(),
						"PaymentChannel absent");
			} else {
				for(int i = 0; i < payChannelList.length(); i++) {
					JSONObject payChannel = (JSONObject) payChannelList.get(i);
					String channelId = JsonUtils.getString(payChannel, "ID");
					// TextUtils.isEmpty covers both null and "", so a missing ID and an empty ID
					// are treated the same.
					if(TextUtils.isEmpty(channelId)) {
						LogUtils.warn(PaymentChannelParser.class.getSimpleName(), 
								"ID absent:" + payChannel.toString());
						continue;
					}
					ChannelParser parser = parsers.get(channelId);
					if(parser == null) {
						LogUtils.warn(PaymentChannelParser.class.getSimpleName(),
								"Parser absent:" + channelId);
						continue;
					}
					PayChannelGroup channel = parser.parseChannel(context, channelId, 
							payChannel);
					// Null means the parser rejected the group and has already logged why.
					if(channel != null) {
						channels.add(channel);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return channels;
	}
	
	/**
	 * Splits a comma list into ints and sorts them ascending; for example, "19,16" gives TRUE with
	 * [16, 19]. Only the whole string is trimmed, so "16, 19" fails on " 19", and "16,,19" fails
	 * on the empty item. Any bad item makes the result FALSE with a null list. Duplicates are
	 * kept. Input made only of commas, such as ",", splits to no items and gives TRUE with an
	 * empty list, which is why most callers also check the size.
	 */
	private static CoderResult<Boolean, List<Integer>> parseIntegerList(
			String intStrList) {
		String allIntegerStr = intStrList.trim();
		List<Integer> integers = new ArrayList<Integer>(1);
		String[] intStrArray = allIntegerStr.split(",");
		for(int i = 0; i < intStrArray.length; i++) {
			try {
				integers.add(Integer.parseInt(intStrArray[i]));
			} catch (Exception e) {
				e.printStackTrace();
				return new CoderResult<Boolean, List<Integer>>(Boolean.FALSE, 
						null);
			}
		}
		// Ascending order lets callers treat the last element as the largest value.
		Collections.sort(integers);
		return new CoderResult<Boolean, List<Integer>>(Boolean.TRUE, integers);
	}
	
	// Parses a "lower,upper" amount range; a missing bound defaults to 0 or Long.MAX_VALUE.
	private static CoderResult<Boolean, CoderResult<Long, Long>> 
	parseLongRange(String longRangeStr) {
		long lower = 0L;
		long upper = Long.MAX_VALUE;
		CoderResult<Long, Long> longRange;
		// Null and whitespace-only text both end up in the open range returned below.
		if(longRangeStr != null) {
			longRangeStr = longRangeStr.trim();
		}
		if(TextUtils.isEmpty(longRangeStr)) {
			longRange = new CoderResult<Long, Long>(lower, upper);
			return new CoderResult<Boolean, CoderResult<Long, Long>>(Boolean.TRUE, 
					longRange);
		}
		// Only the first comma separates the bounds. With "1,2,3" the upper part is "2,3", which
		// fails to parse, and text with no comma at all is rejected.
		int commaIndex = longRangeStr.indexOf(",");
		if(commaIndex == -1) {
			return new CoderResult<Boolean, CoderResult<Long, Long>>(Boolean.FALSE, 
					null);
		}
		// An empty side keeps its default, so "10," gives lower toCents(10) and upper
		// Long.MAX_VALUE, while ",100" gives lower 0.
		String lowerStr = longRangeStr.substring(0, commaIndex);
		if(!TextUtils.isEmpty(lowerStr)) {
			lowerStr = lowerStr.trim();
			try {
				// Bounds are read as decimals and then converted by PayAmounts.toCents, so
				// "0.5,100" is accepted. Either bound failing to parse makes the whole result
				// FALSE.
				lower = PayAmounts.toCents(Double.parseDouble(lowerStr));
			} catch (Exception e) {
				e.printStackTrace();
				return new CoderResult<Boolean, CoderResult<Long, Long>>(Boolean.FALSE, 
						null);
			}
		}
		String upperStr = longRangeStr.substring(commaIndex + 1);
		if(!TextUtils.isEmpty(upperStr)) {
			upperStr = upperStr.trim();
			try {
				upper = PayAmounts.toCents(Double.parseDouble(upperStr));
			} catch (Exception e) {
				e.printStackTrace();
				return new CoderResult<Boolean, CoderResult<Long, Long>>(Boolean.FALSE, 
						null);
			}
		}
		longRange = new CoderResult<Long, Long>(lower, upper);
		return new CoderResult<Boolean, CoderResult<Long, Long>>(Boolean.TRUE, 
				longRange);
	}
	
	/**
	 * Works like parseIntegerList, except each item is read with Double.parseDouble, which ignores
	 * surrounding spaces, and converted with PayAmounts.toCents. For example, "50, 10" is accepted
	 * and sorted so the amount for 10 comes first. One bad item fails the whole list, and ","
	 * gives TRUE with an empty list.
	 */
	private static CoderResult<Boolean, List<Long>> parseLongList(String strAmountList) {
		String allAmountStr = strAmountList.trim();
		List<Long> amounts = new ArrayList<Long>(1);
		String[] strAmounts = allAmountStr.split(",");
		for(int i = 0; i < strAmounts.length; i++) {
			try {
				amounts.add(PayAmounts.toCents(Double.parseDouble(strAmounts[i])));
			} catch (Exception e) {
				e.printStackTrace();
				return new CoderResult<Boolean, List<Long>>(Boolean.FALSE, null);
			}
		}
		// The card parsers rely on this order to read the largest amount from the last element.
		Collections.sort(amounts);
		return new CoderResult<Boolean, List<Long>>(Boolean.TRUE, amounts);
	}
	
	/**
	 * Base for the per-group parsers. parseChannel handles the group, buildChannel handles each
	 * inner element, and subclasses supply only parseDetail for their detail type T. The base
	 * parseDetail rejects everything, so a subclass that did not override it would produce no
	 * channels and therefore no group.
	 */
	@SuppressWarnings("rawtypes")
	abstract static class ChannelParser<T> {
		
		/**
		 * Builds a group whose id and code are both the group ID. Returns null when "Name" is
		 * empty, when "Channel" is missing, or when no element of "Channel" survives buildChannel.
		 * Otherwise the group holds only the elements that parsed.
		 */
		PayChannelGroup parseChannel(Context context, String id, JSONObject payChannel) {
			PayChannelGroup channel = new PayChannelGroup();
			channel.setId(id);
			channel.setCode(id);
			String name = JsonUtils.getString(payChannel, "Name");
			if(TextUtils.isEmpty(name)) { 
				LogUtils.warn(ChannelParser.class.getSimpleName(), 
						"Name absent:" + payChannel.toString());
				return null;
			}
			channel.setLabel(name);
			String specialOfferDesc = JsonUtils.getString(payChannel, "SpecialOfferDesc");
			if(!TextUtils.isEmpty(specialOfferDesc)) {
				channel.setSpecialOfferDesc(specialOfferDesc);
			}
			// ActionType is optional. Values 0 to 4 are kept, and any other integer, such as 7,
			// becomes 0 with a warning. Non-numeric text only logs a warning, and setActionType is
			// not called.
			String favActionType = JsonUtils.getString(payChannel, "ActionType");
			if(!TextUtils.isEmpty(favActionType)) {
				try {
					int favActionTypeInt = Integer.parseInt(favActionType);
					switch(favActionTypeInt) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						channel.setActionType(favActionTypeInt);
						break;
					default:
						channel.setActionType(0);
						LogUtils.warn(ChannelParser.class.getSimpleName(), 
								"ActionType format mismatch:" + payChannel.toString());
						break;
					}
				} catch (Exception e) {
					LogUtils.warn(ChannelParser.class.getSimpleName(), 
							"ActionType format mismatch:" + payChannel.toString());
				}
			}
			JSONArray parsedPayTypes = payChannel.optJSONArray("Channel");
			if(parsedPayTypes == null) {
				LogUtils.warn(ChannelParser.class.getSimpleName(), 
						"Channel absent:" + payChannel.toString());
				return null;
			}
			List<PayChannel<T>> channelDetails = 
					new ArrayList<PayChannel<T>>(1);
			// A malformed element is logged and skipped, and the rest of the array is still read.
			for(int j = 0; j < parsedPayTypes.length(); j++) {
				try {
					JSONObject parsedPayType = parsedPayTypes.getJSONObject(j);
					PayChannel<T> channelDetail = buildChannel(context, parsedPayType);
					if(channelDetail != null) {
						channelDetails.add(channelDetail);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.warn(ChannelParser.class.getSimpleName(), 
							"Channel mismatch:" + payChannel.toString());
				}
			}
			if(channelDetails.size() <= 0) {
				LogUtils.warn(ChannelParser.class.getSimpleName(), 
						"Channel absent:" + payChannel.toString());
				return null;
			}
			channel.setChannels(channelDetails);
			return channel;
		}
		
		/**
		 * Fills the fields that every channel type shares. Returns false on the first required
		 * field that is missing or malformed, leaving the channel partly filled for buildChannel
		 * to discard. PayID and PayType are required. AmountLimit, QueryTime, HintText and
		 * AmountList are optional, but a present QueryTime, AmountLimit or AmountList must parse.
		 */
		boolean parseCommonFields(Context context, JSONObject jsonObject, 
				PayChannel<?> channel) {
			// optString gives "" for a missing key. This inner ID is what parseDetail later
			// matches, so a missing ID makes the element fail there.
			channel.setId(jsonObject.optString("ID"));
			channel.setName(jsonObject.optString("Name"));
			String payId = JsonUtils.getString(jsonObject, "PayID");
			if(TextUtils.isEmpty(payId)) {
				LogUtils.warn(PaymentChannelParser.class.getSimpleName(), 
						"PayID absent:" + jsonObject.toString());
				return false;
			}
			channel.setPayId(payId);
			String payType = JsonUtils.getString(jsonObject, "PayType");
			if(TextUtils.isEmpty(payType)) { 
				LogUtils.warn(PaymentChannelParser.class.getSimpleName(), 
						"PayType absent:" + jsonObject.toString());
				return false;
			}
			channel.setPayType(payType);
			String amountLimit = JsonUtils.getString(jsonObject, "AmountLimit");
			// A missing or blank AmountLimit gives the full range, while text without a comma,
			// such as "10", rejects the channel.
			CoderResult<Boolean, CoderResult<Long, Long>> longRange = 
					parseLongRange(amountLimit);
			// The identity comparison works because the helpers return exactly Boolean.TRUE or
			// Boolean.FALSE.
			if(longRange.first == Boolean.FALSE){
				LogUtils.warn(PaymentChannelParser.class.getSimpleName(), 
						"AmountLimit format error:" + amountLimit);
				return false;
			}
			// Both bounds are always set on success, so a channel with no AmountLimit still gets 0
			// and Long.MAX_VALUE.
			channel.setMinAmount(longRange.second.first);
			channel.setMaxAmount(longRange.second.second);
			String queryTime = JsonUtils.getString(jsonObject, "QueryTime");
			// QueryTime must be a plain integer after trimming. "3.5" rejects the channel, and an
			// absent value leaves the query time unset.
			if(!TextUtils.isEmpty(queryTime)) {
				queryTime = queryTime.trim();
				try {
					int queryTimeInt = Integer.parseInt(queryTime);
					channel.setQueryTime(queryTimeInt);
				} catch (Exception e) {
	                e.printStackTrace();
	                LogUtils.warn(PaymentChannelParser.class.getSimpleName(), 
	                		"QueryTime format error:" + queryTime);
	                return false;
	            }
			}
			String hintText = JsonUtils.getString(jsonObject, "HintText");
			// HintText is always set, to "" when absent.
			if(!TextUtils.isEmpty(hintText)) {
				channel.setHintText(hintText);
			}else {
				channel.setHintText("");
			}
			String strAmountList = JsonUtils.getString(jsonObject, "AmountList");
			// Trimming before the emptiness check makes a whitespace-only value count as absent.
			// The value "," passes and stores an empty amount list.
			if(strAmountList != null) {
				strAmountList = strAmountList.trim();
			}
			if(!TextUtils.isEmpty(strAmountList)) {
				CoderResult<Boolean, List<Long>> amountsResult = parseLongList(strAmountList);
				if(amountsResult.first == Boolean.FALSE) {
					LogUtils.warn(PaymentChannelParser.class.getSimpleName(), 
							"AmountList format error:" + strAmountList);
					return false;
				}
				channel.setAmounts(amountsResult.second);
			}
			return true;
		}
		
		/**
		 * Runs parseCommonFields before parseDetail, and && skips parseDetail when the common
		 * fields fail. The order matters: parseDetail matches the inner ID that parseCommonFields
		 * stored, and the card parsers overwrite the maximum amount it set. Returns null when
		 * either step fails.
		 */
		PayChannel<T> buildChannel(Context context, JSONObject parsedPayType) {
			PayChannel<T> channel = new PayChannel<T>();
			return (parseCommonFields(context, parsedPayType, channel) && 
					parseDetail(context, channel.getId(), parsedPayType, channel)) 
					? channel : null;
		}
		
		/**
		 * The default rejects every element. Each parser registered in the table overrides it.
		 */
		boolean parseDetail(Context context, String channelId, 
				JSONObject jsonObject, PayChannel<T> channel) {
			return false;
		}
	}
	
	/**
	 * Accepts two inner IDs, "AliKuai" and "AliFast", and gives both the shared default detail and
	 * the channel type "AliPay". Any other inner ID drops that element.
	 */
	static class AliPayParser extends ChannelParser<ChannelInfo> {

		@Override
		boolean parseDetail(Context context, String channelId, 
				JSONObject jsonObject, PayChannel<ChannelInfo> channel) {
			if("AliKuai".equals(channelId)) {
				channel.setDetail(ChannelInfo.DEFAULT);
				channel.setChannelType("AliPay");
				return true;
			}
			if("AliFast".equals(channelId)) {
				channel.setDetail(ChannelInfo.DEFAULT);
				channel.setChannelType("AliPay");
				return true;
			}
			return false;
		}
		
	}
	
	/**
	 * Accepts only inner ID "TencentWap", with the default detail and type "TencentPay".
	 */
	static class TencentPayParser extends ChannelParser<ChannelInfo> {
		@Override
		boolean parseDetail(Context context, String channelId, 
				JSONObject jsonObject, PayChannel<ChannelInfo> channel) {
			if("TencentWap".equals(channelId)) {
				channel.setDetail(ChannelInfo.DEFAULT);
				channel.setChannelType("TencentPay");
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Accepts only inner ID "Mo9Credit", with the default detail and type "Mo9Pay".
	 */
	static class Mo9PayParser extends ChannelParser<ChannelInfo> {
		@Override
		boolean parseDetail(Context context, String channelId, 
				JSONObject jsonObject, PayChannel<ChannelInfo> channel) {
			if("Mo9Credit".equals(channelId)) {
				channel.setDetail(ChannelInfo.DEFAULT);
				channel.setChannelType("Mo9Pay");
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Requires inner ID "RechargeCard", a BankID and a non-empty AmountList. The card number and
	 * password length lists are optional, but each must parse to at least one value when present.
	 * The card info is attached, with type "RechargeCardPay", only after every check passes.
	 */
	static class RechargeCardPayParser extends 
			ChannelParser<ChannelCardInfo> {
		
		@Override
		boolean parseDetail(Context context, String channelId, 
				JSONObject jsonObject, PayChannel<ChannelCardInfo> channel) {
			if(!"RechargeCard".equals(channelId)) {
				return false;
			}
			ChannelCardInfo cardChannel = new ChannelCardInfo();
			String bankId = JsonUtils.getString(jsonObject, "BankID");
			if(TextUtils.isEmpty(bankId)) {
				LogUtils.warn(RechargeCardPayParser.class.getSimpleName(),
						"BankID absent:" + jsonObject.toString());
				return false;
			}
			cardChannel.setBankId(bankId);
			String strAmountList = JsonUtils.getString(jsonObject, "AmountList");
			if(strAmountList != null) {
				strAmountList = strAmountList.trim();
			}
			if(TextUtils.isEmpty(strAmountList)) {
				LogUtils.warn(RechargeCardPayParser.class.getSimpleName(),
						"AmountList absent:" + jsonObject.toString());
				return false;
			}
			CoderResult<Boolean, List<Long>> amountsResult = parseLongList(strAmountList);
			// The size check catches input like ",", which parseLongList accepts as an empty list
			// and which would otherwise make get(size - 1) fail.
			if(amountsResult.first == Boolean.FALSE || 
					amountsResult.second.size() <= 0) {
				LogUtils.warn(RechargeCardPayParser.class.getSimpleName(),
						"AmountList format error:" + strAmountList);
				return false;
			}
			// The max amount set below replaces the AmountLimit upper bound from
			// parseCommonFields, while the minimum stays as parsed. For example, "50,10,30" sorts
			// to 10, 30, 50, so the converted amount for 50 becomes the maximum.
			cardChannel.setAmounts(amountsResult.second);
			// The largest listed amount becomes the upper limit
			channel.setMaxAmount(amountsResult.second.get(amountsResult.second.size() - 1));
			String cardNoLengthLimit = JsonUtils.getString(jsonObject, "CardNoLengthLimit");
			if(cardNoLengthLimit != null) {
				cardNoLengthLimit = cardNoLengthLimit.trim();
			}
			if(!TextUtils.isEmpty(cardNoLengthLimit)) {
				CoderResult<Boolean, List<Integer>> integerListResult = 
						parseIntegerList(cardNoLengthLimit);
				if(integerListResult.first == Boolean.FALSE || 
						integerListResult.second.size() <= 0) {
					LogUtils.warn(RechargeCardPayParser.class.getSimpleName(),
							"CardNoLengthLimit format error:" + cardNoLengthLimit);
					return false;
				}
				cardChannel.setCardNoLengths(integerListResult.second);
			}
			String cardPswLengthLimit = JsonUtils.getString(jsonObject, "CardPswLengthLimit");
			if(cardPswLengthLimit != null) {
				cardPswLengthLimit = cardPswLengthLimit.trim();
			}
			if(!TextUtils.isEmpty(cardPswLengthLimit)) { 
				CoderResult<Boolean, List<Integer>> cardPswLengthLimitResult = 
						parseIntegerList(cardPswLengthLimit);
				if(cardPswLengthLimitResult.first == Boolean.FALSE || 
						cardPswLengthLimitResult.second.size() <= 0) {
					LogUtils.warn(RechargeCardPayParser.class.getSimpleName(), 
							"CardPswLengthLimit format error:" + cardPswLengthLimit);
					return false;
				}
				cardChannel.setCardPswLengths(cardPswLengthLimitResult.second);
			}
			channel.setDetail(cardChannel);
			channel.setChannelType("RechargeCardPay");
			return true;
		}
	}
	
	/**
	 * Accepts only inner ID "Bean91", with the default detail and type "Bean91Pay".
	 */
	static class Bean91PayParser extends ChannelParser<ChannelInfo> {
		@Override
		boolean parseDetail(Context context, String channelId, 
				JSONObject jsonObject, PayChannel<ChannelInfo> channel) {
			if("Bean91".equals(channelId)) {
				channel.setDetail(ChannelInfo.DEFAULT);
				channel.setChannelType("Bean91Pay");
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Accepts only inner ID "Kubi", with the default detail and type "KubiPay".
	 */
	static class KubiPayParser extends ChannelParser<ChannelInfo> {
		@Override
		boolean parseDetail(Context context, String channelId, 
				JSONObject jsonObject, PayChannel<ChannelInfo> channel) {
			if("Kubi".equals(channelId)) {
				channel.setDetail(ChannelInfo.DEFAULT);
				channel.setChannelType("KubiPay");
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Accepts only inner ID "BaiduBean", with the default detail and type "BaiduBeanPay".
	 */
	static class BaiduBeanPayParser extends ChannelParser<ChannelInfo> {
		@Override
		boolean parseDetail(Context context, String channelId, 
				JSONObject jsonObject, PayChannel<ChannelInfo> channel) {
			if("BaiduBean".equals(channelId)) {
				channel.setDetail(ChannelInfo.DEFAULT);
				channel.setChannelType("BaiduBeanPay");
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Follows the recharge-card rules for BankID, amounts and card number lengths, and also
	 * requires a Ratio that parses as a double. AmountList is not trimmed before the empty check
	 * here, so blank text reaches parseLongList and is rejected there as a format error.
	 */
	static class GameCardPayParser extends 
			ChannelParser<ChannelBankInfo> {
		@Override
		boolean parseDetail(Context context, String channelId, 
				JSONObject jsonObject, PayChannel<ChannelBankInfo> channel) {
			if(!"GameCard".equals(channelId)) {
				return false;
			}
			ChannelBankInfo gameCardChannel = new ChannelBankInfo();
			String bankId = JsonUtils.getString(jsonObject, "BankID");
			if(TextUtils.isEmpty(bankId)) {
				LogUtils.warn(GameCardPayParser.class.getSimpleName(), 
						"BankID absent:" + jsonObject.toString());
				return false;
			}
			gameCardChannel.setBankId(bankId);
			String strAmountList = JsonUtils.getString(jsonObject, "AmountList");
			if(TextUtils.isEmpty(strAmountList)) {
				LogUtils.warn(GameCardPayParser.class.getSimpleName(),
						"AmountList absent:" + jsonObject.toString());
				return false;
			}
			CoderResult<Boolean, List<Long>> amountsResult = parseLongList(strAmountList);
			if(amountsResult.first == Boolean.FALSE || 
					amountsResult.second.size() <= 0) {
				LogUtils.warn(GameCardPayParser.class.getSimpleName(), 
						"AmountList format error:" + strAmountList);
				return false;
			}
			gameCardChannel.setAmounts(amountsResult.second);
			// The largest listed amount becomes the upper limit
			channel.setMaxAmount(amountsResult.second.get(amountsResult.second.size() - 1));
			// Ratio is checked only after the amounts, so a missing Ratio still rejects an element
			// whose amounts were valid.
			String strRatio = JsonUtils.getString(jsonObject, "Ratio");
			if(TextUtils.isEmpty(strRatio)) {
				LogUtils.warn(GameCardPayParser.class.getSimpleName(), 
						"Ratio absent:" + jsonObject.toString());
				return false;
			}
			try {
				double ratio = Double.parseDouble(strRatio);
				gameCardChannel.setRatio(ratio);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.warn(GameCardPayParser.class.getSimpleName(), 
						"Ratio format error:" + strRatio);
				return false;
			}
			String cardNoLengthLimit = JsonUtils.getString(jsonObject, "CardNoLengthLimit");
			if(cardNoLengthLimit != null) {
				cardNoLengthLimit = cardNoLengthLimit.trim();
			}
			if(!TextUtils.isEmpty(cardNoLengthLimit)) {
				CoderResult<Boolean, List<Integer>> integerListResult = 
						parseIntegerList(cardNoLengthLimit);
				if(integerListResult.first == Boolean.FALSE || 
						integerListResult.second.size() <= 0) {
					LogUtils.warn(GameCardPayParser.class.getSimpleName(), 
							"CardNoLengthLimit format error:" + cardNoLengthLimit);
					return false;
				}
				gameCardChannel.setCardNoLengths(integerListResult.second);
			}
			String cardPswLengthLimit = JsonUtils.getString(jsonObject, "CardPswLengthLimit");
			if(cardPswLengthLimit != null) {
				cardPswLengthLimit = cardPswLengthLimit.trim();
			}
			if(!TextUtils.isEmpty(cardPswLengthLimit)) { 
				CoderResult<Boolean, List<Integer>> cardPswLengthLimitResult = 
						parseIntegerList(cardPswLengthLimit);
				// Only the FALSE result is checked here, so "," is accepted and stores an empty
				// password length list.
				if(cardPswLengthLimitResult.first == Boolean.FALSE) {
					LogUtils.warn(GameCardPayParser.class.getSimpleName(), 
							"CardPswLengthLimit format error:" + cardPswLengthLimit);
					return false;
				}
				gameCardChannel.setCardPswLengths(cardPswLengthLimitResult.second);
			}
			channel.setDetail(gameCardChannel);
			channel.setChannelType("GameCardPay");
			return true;
		}
	}
	
	/**
	 * Handles the group keyed "QuickPay", whose only accepted inner ID is "CreditCard". A
	 * successful element carries a CardLengthLimits detail and type "QuickPay".
	 */
	static class QuickPayParser extends 
			ChannelParser<CardLengthLimits> {
		
		@Override
		boolean parseDetail(Context context, String channelId, JSONObject jsonObject, 
				PayChannel<CardLengthLimits> channel) {
			// All three lists are optional. Each one that is present must be non-empty and parse
			// fully; the results go to the card number, validity and checksum lengths in that order.
			if(!"CreditCard".equals(channelId)) {
				return false;
			}
			// Filled locally and attached only after all three lists pass, so a failing element
			// never receives a detail.
			CardLengthLimits lengthLimits = new CardLengthLimits();
			String cardNoLengthLimit = JsonUtils.getString(jsonObject, "CardNoLengthLimit");
			if(cardNoLengthLimit != null) {
				cardNoLengthLimit = cardNoLengthLimit.trim();
			}
			if(!TextUtils.isEmpty(cardNoLengthLimit)) {
				CoderResult<Boolean, List<Integer>> integerListResult = 
						parseIntegerList(cardNoLengthLimit);
				if(integerListResult.first == Boolean.FALSE || 
						integerListResult.second.size() <= 0) {
					LogUtils.warn(QuickPayParser.class.getSimpleName(), 
							"CardNoLengthLimit format error:" + cardNoLengthLimit);
					return false;
				}
				lengthLimits.setCardNoLengths(integerListResult.second);
			}
			String cardValidLengthLimit = JsonUtils.getString(jsonObject, 
					"CardValidLengthLimit");
			if(cardValidLengthLimit != null) {
				cardValidLengthLimit = cardValidLengthLimit.trim();
			}
			if(!TextUtils.isEmpty(cardValidLengthLimit)) {
				CoderResult<Boolean, List<Integer>> integerListResult = 
						parseIntegerList(cardValidLengthLimit);
				if(integerListResult.first == Boolean.FALSE || 
						integerListResult.second.size() <= 0) {
					LogUtils.warn(QuickPayParser.class.getSimpleName(),
							"CardNoLengthLimit format error:" + cardValidLengthLimit);
					return false;
				}
				lengthLimits.setValidLengths(integerListResult.second);
			}
			String cardChecksumLengthLimit = JsonUtils.getString(jsonObject, 
					"CardChecksumLengthLimit");
			if(cardChecksumLengthLimit != null) {
				cardChecksumLengthLimit = cardChecksumLengthLimit.trim();
			}
			if(!TextUtils.isEmpty(cardChecksumLengthLimit)) {
				CoderResult<Boolean, List<Integer>> integerListResult = 
						parseIntegerList(cardChecksumLengthLimit);
				if(integerListResult.first == Boolean.FALSE || 
						integerListResult.second.size() <= 0) {
					LogUtils.warn(QuickPayParser.class.getSimpleName(),
							"CardChecksumLengthLimit format error:" + cardChecksumLengthLimit);
					return false;
				}
				lengthLimits.setChecksumLengths(integerListResult.second);
			}
			channel.setDetail(lengthLimits);
			channel.setChannelType("QuickPay");
			return true;
		}
	}
	
	/**
	 * Accepts only inner ID "QQWallet" and attaches the default detail.
	 */
	static class QQWalletPayParser extends ChannelParser<ChannelInfo> {
		@Override
		boolean parseDetail(Context context, String channelId, 
				JSONObject jsonObject, PayChannel<ChannelInfo> channel) {
			if(!"QQWallet".equals(channelId)) {
				return false;
			}
			channel.setDetail(ChannelInfo.DEFAULT);
			return true;
		}
	}
	
	/**
	 * Accepts only inner ID "WeixinWallet", with the default detail and a type equal to that ID.
	 */
	static class WeixinWalletParser extends ChannelParser<ChannelInfo> {
		@Override
		boolean parseDetail(Context context, String channelId, 
				JSONObject jsonObject, PayChannel<ChannelInfo> channel) {
			if(!"WeixinWallet".equals(channelId)) {
				return false;
			}
			channel.setDetail(ChannelInfo.DEFAULT);
			channel.setChannelType("WeixinWallet");
			return true;
		}
	}
	
	/**
	 * Accepts only inner ID "WeixinQr", with the default detail and a type equal to that ID.
	 */
	static class WeixinQrParser extends ChannelParser<ChannelInfo> {
		@Override
		boolean parseDetail(Context context, String channelId, 
				JSONObject jsonObject, PayChannel<ChannelInfo> channel) {
			if(!"WeixinQr".equals(channelId)) {
				return false;
			}
			channel.setDetail(ChannelInfo.DEFAULT);
			channel.setChannelType("WeixinQr");
			return true;
		}
	}
	
	/**
	 * Accepts only inner ID "AliQrPay", with the default detail and a type equal to that ID.
	 */
	static class AliQrPayParser extends ChannelParser<ChannelInfo> {
		@Override
		boolean parseDetail(Context context, String channelId, 
				JSONObject jsonObject, PayChannel<ChannelInfo> channel) {
			if(!"AliQrPay".equals(channelId)) {
				return false;
			}
			channel.setDetail(ChannelInfo.DEFAULT);
			channel.setChannelType("AliQrPay");
			return true;
		}
	}
	
	/**
	 * Registered under "YiBaoCashCardPay" but accepts only inner ID "YiBaoCashCard". It needs no
	 * BankID or AmountList, so this channel's amount limits come only from parseCommonFields.
	 */
	static class YiBaoCashCardPayParser extends ChannelParser<CardLengthLimits> {
		
		@Override
		boolean parseDetail(Context context, String channelId, JSONObject jsonObject, 
				PayChannel<CardLengthLimits> channel) {
			// Only the card number lengths are read and stored. The
			// value is optional, but if present it must parse to at least one value.
			if(!"YiBaoCashCard".equals(channelId)) {
				return false;
			}
			CardLengthLimits lengthLimits = new CardLengthLimits();
			String cardNoLengthLimit = JsonUtils.getString(jsonObject, "CardNoLengthLimit");
			if(cardNoLengthLimit != null) {
				cardNoLengthLimit = cardNoLengthLimit.trim();
			}
			if(!TextUtils.isEmpty(cardNoLengthLimit)) {
				CoderResult<Boolean, List<Integer>> integerListResult = 
						parseIntegerList(cardNoLengthLimit);
				if(integerListResult.first == Boolean.FALSE || 
						integerListResult.second.size() <= 0) {
					LogUtils.warn(QuickPayParser.class.getSimpleName(),
							"CardNoLengthLimit format error:" + cardNoLengthLimit);
					return false;
				}
				lengthLimits.setCardNoLengths(integerListResult.second);
			}
			// Reached when the optional list either passed or was absent; in the latter case the
			// limits object carries no card number lengths.
			channel.setDetail(lengthLimits);
			channel.setChannelType("YiBaoCashCardPay");
			return true;
		}
	}
	
}
