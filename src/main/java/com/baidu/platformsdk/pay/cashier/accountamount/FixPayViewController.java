/*
 * Builds the cashier panel for a fixed-amount order. On construction it inflates the layout, binds
 * the goods text, the first and second pay channel rows, the more-channels row and the voucher
 * row, then fills them from CashierParams and its AccountAmount. The value returned by
 * accountAmount.computeState() drives the rest: updatePayButtonText picks the button label and
 * whether the channel rows accept clicks, and the pay button either hands currentGroup to
 * cashier.pay or routes the voucher, Kudian or balance choice through dispatchPayAction to the
 * presenter's listener. Voucher clicks and more-channel clicks are forwarded to the
 * CashierCallback given to the constructor.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.pay.cashier.CashierParams;
import com.baidu.platformsdk.pay.cashier.activity.ActivityNoticesView;
import com.baidu.platformsdk.pay.cashier.callback.CashierCallback;
import com.baidu.platformsdk.pay.cashier.paychannel.PayChannelIcons;
import com.baidu.platformsdk.pay.cashier.paychannel.PayChannelManager;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.coder.KudianInfo;
import com.baidu.platformsdk.pay.coder.VoucherInfo;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.AppInfoUtils;
import com.baidu.platformsdk.utils.ClickUtils;
import com.baidu.platformsdk.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cashier view for a fixed-amount order: shows the goods, up to two pay channel groups plus an
 * entry for more channels, and the voucher row. The pay button's text and action follow
 * accountAmount.computeState().
 */
public class FixPayViewController extends LinearLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, CashierCallback {
	public interface PayViewActionListener {
		boolean isEnabled();
		boolean isUITypeSupported(int uiType);
		void onUITypeChanged(int uiType);
	}

	/**
	 * Callback carrying the pay mode, the chosen voucher and Kudian entry, and the amount to
	 * deduct; the instance given to setOnPayButtonClickListener is kept in payButtonClickListener.
	 */
	public interface OnPayButtonClickListener {
		void onPayButtonClick(int mode, VoucherInfo selectedVoucher, KudianInfo kudianInfo, long deductAmount);
	}

	/**
	 * Replaced in initData by the AccountAmount's voucher list; only entries whose status is "0"
	 * are counted into availableVoucherCount.
	 */
	private List<VoucherInfo> vouchers = new ArrayList<VoucherInfo>();
	private boolean showVoucherList = true;
	/**
	 * Starts false, so the first setPayChannelEnable(true) also selects the first pay group; after
	 * that it records whether the channel rows were last enabled.
	 */
	private boolean payChannelEnabled = false;
	private ViewController viewController;
	private CashierParams cashier;
	private AccountAmountPresenter accountAmountPresenter;
	private CashierCallback payListener;
	/**
	 * Taken from the presenter once at construction; its computeState() decides both the pay
	 * button label and what a pay click does.
	 */
	private AccountAmount accountAmount;
	private KudianSelector kudianSelector;
	private VoucherSelector voucherSelector;
	private PayChannelManager payChannelManager;
	private Context context;
	View rootView;
	private TextView goodsNameText;
	private TextView payMoneyText;
	private Button payButton;

	private View firstModeCheckArea;
	private CheckBox firstModeCheckBox;
	private View secondModeCheckArea;
	private CheckBox secondModeCheckBox;
	private View secondModeTarget;
	private ImageView secondModeArrowIcon;
	private View moreModeCheckArea;
	private CheckBox moreModeCheckBox;
	private View moreModeTarget;
	private ImageView moreModeArrowIcon;
	private View channelPanel;
	private View voucherSelectArea;
	private Button quickPayButton;
	private ImageView voucherArrowIcon;

	private TextView firstPayModeText;
	private TextView morePayModeText;
	private TextView secondPayModeOfferDesc;
	private TextView firstPayModeOfferDesc;
	private TextView secondPayModeText;
	private ImageView firstPayModeIcon;
	private ImageView secondPayModeIcon;
	private ImageView firstPayModeMarkIcon;
	private ImageView secondPayModeMarkIcon;
	/**
	 * Stored by setPreUIType and handed back to setUIType by restorePreUIType.
	 */
	private int preUIType;

	private View firstPayModeView;
	private View secondPayModeView;
	private View morePayModeView;
	private View voucherPanel;
	private TextView voucherReduceText;
	private TextView voucherTitleText;
	private LinearLayout payChannelLayout;

	private ImageView firstPayModeSelectIcon;
	private ImageView secondPayModeSelectIcon;

	private View firstPayModeBg;
	private View secondPayModeBg;

	/**
	 * Filled from the PayChannelManager in initData; firstGroup is index 0 and secondGroup index 1
	 * of this list.
	 */
	private List<PayChannelGroup> payGroups;
	private PayChannelGroup firstGroup;
	private PayChannelGroup secondGroup;
	/**
	 * The group that cashier.pay receives and whose name goes into the pay button label; it is set
	 * only through setCurrentGroup.
	 */
	private PayChannelGroup currentGroup;
	private VoucherInfo currentVoucher;
	/**
	 * Counted in initData and read by setCurrentVoucher when no voucher is chosen, to show either
	 * the no-voucher text or the count.
	 */
	private int availableVoucherCount;
	public OnPayButtonClickListener payButtonClickListener;

