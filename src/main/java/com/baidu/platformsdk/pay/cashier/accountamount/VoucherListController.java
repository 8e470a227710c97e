/*
 * Builds the voucher picker for the cashier. It inflates a layout and binds the voucher list from
 * AccountAmount to a ListView through an inner adapter. Tapping a row toggles it as the selected
 * voucher. The selection is kept both in this controller and in AccountAmount through
 * setSelectedVoucher, and each tap-driven change is reported to CashierCallback. getDefaultVoucher
 * picks a starting voucher by comparing the raw shortfall with the shortfall after a voucher is
 * applied.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platformsdk.account.LoginDkController;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.pay.cashier.callback.CashierCallback;
import com.baidu.platformsdk.pay.coder.VoucherInfo;
import com.baidu.platformsdk.utils.ResUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Also registered as a click listener, though its onClick has an empty body.
 */
public class VoucherListController implements View.OnClickListener {

	private View rootView;
	private ViewController viewController;
	private AccountAmount accountAmount;
	/**
	 * initView replaces this with accountAmount.getVoucherList(), so setVouchers edits, in place,
	 * whichever list this field holds at that time.
	 */
	private List<VoucherInfo> vouchers = new ArrayList<VoucherInfo>();
	private ListView listView;//显示代金券列表
	private LinearLayout emptyView;//显示无优惠券页面
	private Context context;
	private VoucherAdapter adapter;
	/**
	 * Written only through setSelectedVoucher, which also pushes the value into accountAmount, so
	 * the two stay in step.
	 */
	private VoucherInfo selectedVoucher;
	private long endTime;
	private long startTime;
	private CashierCallback cashierCallback;

	public VoucherListController(ViewController viewController, 
			AccountAmount accountAmount, CashierCallback cashierCallback) {
		super();
		this.viewController = viewController;
		this.accountAmount = accountAmount;
		this.cashierCallback = cashierCallback;

		initView();
	}