	public FixPayViewController(Context context, ViewController viewController,
			CashierParams cashierParams, CashierCallback listener) {
		// Order matters here: accountAmount must be read before initData runs, and initViews must
		// follow the inflation because every lookup goes through rootView.
		super(context);
		this.viewController = viewController;
		this.cashier = cashierParams;
		this.accountAmountPresenter = this.cashier.getAccountAmountPresenter();
		this.payListener = listener;
		accountAmount = accountAmountPresenter.getAccountAmount();
		// The layout is inflated without a parent, so rootView is not added to this LinearLayout
		// here; getView returns it to the caller.
		if (AppInfoUtils.getOrientation(getContext()) == 0)
			rootView = LayoutInflater.from(context).inflate(
					ResourceIds.getLayoutId(context,
							"bdp_paycenter_view_fix_account_new"),
					null);
		else
			rootView = LayoutInflater.from(context)
					.inflate(
							ResourceIds.getLayoutId(context,
									"bdp_paycenter_view_fix_account_new"), null);
		initViews();
		// initData writes into the views bound by initViews, so it has to run second.
		initData();
	}

	private void initViews() {
		// The context used for all resource lookups comes from the ViewController, not from the
		// constructor argument; ids are resolved by name at run time through ResourceIds.
		this.context = this.viewController.getContext();

		goodsNameText = (TextView) rootView.findViewById(ResourceIds.getId(context,
				"bdp_paycenter_tv_goods_namenumber"));
		payMoneyText = (TextView) rootView.findViewById(ResourceIds.getId(context,
				"bdp_paycenter_tv_pay_money"));
		payButton=(Button)rootView.findViewById(ResourceIds.getId(context,
				"bdp_btn_pay"));
		// The pay click reads the current state each time, so the action follows whatever voucher
		// or Kudian choice was last applied.
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any open activity notice is closed before the payment starts.
				if ((ActivityNoticesView.current != null)) {
					ActivityNoticesView.dismiss();
				}
				// STATE_NONE pays the whole order through the selected channel. The three
				// full-coverage states go to dispatchPayAction with no channel. The three
				// remainder states refresh the label and then pay the rest through the channel.
				switch (accountAmount.computeState()) {
				case AccountAmount.STATE_NONE:
					cashier
							.pay(currentGroup);
					break;
				case AccountAmount.STATE_FULL:
				case AccountAmount.STATE_VOUCHER_FULL:
				case AccountAmount.STATE_KUDIAN:
					dispatchPayAction(
							accountAmount.computeState(),
							accountAmount.getSelectedVoucher(),
							accountAmount.getSelectedKudian(),
							accountAmount.getDeductAmount());
					break;
				case AccountAmount.STATE_BALANCE:
				case AccountAmount.STATE_VOUCHER_REMAIN:
				case AccountAmount.STATE_KUDIAN_REMAIN:
					// The label is refreshed first so it names the current group and the amount
					// still to pay before cashier.pay takes over.
					updatePayButtonAmountText();
					cashier
							.pay(currentGroup);
					break;
				default:
					break;
				}
			}
		});
		voucherPanel = rootView.findViewById(ResourceIds.getId(context,
				"bdp_voucher_layout"));
		// Voucher picking is not handled here; the click is passed to payListener through
		// onVoucherClick.
		voucherPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onVoucherClick();
			}
		});
		firstPayModeView = rootView.findViewById(ResourceIds.getId(context,
				"bdp_paymod_first"));

		// Selecting the row alone does not change the label, so updatePayButtonText follows to put
		// the new group's name on the button.
		firstPayModeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectFirstPayMode();
				updatePayButtonText();
			}
		});
		secondPayModeView = rootView.findViewById(ResourceIds.getId(context,
				"bdp_paymod_second"));

		secondPayModeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSecondPayMode();
				updatePayButtonText();
			}
		});
		morePayModeView = rootView.findViewById(ResourceIds.getId(context,
				"bdp_paymod_more"));

		morePayModeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the group now selected so the receiver of onMorePayChannelClick knows the
				// current choice.
				onMorePayChannelClick(currentGroup);
			}
		});

		// The first and second rows use the same child ids, so each lookup is scoped to its own
		// row view rather than to rootView.
		firstPayModeText = (TextView) firstPayModeView.findViewById(ResourceIds.getId(context,
				"bdp_tv_payment_text"));
		firstPayModeIcon = (ImageView) firstPayModeView.findViewById(ResourceIds.getId(context,
				"bdp_iv_payment_icon"));
		firstPayModeSelectIcon = (ImageView) firstPayModeView
				.findViewById(ResourceIds.getId(context,
						"bdp_iv_paymod_icon_select"));
		firstPayModeBg = firstPayModeView.findViewById(ResourceIds.getId(context,
				"bdp_rl_paymod_bg"));
		firstPayModeMarkIcon = (ImageView) firstPayModeView
				.findViewById(ResourceIds.getId(context,
						"bdp_paycenter_iv_payment_ic_mark"));
		firstPayModeOfferDesc = (TextView) firstPayModeView
				.findViewById(ResourceIds.getId(context,
						"bdp_paycenter_tv_specialofferdesc_text"));

		secondPayModeText = (TextView) secondPayModeView.findViewById(ResourceIds.getId(context,
				"bdp_tv_payment_text"));
		secondPayModeIcon = (ImageView) secondPayModeView
				.findViewById(ResourceIds.getId(context,
						"bdp_iv_payment_icon"));
		secondPayModeSelectIcon = (ImageView) secondPayModeView
				.findViewById(ResourceIds.getId(context,
						"bdp_iv_paymod_icon_select"));
		secondPayModeBg = secondPayModeView.findViewById(ResourceIds.getId(context,
				"bdp_rl_paymod_bg"));
		secondPayModeMarkIcon = (ImageView) secondPayModeView
				.findViewById(ResourceIds.getId(context,
						"bdp_paycenter_iv_payment_ic_mark"));
		secondPayModeOfferDesc = (TextView) secondPayModeView
				.findViewById(ResourceIds.getId(context,
						"bdp_paycenter_tv_specialofferdesc_text"));

		// The more row never shows a selection tick, keeps a transparent background and carries a
		// fixed text, so it always looks unselected.
		morePayModeView
				.findViewById(ResourceIds.getId(context,
						"bdp_iv_paymod_icon_select")).setVisibility(View.INVISIBLE);
		morePayModeView.findViewById(ResourceIds.getId(context,
				"bdp_rl_paymod_bg")).setBackgroundResource(
				ResourceIds.getColorId(context,
						"bdp_transparent"));

		morePayModeText = (TextView) morePayModeView.findViewById(ResourceIds.getId(context,
				"bdp_tv_payment_text"));
		morePayModeText.setText(ResourceIds.getStringId(context,
				"bdp_paycenter_recommend_pay_other_mode_select"));

		// Its background colour is switched in setPayChannelEnable to show whether the channel
		// rows are active.
		payChannelLayout = (LinearLayout) rootView
				.findViewById(ResourceIds.getId(context,
						"bdp_pay_channel_layout"));

		voucherReduceText = (TextView) rootView
				.findViewById(ResourceIds.getId(context, "bdp_voucher_reduce"));
		voucherTitleText = (TextView) rootView
				.findViewById(ResourceIds.getId(context, "bdp_voucher_title"));
	}

	/**
	 * Highlights the first row and unhighlights the second. With no second group, the second and
	 * more rows become INVISIBLE, so they still take up layout space.
	 */
	private void selectFirstPayMode() {
		// If firstGroup is null, setCurrentGroup changes nothing and currentGroup keeps its old
		// value.
		setCurrentGroup(firstGroup);

		if(firstGroup!=null)
		{
			firstPayModeSelectIcon.setVisibility(View.VISIBLE);
			firstPayModeBg.setBackgroundResource(ResourceIds.getDrawableId(context,
					"bdp_bg_pay_mod_round"));
		}

		if (secondGroup != null) {
			secondPayModeView.setVisibility(View.VISIBLE);
			morePayModeView.setVisibility(View.VISIBLE);

			secondPayModeSelectIcon.setVisibility(View.INVISIBLE);
			secondPayModeBg.setBackgroundResource(ResourceIds.getColorId(context,
					"bdp_transparent"));
		} else {
			secondPayModeView.setVisibility(View.INVISIBLE);
			morePayModeView.setVisibility(View.INVISIBLE);
		}

	}

	private void selectSecondPayMode() {
		// Does nothing when there is no second group, so the first row keeps its highlight.
		if (secondGroup != null) {
			setCurrentGroup(secondGroup);

			firstPayModeSelectIcon.setVisibility(View.INVISIBLE);
			firstPayModeBg.setBackgroundResource(ResourceIds.getDrawableId(context,
					"bdp_transparent"));

			secondPayModeSelectIcon.setVisibility(View.VISIBLE);
			secondPayModeBg.setBackgroundResource(ResourceIds.getDrawableId(context,
					"bdp_bg_pay_mod_round"));

		}
	}

	/**
	 * Removes the tick and highlight from both rows but leaves currentGroup as it was;
	 * setPayChannelEnable(false) uses this to grey out the choice.
	 */
	private void clearPayModeSelection() {
		firstPayModeSelectIcon.setVisibility(View.INVISIBLE);
		firstPayModeBg.setBackgroundResource(ResourceIds.getDrawableId(context,
				"bdp_transparent"));

		secondPayModeSelectIcon.setVisibility(View.INVISIBLE);
		secondPayModeBg.setBackgroundResource(ResourceIds.getDrawableId(context,
				"bdp_transparent"));
	}

	@Override
	public void onClick(View v) {
		// ClickUtils.canClick() throttles repeated clicks; a rejected click returns before any
		// toggle or pay action.
		if (!ClickUtils.canClick()) {
			return;
		}
		if (v == firstModeCheckArea) {
			firstModeCheckBox.toggle();
		} else if (v == secondModeCheckArea) {
			secondModeCheckBox.toggle();
			// The second and more areas toggle their own box and then forward the click to their
			// target view; the arrow icons below just replay a click on their area.
			secondModeTarget.performClick();
		} else if (v == moreModeCheckArea) {
			moreModeCheckBox.toggle();
			moreModeTarget.performClick();
		} else if (v == voucherSelectArea) {
			// The UI type goes back to MODE_NONE before the voucher selection is refreshed.
			setUIType(AccountAmount.MODE_NONE);
			refreshVoucherSelectionState();
		} else if (v == secondModeTarget) {
		} else if (v == moreModeTarget) {
		} else if (v == secondModeArrowIcon) {
			secondModeCheckArea.performClick();
		} else if (v == moreModeArrowIcon) {
			moreModeCheckArea.performClick();
		} else if (v == voucherArrowIcon) {
			voucherSelectArea.performClick();
		} else if (v == quickPayButton) {
			// Takes the same path as the full-coverage branch of the pay button: the state,
			// voucher, Kudian entry and deduct amount all come from accountAmount.
			dispatchPayAction(accountAmount.computeState(), accountAmount.getSelectedVoucher(), accountAmount.getSelectedKudian(), accountAmount.getDeductAmount());
		}
	}

	private void handleVoucherChecked(boolean isChecked) {

	}

	private void handleKudianChecked(boolean isChecked) {

	}

	@Override
	public synchronized void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	private synchronized void refreshVoucherSelectionState() {

	}

	/**
	 * Each of these helpers sets the three mode check boxes to one fixed combination. It then
	 * shows either the channel panel or the voucher area, hiding the other. channelPanel is
	 * null-checked each time.
	 */
	private void resetToNone() {
		firstModeCheckBox.setChecked(false);
		secondModeCheckBox.setChecked(false);
		moreModeCheckBox.setChecked(false);
		if (channelPanel != null) {
			channelPanel.setVisibility(View.GONE);
		}
		voucherSelectArea.setVisibility(View.GONE);
	}

	private void selectFirstOnly() {
		firstModeCheckBox.setChecked(true);
		secondModeCheckBox.setChecked(false);
		moreModeCheckBox.setChecked(false);
		if (channelPanel != null) {
			channelPanel.setVisibility(View.GONE);
		}
		voucherSelectArea.setVisibility(View.VISIBLE);
	}

	/**
	 * The WithChannel variants also refresh the pay button amount text, but only when channelPanel
	 * exists and has just been shown.
	 */
	private void selectFirstWithChannel() {
		firstModeCheckBox.setChecked(true);
		secondModeCheckBox.setChecked(false);
		moreModeCheckBox.setChecked(false);
		if (channelPanel != null) {
			channelPanel.setVisibility(View.VISIBLE);
			updatePayButtonAmountText();
		}
		voucherSelectArea.setVisibility(View.GONE);
	}

	private void selectSecondOnly() {
		firstModeCheckBox.setChecked(false);
		secondModeCheckBox.setChecked(true);
		moreModeCheckBox.setChecked(false);
		if (channelPanel != null) {
			channelPanel.setVisibility(View.GONE);
		}
		voucherSelectArea.setVisibility(View.VISIBLE);
	}

	private void selectMoreOnly() {
		firstModeCheckBox.setChecked(false);
		secondModeCheckBox.setChecked(false);
		moreModeCheckBox.setChecked(true);
		if (channelPanel != null) {
			channelPanel.setVisibility(View.GONE);
		}
		voucherSelectArea.setVisibility(View.VISIBLE);
	}

	private void selectSecondWithChannel() {
		firstModeCheckBox.setChecked(false);
		secondModeCheckBox.setChecked(true);
		moreModeCheckBox.setChecked(false);
		if (channelPanel != null) {
			channelPanel.setVisibility(View.VISIBLE);
			updatePayButtonAmountText();
		}
		voucherSelectArea.setVisibility(View.GONE);
	}

	private void selectMoreWithChannel() {
		firstModeCheckBox.setChecked(false);
		secondModeCheckBox.setChecked(false);
		moreModeCheckBox.setChecked(true);
		if (channelPanel != null) {
			channelPanel.setVisibility(View.VISIBLE);
			updatePayButtonAmountText();
		}
		voucherSelectArea.setVisibility(View.GONE);
	}

	/**
	 * Unlike the single-selection helpers, this one and selectFirstAndMore leave two boxes checked
	 * together, with the voucher area visible.
	 */
	private void selectFirstAndSecond() {
		firstModeCheckBox.setChecked(true);
		secondModeCheckBox.setChecked(true);
		moreModeCheckBox.setChecked(false);
		if (channelPanel != null) {
			channelPanel.setVisibility(View.GONE);
		}
		voucherSelectArea.setVisibility(View.VISIBLE);
	}

	private void selectFirstAndMore() {
		firstModeCheckBox.setChecked(true);
		secondModeCheckBox.setChecked(false);
		moreModeCheckBox.setChecked(true);
		if (channelPanel != null) {
			channelPanel.setVisibility(View.GONE);
		}
		voucherSelectArea.setVisibility(View.VISIBLE);
	}

	private void resetPayState() {
	}

	/**
	 * Pay state is reset first, then the mode rows, then the whole view.
	 */
	private void refreshAll() {
		resetPayState();
		refreshPayModes();
		refresh();
	}

	/**
	 * Resources are released first, then any voucher or Kudian selector still showing is
	 * dismissed; the null checks cover a selector that was never created.
	 */
	public void onDestroy() {
		releaseResources();
		if (voucherSelector != null) {
			if (voucherSelector.isShowing()) {
				voucherSelector.dismiss();
			}
		}
		if (kudianSelector != null) {
			if (kudianSelector.isShowing()) {
				kudianSelector.dismiss();
			}
		}
		refresh();
	}

	/**
	 * Same dismissal as onDestroy but without releasing anything, so the view can be shown again
	 * after resuming.
	 */
	public void onPause() {
		if (voucherSelector != null) {
			if (voucherSelector.isShowing()) {
				voucherSelector.dismiss();
			}
		}

		if (kudianSelector != null) {
			if (kudianSelector.isShowing()) {
				kudianSelector.dismiss();
			}
		}
	}

	public void onPayModeChanged(int payMode) {
	}

	public void refresh() {
	}

	private void refreshPayModes() {
	}

	public void restorePreUIType() {
		setUIType(getPreUIType());
	}

	public void onResume() {

	}

	public int getPreUIType() {
		return preUIType;
	}

	public void setPreUIType(int preUIType) {
		this.preUIType = preUIType;
	}

	private void setUIType(int uiType) {

	}

	private View lastCheckedView;
	private boolean lastCheckedState;

	// Returns true if the same button reports the same state again; otherwise remembers it.
	private boolean isSameCheckState(CompoundButton checkBox, boolean isChecked) {
		// Example: box A reports true and then true again, so the second call returns true; A then
		// reporting false returns false and stores false as the new last state.
		if (lastCheckedView == checkBox && lastCheckedState == isChecked) {
			return true;
		}
		lastCheckedView = checkBox;
		lastCheckedState = isChecked;
		return false;
	}

	public void onStart() {

	}

	public void onStop() {

	}

	public void onShow() {

	}

	public void onHide() {

	}

	public void onSelected() {

	}

	public void onDeselected() {

	}

	private void initData() {

		// The goods name and formatted pay money are set only when the order has goods info;
		// otherwise the layout's own text stays.
		if (this.cashier.hasGoodsInfo()) {
			goodsNameText.setText(this.cashier.getGoodsName());
			String moneyText = String
					.format(ResUtils
							.getString(this.context,
									"bdp_paycenter_order_list_recharge_money"),
							this.cashier.getPayMoney());
			payMoneyText.setText(moneyText);
		}
		payChannelManager = this.cashier
				.getPayChannelManager();

		payGroups = payChannelManager.getPayGroups();
		// firstGroup is assigned only for a non-empty list and secondGroup only when there are at
		// least two groups; with one group, secondGroup stays null and selectFirstPayMode hides
		// the second and more rows.
		if (payGroups != null && payGroups.size() > 0)
			firstGroup = payGroups.get(0);

		if (firstGroup != null) {
			// A non-zero mark type shows the mark icon from PayChannelIcons and the group's offer
			// description; the icon drawable is looked up by the name derived from the group code.
			if (firstGroup.getMarkType() != 0) {
				firstPayModeMarkIcon.setImageResource(PayChannelIcons.getMarkIconId(getContext(), firstGroup));
				firstPayModeMarkIcon.setVisibility(VISIBLE);
				firstPayModeOfferDesc.setText(firstGroup.getOfferDesc());
				firstPayModeOfferDesc.setVisibility(VISIBLE);
			}
			else
			{
				firstPayModeMarkIcon.setVisibility(GONE);
			}
			firstPayModeIcon.setImageResource(ResourceIds.getDrawableId(
					this.context,
					PayChannelIcons.getIconName(firstGroup.getCode())));

			firstPayModeText.setText(firstGroup.getName());
		}
		if (payGroups != null && payGroups.size() > 1)
			secondGroup = payGroups.get(1);
		if (secondGroup != null) {
			if (secondGroup.getMarkType() != 0) {
				secondPayModeMarkIcon.setImageResource(PayChannelIcons.getMarkIconId(getContext(), secondGroup));
				secondPayModeMarkIcon.setVisibility(VISIBLE);
				secondPayModeOfferDesc.setText(secondGroup.getOfferDesc());
				secondPayModeOfferDesc.setVisibility(VISIBLE);
			} else {
				secondPayModeMarkIcon.setVisibility(GONE);
				secondPayModeOfferDesc.setVisibility(GONE);
			}
			secondPayModeIcon.setImageResource(ResourceIds.getDrawableId(
					this.context,
					PayChannelIcons.getIconName(secondGroup.getCode())));
			secondPayModeText.setText(secondGroup.getName());
		}

		// Reset before counting. Example: statuses "0", "1", null and "0" give 2, because
		// TextUtils.isEmpty skips the null before equals is called.
		this.availableVoucherCount = 0;
		this.vouchers = this.accountAmount.getVoucherList();
		for (VoucherInfo voucher : this.vouchers) {
			if ((!TextUtils.isEmpty(voucher.getStatus()))
					&& (voucher.getStatus().equals("0")))
				++this.availableVoucherCount;
		}

		// The first group must be selected before the label is built, because the STATE_NONE label
		// reads currentGroup's name.
		selectFirstPayMode();

		updatePayButtonText();
	}

	private void releaseResources() {

	}

	private void clearVouchers() {

	}

	private void clearAmount() {

	}

	private void clearChannels() {
	}

	/**
	 * Builds "use" prefix + current group name + formatted amount. The amount is the shortfall for
	 * STATE_BALANCE, the order amount for STATE_VOUCHER_REMAIN and the amount left after Kudian
	 * for STATE_KUDIAN_REMAIN. Any other state leaves the button text unchanged.
	 */
	private void updatePayButtonAmountText() {
		String preString = ResUtils.getString(getContext(),
				"bdp_paycenter_string_use");
		// The state is read through the presenter on each branch test, not through the cached
		// accountAmount field.
		if (cashier.getAccountAmountPresenter().getAccountAmount().computeState() == AccountAmount.STATE_BALANCE) {
			String amountText = getContext().getString(
					ResourceIds.getStringId(getContext(),
							"bdp_paycenter_add_amount_pay"), cashier.getAccountAmountPresenter()
							.getAccountAmount().getShortfallText());
			StringBuffer payBtnText = new StringBuffer(preString)
					.append(currentGroup.getName()).append(amountText);
			payButton.setText(payBtnText.toString());
		} else if (cashier.getAccountAmountPresenter().getAccountAmount()
				.computeState() == AccountAmount.STATE_VOUCHER_REMAIN) {
			String amountText = getContext().getString(
					ResourceIds.getStringId(getContext(),
							"bdp_paycenter_add_amount_pay"),
					accountAmount.getOrderAmountText());
			StringBuffer payBtnText = new StringBuffer(preString)
					.append(currentGroup.getName()).append(amountText);
			payButton.setText(payBtnText.toString());
		} else if (cashier.getAccountAmountPresenter().getAccountAmount()
				.computeState() == AccountAmount.STATE_KUDIAN_REMAIN) {
			String amountText = getContext().getString(
					ResourceIds.getStringId(getContext(),
							"bdp_paycenter_add_amount_pay"),
					accountAmount.getRemainingAfterKudianText());
			StringBuffer payBtnText = new StringBuffer(preString)
					.append(currentGroup.getName()).append(amountText);
		    payButton.setText(payBtnText.toString());
		}
	
	}

	private void clearVoucherInfo() {
	}

	private void clearPayInfo() {
	}


	public void dispatchPayAction(int state, VoucherInfo voucherInfo,
			KudianInfo kudianInfo, long amount) {
		// Maps the state to one listener callback. Only the two partial states
		// STATE_BALANCE_VOUCHER and STATE_BALANCE_KUDIAN pass the amount along. A state not listed
		// does nothing.
		switch (state) {
		case AccountAmount.STATE_FULL:
			accountAmountPresenter.getListener().onPayOrder();
			break;
		case AccountAmount.STATE_VOUCHER_FULL:
			accountAmountPresenter.getListener().onVoucherSelected(
					voucherInfo);
			break;
		case AccountAmount.STATE_BALANCE_VOUCHER:
			accountAmountPresenter
					.getListener().onVoucherPartial(voucherInfo,
							amount);
			break;
		case AccountAmount.STATE_KUDIAN:
			accountAmountPresenter
					.getListener().onKudianSelected(kudianInfo);
			break;
		case AccountAmount.STATE_BALANCE_KUDIAN:
			accountAmountPresenter
					.getListener().onKudianPartial(kudianInfo,
							amount);
			break;
		default:
			break;
		}
	}

	public void setOnPayButtonClickListener(OnPayButtonClickListener listener) {
		this.payButtonClickListener = listener;
	}

	public View getView() {
		// initViews runs here only when rootView is null; normally the constructor has already
		// inflated and bound it.
		if (rootView == null) {
			initViews();
		}
		return rootView;
	}

	@Override
	public void onVoucherClick() {
		// The three CashierCallback methods below do nothing locally and pass their arguments
		// straight to payListener.
		payListener.onVoucherClick();
	}

	@Override
	public void onMorePayChannelClick(PayChannelGroup payChannel) {
		payListener.onMorePayChannelClick(payChannel);
	}

	@Override
	public void onVoucherChanged(VoucherInfo voucherInfo, PayChannelGroup payChannel) {
		payListener.onVoucherChanged(voucherInfo, payChannel);
	}

	public PayChannelGroup getCurrentGroup() {
		return currentGroup;
	}

	/**
	 * Groups are matched by code, not by reference. If firstGroup is null, nothing happens and
	 * currentGroup is not stored.
	 */
	public void setCurrentGroup(PayChannelGroup currentGroup) {
		if (firstGroup != null) {

			// A code equal to the first group's highlights the first row; a code equal to the
			// second group's highlights the second row.
			if (firstGroup.getCode().equals(currentGroup.getCode())) {
				firstPayModeSelectIcon.setVisibility(View.VISIBLE);
				firstPayModeBg
						.setBackgroundResource(
								ResourceIds.getDrawableId(context,
										"bdp_bg_pay_mod_round"));

				secondPayModeSelectIcon.setVisibility(View.INVISIBLE);
				secondPayModeBg.setBackgroundResource(ResourceIds.getColorId(
						context,
						"bdp_transparent"));
			} else if (secondGroup.getCode().equals(
					currentGroup.getCode())) {
				firstPayModeSelectIcon.setVisibility(View.INVISIBLE);
				firstPayModeBg.setBackgroundResource(ResourceIds.getDrawableId(
						context,
						"bdp_transparent"));

				secondPayModeSelectIcon.setVisibility(View.VISIBLE);
				secondPayModeBg
						.setBackgroundResource(
								ResourceIds.getDrawableId(context,
										"bdp_bg_pay_mod_round"));
			} else {
				// A group matching neither row, such as one picked from more channels, replaces
				// firstGroup and is drawn into the first row. Example: rows A and B, pick C, then
				// the first row shows C, the second still shows B, and A is no longer shown.
				firstGroup = currentGroup;
				if (firstGroup.getMarkType() != 0) {
					firstPayModeMarkIcon.setImageResource(PayChannelIcons.getMarkIconId(getContext(), currentGroup));
					firstPayModeMarkIcon.setVisibility(VISIBLE);
				} else {
					firstPayModeMarkIcon.setVisibility(GONE);
				}
				firstPayModeIcon.setImageResource(ResourceIds.getDrawableId(
						context,
						PayChannelIcons.getIconName(currentGroup.getCode())));

				firstPayModeText.setText(currentGroup.getName());

				firstPayModeOfferDesc.setText(currentGroup.getOfferDesc());

				firstPayModeSelectIcon.setVisibility(View.VISIBLE);
				firstPayModeBg
						.setBackgroundResource(
								ResourceIds.getDrawableId(context,
										"bdp_bg_pay_mod_round"));

				secondPayModeSelectIcon.setVisibility(View.INVISIBLE);
				secondPayModeBg.setBackgroundResource(ResourceIds.getColorId(
						context,
						"bdp_transparent"));
			}

			this.currentGroup = currentGroup;
		}
	}

	public VoucherInfo getCurrentVoucher() {
		return currentVoucher;
	}

	public void setCurrentVoucher(VoucherInfo voucher) {
		// The voucher row text and colour are set first, then the AccountAmount mode, then the
		// button label.
		this.currentVoucher = voucher;

		if (currentVoucher != null) {
			voucherReduceText
					.setText(String
							.format(ResUtils
									.getString(context,
											"bdp_paycenter_pay_voucher_reduce"),
									String.valueOf(currentVoucher.getAmount())));

			voucherTitleText.setVisibility(View.GONE);
			VoucherInfo.VoucherType type = currentVoucher.getType();
			// For a rebate voucher, rebate type 0 and type 1 get different title suffixes after
			// getValue(), while both show the same return-amount text. A rebate type other than 0
			// or 1 keeps the reduce text set just above but still shows the title view.
			if (type == VoucherInfo.VoucherType.Rebate_Voucher) {
				int returnType = currentVoucher.getRebateType();
				voucherTitleText.setVisibility(View.VISIBLE);
				voucherReduceText.setTextColor(Color.parseColor("#ff0000"));

				if (returnType == 0) {
					voucherTitleText.setText(currentVoucher
							.getValue()
							+ "元返利优惠券");
					voucherReduceText.setText("优惠券可返"
							+ currentVoucher.getAmount() + "元");
				} else if (returnType == 1) {
					voucherTitleText.setText(currentVoucher
							.getValue()
							+ "%返利优惠券");
					voucherReduceText.setText("优惠券可返"
							+ currentVoucher.getAmount() + "元");
				}
			} else if (type == VoucherInfo.VoucherType.Discount_Voucher) {
				voucherTitleText.setVisibility(View.VISIBLE);
				voucherReduceText.setTextColor(Color.parseColor("#ff0000"));
				voucherTitleText.setText(currentVoucher
						.getValue()
						+ "折优惠券");
				voucherReduceText.setText("优惠券抵扣" + currentVoucher.getAmount()
						+ "元");
			} else {
				voucherTitleText.setVisibility(View.GONE);
				voucherReduceText.setTextColor(Color.parseColor("#000000"));
			}

			// The coin voucher type selects MODE_BALANCE, any other voucher MODE_VOUCHER, and a
			// null voucher MODE_NONE below.
			if (currentVoucher.getType() == VoucherInfo.VoucherType.Baidu_coin_Voucher)
				accountAmount.setMode(AccountAmount.MODE_BALANCE);
			else {
				accountAmount.setMode(AccountAmount.MODE_VOUCHER);
			}

		} else {

			voucherTitleText.setVisibility(View.GONE);
			// With no voucher chosen, zero available vouchers gives black no-voucher text;
			// otherwise the count of status "0" vouchers is shown in red.
			if (availableVoucherCount == 0) {
				voucherReduceText.setTextColor(Color.parseColor("#000000"));
				voucherReduceText.setText("无可用优惠券");
			} else {
				voucherReduceText.setTextColor(Color.parseColor("#ff0000"));
				voucherReduceText.setText(availableVoucherCount + " 张可用");
			}
			accountAmount.setMode(AccountAmount.MODE_NONE);
		}

		// The label is rebuilt after setMode, so computeState is read with the mode just chosen.
		updatePayButtonText();
	}

	public void updatePayButtonText() {

		// Each state also decides whether the channel rows are active. STATE_NONE and the three
		// remainder states enable them; STATE_FULL, STATE_VOUCHER_FULL and STATE_KUDIAN disable
		// them. A state not listed leaves both label and rows as they were.
		switch (accountAmount.computeState()) {
		case AccountAmount.STATE_NONE:
			// Enabling runs before currentGroup's name is read; after a disabled spell it
			// reselects the first group, so the label names the highlighted row.
			setPayChannelEnable(true);
			String preString = ResUtils.getString(
					getContext(),
					"bdp_paycenter_string_use");

			String amountText = getContext().getString(
					ResourceIds.getStringId(
							getContext(),
							"bdp_paycenter_add_amount_pay"), cashier
							.getAccountAmountPresenter().getAccountAmount().getOrderAmountText());
			StringBuffer payBtnText = new StringBuffer(preString)
					.append(currentGroup.getName()).append(amountText);
			payButton.setText(payBtnText.toString());
			break;
		case AccountAmount.STATE_FULL:
			// The order is fully covered here, so the label shows the balance-card text plus the
			// order amount and names no channel.
			setPayChannelEnable(false);

			String accountBalance = ResUtils
					.getString(getContext(),
							"bdp_paycenter_baidu_balance_card");
			String balanceAmountText = getContext().getString(
					ResourceIds.getStringId(
							getContext(),
							"bdp_paycenter_add_amount_pay"), cashier
							.getAccountAmountPresenter().getAccountAmount().getOrderAmountText());

			StringBuffer balanceBtnText = new StringBuffer(accountBalance)
					.append(balanceAmountText);

			payButton.setText(balanceBtnText.toString());
			break;
		case AccountAmount.STATE_BALANCE:
		case AccountAmount.STATE_VOUCHER_REMAIN:
		case AccountAmount.STATE_KUDIAN_REMAIN:
			setPayChannelEnable(true);
			updatePayButtonAmountText();
			break;
		case AccountAmount.STATE_VOUCHER_FULL:
		case AccountAmount.STATE_KUDIAN:
			// The voucher prefix plus the order amount is used for both voucher and Kudian full
			// coverage.
			setPayChannelEnable(false);
			String voucherPreStr = ResUtils
					.getString(getContext(),
							"bdp_paycenter_string_use_voucher");

			String voucherBalance = getContext().getString(
					ResourceIds.getStringId(
							getContext(),
							"bdp_paycenter_add_amount_pay"), cashier
							.getAccountAmountPresenter().getAccountAmount().getOrderAmountText());

			StringBuffer voucherBtnText = new StringBuffer(voucherPreStr)
					.append(voucherBalance);
			payButton.setText(voucherBtnText.toString());
		default:
		}
	}

	/**
	 * White background when enabled, light grey when disabled. Disabling also clears the row
	 * highlight, and the rows' clickable flags follow the same value.
	 */
	private void setPayChannelEnable(boolean setEnable) {

		if (setEnable) {
			payChannelLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			payChannelLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
			this.clearPayModeSelection();
		}

		// Only a change from disabled to enabled selects the first group again. Example:
		// STATE_FULL disables and clears the highlight; removing the voucher then gives
		// STATE_NONE, and since payChannelEnabled was false, the first group is highlighted and
		// becomes current again.
		if (!this.payChannelEnabled && setEnable) {
			this.selectFirstPayMode();
		}
		this.payChannelEnabled = setEnable;
		this.firstPayModeView.setClickable(setEnable);
		this.secondPayModeView.setClickable(setEnable);
		this.morePayModeView.setClickable(setEnable);
	}
}