	/**
	 * Runs from the constructor and again from getView, each time creating a new root view,
	 * ListView and adapter bound to the current voucher list.
	 */
	private void initView() {
		context = viewController.getContext();
		rootView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_controller_voucher_list"), null);
		listView = (ListView)rootView.findViewById(ResourceIds.getId(context, "bdp_lv_vocher"));
		// The adapter reads this field on every call, so rows always reflect whichever list the
		// field holds now.
		vouchers = accountAmount.getVoucherList();
		adapter = new VoucherAdapter();
		listView.setAdapter(adapter);
		emptyView = (LinearLayout)rootView.findViewById(ResourceIds.getId(context, "bdp_vocher_package_nothing"));

		//没有优惠券时显示
		if (vouchers.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}

		// A tap toggles selection: tapping the selected voucher clears it, and tapping any other
		// usable voucher selects it instead.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (vouchers != null && !vouchers.isEmpty()) {

					// The position indexes vouchers directly, because the adapter draws rows in
					// the same order from the same list.
					VoucherInfo clickVoucher = vouchers.get(position);
					//不可用的代金券点击无变化
					if ("1".equals(clickVoucher.getAbleUser())) {
						return;
					}
					// The toggle test uses the selection stored in accountAmount and compares with
					// equals, not by reference.
					VoucherInfo voucherInfo = accountAmount.getSelectedVoucher();
					if (voucherInfo != null && voucherInfo.equals(clickVoucher)) {
						setSelectedVoucher(null);
						// Redraws all rows so the old row loses its highlight and the new one
						// gains it.
						adapter.notifyDataSetChanged();
						if (cashierCallback != null) {
							cashierCallback.onVoucherChanged(null, null);
						}
					} else {
						setSelectedVoucher(clickVoucher);
						adapter.notifyDataSetChanged();
						if (cashierCallback != null) {
							cashierCallback.onVoucherChanged(getSelectedVoucher(), null);
						}
					}
				}

			}
		});

		setupData();
	}

	private void setupData() {
	}

	private void clearData() {

	}

	/**
	 * Does nothing unless the view controller is a LoginDkController.
	 */
	private void refreshAccount() {
		if (viewController instanceof LoginDkController) {
			((LoginDkController) viewController).refreshAdapter();
		}
	}

	/**
	 * Re-runs initView, so each call returns a new view tree; views returned by earlier calls are
	 * no longer the ones this controller updates.
	 */
	public View getView() {
		initView();
		return rootView;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Maps the character count of an amount to a text size in sp, with shorter strings drawn
	 * larger. A dot in 3- or 4-character strings raises the size: "8.5" gives 30 but "100" gives
	 * 24, and "12.5" gives 24 but "1000" gives 22. "12345" gives 20 and "12345678" gives 11.
	 */
	private int calculateTextSize(String money, TextView yuanTextView) {
		// An empty or null money string gets the fallback size of 32.
		if (TextUtils.isEmpty(money)) {
			return 32;
		}
		int amountSize = money.length();
		if (amountSize == 1) {//1位
			return 36;
		} else if (amountSize == 2) {//2位
			return 30;
		} else if (amountSize == 3) {//3位
			if (money.contains(".")) {
				return 30;
			} else {
				return 24;

			}
		} else if (amountSize == 4) {//4位
			if (money.contains(".")) {
				return 24;
			} else {
				return 22;
			}

		} else if (amountSize == 5) {//5位
			return 20;

		} else if (amountSize == 6) {//6位
			return 18;

		} else if (amountSize == 7) {//7位
			return 15;

		} else if (amountSize > 7) {//大于7位
			return 11;

		}
		return 32;
	}

	public VoucherInfo getSelectedVoucher() {
		return selectedVoucher;
	}
	/**
	 * Works out a default only while nothing is selected. A null result is not cached, so the next
	 * call tries again.
	 */
	public VoucherInfo getDefaultVoucher() {
		if (selectedVoucher == null) {
			selectedVoucher = chooseDefaultVoucher();
			setSelectedVoucher(selectedVoucher);
		}
		return selectedVoucher;
	}
	/**
	 * Leaves the result null when the list is null or empty. When the balance voucher is not
	 * added, it takes index 0, or null if that voucher is marked "1" (not usable). When the
	 * balance voucher is added and there are other vouchers, it tries index 1.
	 */
	private VoucherInfo chooseDefaultVoucher() {
		VoucherInfo defaultVoucher = null;
		if (vouchers != null && !vouchers.isEmpty()) {
			if (!accountAmount.getBalanceVoucherAdded()) {
				defaultVoucher = pickFirst(vouchers);
				//非可用人群筛选掉
				if (defaultVoucher != null) {
					if ("1".equals(defaultVoucher.getAbleUser())) {
						defaultVoucher = null;
					}
				} else {
					defaultVoucher = getFirstVoucher();
				}
			} else if (accountAmount.getBalanceVoucherAdded() && accountAmount.getHasVouchers()) {
				// Index 1 is kept only if it beats the raw shortfall under the rules below;
				// otherwise the choice falls back to index 0.
				defaultVoucher = vouchers.get(1);

				//非可用人群筛选掉
				if (defaultVoucher != null) {
					if ("1".equals(defaultVoucher.getAbleUser())) {
						defaultVoucher = getFirstVoucher();
					} else {
						// Worked cases: accountPay 500 and voucherPay 800 fall back, while 300 and
						// 100 keep index 1. A pair of 0 and -200 falls back. A pair of -100 and 0
						// keeps index 1, but -100 and 50 falls back. A pair of -100 and -300 falls
						// back, while -300 and -100 keeps index 1.
						long accountPay = accountAmount.getRawShortfall();
						long voucherPay = accountAmount.applyVoucher(defaultVoucher);
						if (accountPay >= 0 && voucherPay >= 0) {
							if (accountPay < voucherPay) {
								defaultVoucher = getFirstVoucher();
							}
						} else if (accountPay >= 0 && voucherPay < 0) {
							if (accountPay == 0) {
								defaultVoucher = getFirstVoucher();
							}
						} else if (accountPay < 0 && voucherPay >= 0) {
							if (voucherPay != 0) {
								defaultVoucher = getFirstVoucher();
							}
						} else if (accountPay < 0 && voucherPay < 0) {
							if (accountPay > voucherPay) {
								defaultVoucher = getFirstVoucher();
							}
						}
					}
				} else {
					defaultVoucher = getFirstVoucher();
				}

			} else if (accountAmount.getBalanceVoucherAdded()) {
				defaultVoucher = getFirstVoucher();
			}
		}

		return defaultVoucher;
	}

	private VoucherInfo pickFirst(List<VoucherInfo> vouchers){
		return vouchers.get(0);
	}
	private VoucherInfo getFirstVoucher(){
		return vouchers.get(0);
	}
	/**
	 * Setting null clears the selection in both places.
	 */
	public void setSelectedVoucher(VoucherInfo selected) {
		this.selectedVoucher = selected;
		accountAmount.setSelectedVoucher(selectedVoucher);
	}
	/**
	 * 用新的代金券列表替换当前数据并刷新
	 * @param vouchers 新的代金券列表，为空时不处理
	 */
	public void setVouchers(List<VoucherInfo> vouchers) {
		if (vouchers != null && !vouchers.isEmpty()) {
			this.vouchers.clear();
			this.vouchers.addAll(vouchers);
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
		}
	}
	/*
	 * 选中项滚动到可视区
	 */
	public void scrollToSelected() {
		// indexOf matches with equals. Setting the adapter again rebuilds the rows before the list
		// jumps to that position.
		if (selectedVoucher != null) {
			int selectVoucherPosition = vouchers.indexOf(selectedVoucher);
			listView.setAdapter(adapter);
			listView.setSelection(selectVoucherPosition);
		}
	}
	/**
	 * Sizes the ListView to show every row without scrolling. Each row is inflated fresh and
	 * measured with an unspecified spec (0). Dividers are added between rows only, so three 100px
	 * rows with a 2px divider give 304px. The list must already have layout params.
	 */
	public void adjustListViewHeight(ListView voucherList) {
		ListAdapter adapter = voucherList.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			int count = adapter.getCount();
			for (int index = 0; index < count; index++) {
				View item = adapter.getView(index, null, voucherList);
				item.measure(0, 0);
				totalHeight += item.getMeasuredHeight();
			}
			android.view.ViewGroup.LayoutParams params = voucherList.getLayoutParams();
			params.height = totalHeight + ( voucherList.getDividerHeight() * ( adapter.getCount() - 1 ) );
			voucherList.setLayoutParams(params);
		}
	}

	/**
	 * Draws each voucher row and highlights the row whose object is the selected one.
	 */
	private class VoucherAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return vouchers.size();
		}

		@Override
		public Object getItem(int position) {
			return getVoucherAt(position);
		}

		public VoucherInfo getVoucherAt(int position) {
			return vouchers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VoucherViewHolder holder = null;

			// Rows are recycled through the tag holder, so every bind below sets each view's text
			// and visibility both ways to clear what the previous voucher left behind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_view_voucher_item_new"), null);

				holder = new VoucherViewHolder();
				holder.nameView = (TextView) convertView.findViewById(ResourceIds.getId(context, "bdp_pay_voucher_name"));
				holder.expireView = (TextView) convertView.findViewById(ResourceIds.getId(context, "bdp_pay_voucher_expire"));
				holder.checkBox = (CheckBox) convertView.findViewById(ResourceIds.getId(context, "bdp_voucher_check"));

				holder.bgLayout = (RelativeLayout) convertView.findViewById(ResourceIds.getId(context, "rl_voucher_bg"));
				holder.infoLayout = (RelativeLayout) convertView.findViewById(ResourceIds.getId(context, "bdp_rr_voucher_info"));
				holder.titleView = (TextView) convertView.findViewById(ResourceIds.getId(context, "bdp_pay_voucher_title"));
				holder.yuanView = (TextView) convertView.findViewById(ResourceIds.getId(context, "bdp_pay_voucher_yuan"));
				holder.desView = (TextView) convertView.findViewById(ResourceIds.getId(context, "bdp_pay_voucher_des"));
				holder.expireEndView = (TextView) convertView.findViewById(ResourceIds.getId(context, "bdp_pay_voucher_expire_end"));
				holder.diffConditionView = (TextView) convertView.findViewById(ResourceIds.getId(context, "bdp_pay_voucher_diffConditionMoney"));


				convertView.setTag(holder);
			} else {
				holder = (VoucherViewHolder) convertView.getTag();
			}

			VoucherInfo voucher = vouchers.get(position);
			VoucherInfo.VoucherType voucherType = voucher.getVoucherType();

			holder.yuanView.setText("元");
			if (voucherType == VoucherInfo.VoucherType.Balance_Voucher) {
				String title = voucher.getTitle();
				holder.nameView.setTextSize(calculateTextSize(title, holder.yuanView));
				holder.nameView.setText(title);
			} else if (voucherType == VoucherInfo.VoucherType.Rebate_Voucher) {
				int rebateType = voucher.getRebateType();
				String title = voucher.getTitle();
				// Sizing uses "+" plus the title, so a rebate title of "5" is sized as two
				// characters (30) rather than one (36).
				holder.nameView.setTextSize(calculateTextSize("+" + title, holder.yuanView));

				// A rebate type of 0 shows a yen amount and a type of 1 shows a percentage; both
				// label the unit "返".
				if (rebateType == 0) {
					holder.nameView.setText("¥" + title);
					holder.yuanView.setText("返");
				} else if (rebateType == 1) {
					holder.nameView.setText(title + "%");
					holder.yuanView.setText("返");
				}

			} else if (voucherType == VoucherInfo.VoucherType.Discount_Voucher) {

				String title = voucher.getTitle();
				holder.nameView.setTextSize(calculateTextSize(title, holder.yuanView));
				holder.nameView.setText(title);
				holder.yuanView.setText("折");
			} else {
				// String.valueOf turns a null title into the four-character text "null".
				String voucherStr = String.valueOf(voucher.getTitle());
				holder.nameView.setTextSize(calculateTextSize(voucherStr, holder.yuanView));
				holder.nameView.setText(voucherStr);
			}

			String voucherName = voucher.getVoucherName();

			if (voucherType == VoucherInfo.VoucherType.Baidu_coin_Voucher) {
				holder.titleView.setText(ResUtils.getString(context, "bdp_paycenter_baidu_balance_card"));
			} else if (!TextUtils.isEmpty(voucherName)) {
				// Use type "15" swaps the title prefix resource; titles for other use types get
				// the standard voucher prefix.
				if ("15".equals(voucher.getUseType())) {
					holder.titleView.setText(ResUtils.getString(context, "bdp_paycenter_str_kudian") + voucherName);
				} else {
					holder.titleView.setText(ResUtils.getString(context, "bdp_paycenter_str_voucher") + voucherName);
				}
			} else {
				// Clears text left over from a recycled row.
				holder.titleView.setText("");
			}

			if (TextUtils.isEmpty(voucher.getConditionDesc()) || voucherType == VoucherInfo.VoucherType.Baidu_coin_Voucher) {
				holder.desView.setVisibility(View.GONE);
			} else {
				holder.desView.setVisibility(View.VISIBLE);
				holder.desView.setText(voucher.getConditionDesc());
			}

			if (TextUtils.isEmpty(voucher.getExpireTime()) || voucherType == VoucherInfo.VoucherType.Baidu_coin_Voucher) {
				holder.expireView.setVisibility(View.GONE);
			} else {
				holder.expireView.setVisibility(View.VISIBLE);
				holder.expireView.setText(context.getString(ResourceIds.getStringId(context, "bdp_paycenter_voucher_expire"), voucher.getExpireTime()));
			}

			//优惠券是否即将过期，即将过期显示，否则隐藏
			if ("0".equals(voucher.getAboutToExpire()) || voucherType == VoucherInfo.VoucherType.Baidu_coin_Voucher) {
				holder.expireEndView.setVisibility(View.GONE);
			} else {
				holder.expireEndView.setVisibility("1".equals(voucher.getAboutToExpire()) ? View.VISIBLE : View.GONE);
			}

			//显示还差多少元使用
			String diffConditionMoney = voucher.getDiffConditionMoneyDecimal();
			// Only the exact string "0" is skipped here, so "0.00" is parsed to 0.0 and hidden
			// below, while "12.5" is shown. Parsing uses the default-locale NumberFormat.
			if (TextUtils.isEmpty(diffConditionMoney) || diffConditionMoney.equals("0") || voucherType == VoucherInfo.VoucherType.Baidu_coin_Voucher) {
				holder.diffConditionView.setVisibility(View.GONE);
			} else {
				try {
					if (NumberFormat.getInstance().parse(diffConditionMoney).doubleValue() > 0) {
						holder.diffConditionView.setVisibility(View.VISIBLE);
					} else {
						holder.diffConditionView.setVisibility(View.GONE);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				holder.diffConditionView.setText(String.format(ResUtils.getString(context, "bdp_paycenter_diffconditionmoney"), diffConditionMoney));
			}

			// Uses reference identity, so only the exact selected object is highlighted. Baidu
			// coin vouchers never get the grey unusable style, even when marked "1".
			if (voucher == getSelectedVoucher()) {
				holder.bgLayout.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_bg_round_voucher_selected"));
				holder.infoLayout.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_bg_round_voucher_half"));
				holder.nameView.setTextColor(Color.parseColor("#ff9249"));
				holder.yuanView.setTextColor(Color.parseColor("#ff9249"));
				holder.checkBox.setChecked(true);
			} else if ("1".equals(voucher.getAbleUser()) && voucherType != VoucherInfo.VoucherType.Baidu_coin_Voucher) {
				holder.bgLayout.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_bg_round_voucher_unenable"));
				holder.infoLayout.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_bg_round_voucher_half_unenable"));
				holder.nameView.setTextColor(Color.parseColor("#999999"));
				holder.yuanView.setTextColor(Color.parseColor("#999999"));
				holder.checkBox.setChecked(false);
			} else {
				holder.bgLayout.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_bg_round_voucher"));
				holder.infoLayout.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_bg_round_voucher_half"));
				holder.nameView.setTextColor(Color.parseColor("#ff9249"));
				holder.yuanView.setTextColor(Color.parseColor("#ff9249"));
				holder.checkBox.setChecked(false);
			}

			return convertView;
		}
	}

	/**
	 * Caches the row's child views in the row's tag so a recycled row skips the findViewById
	 * lookups. bgLayout and infoLayout carry the outer and inner backgrounds, and checkBox mirrors
	 * whether the row is selected.
	 */
	private class VoucherViewHolder {
		CheckBox checkBox;
		TextView yuanView;//优惠券类型
		TextView nameView;//优惠券面值
		TextView titleView;//优惠券title
		TextView desView;//优惠券描述
		TextView expireView;//优惠券到期时间
		TextView expireEndView;//优惠券即将过期
		TextView diffConditionView;//优惠券最低起用差多少元
		RelativeLayout bgLayout;
		RelativeLayout infoLayout;
	}
}
