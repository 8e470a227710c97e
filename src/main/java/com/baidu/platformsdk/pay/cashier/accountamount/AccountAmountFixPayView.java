/*
 * Shows the fixed-amount account payment panel, with check boxes for balance (bean), vouchers and
 * kudian, two drop-down selectors and a pay button. The chosen combination is kept as a mode on
 * the shared AccountAmount. The constructor wires the views and selectors, and updateAccountState
 * picks a starting mode. updateVisibility then hides unusable sources and calls applyUIType.
 * Clicks and box changes go through onClick and onCheckedChanged, which set a mode and call
 * applyUIType. applyUIType turns computeState() into box states and row visibility, informs the
 * ViewStateListener and saves the mode as preUIType.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.pay.coder.KudianInfo;
import com.baidu.platformsdk.pay.coder.VoucherInfo;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.utils.AppInfoUtils;
import com.baidu.platformsdk.utils.ClickUtils;
import com.baidu.platformsdk.utils.ResUtils;

public class AccountAmountFixPayView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Together with lastButton, this holds the last check change handled by onCheckedChanged, and
     * isSameCheckChange compares against the pair to drop a repeat.
     */
    private boolean lastChecked;
    private View lastButton;
    private VoucherSelector voucherSelector;
    private KudianSelector kudianSelector;
    /**
     * The mode saved by applyUIType after every redraw and by syncPreUIType; restoreUIType sets
     * the mode back to it.
     */
    private int preUIType;
    /** How deep onClick runs: above 0 while a click forwards to another view. */
    private int clickDepth;
    private CheckBox beanCheck;
    private CheckBox voucherCheck;
    private CheckBox kudianCheck;
    private View beanLayout;
    private View voucherLayout;
    private View kudianLayout;
    private View nonMergePayLayout;
    private Button nonMergePayButton;
    private View beanDottedLine;
    private View voucherDottedLine;
    private View kudianDottedLine;
    private TextView beanContent;
    private View voucherView;
    private TextView voucherName;
    private TextView voucherExpire;
    private View kudianView;
    private TextView kudianName;
    private TextView kudianExpire;
    private ImageView voucherDrop;
    private ImageView kudianDrop;
    private ImageView morePaymentDrop;
    /**
     * Looked up only when orientation is 0, so mergePayLayout and addAmountText stay null
     * otherwise and each use of them is null-checked.
     */
    private View mergePayLayout;
    private TextView addAmountText;
    private AccountAmount accountAmount;
    /**
     * May be null, and every use checks for that; with no listener updateAccountState chooses no
     * mode and the voucher and kudian lists never open.
     */
    public ViewStateListener listener;

    public AccountAmountFixPayView(Context context, AccountAmount accountAmount, ViewStateListener listener) {
        super(context);
        this.accountAmount = accountAmount;
        this.listener = listener;
        // Orientation 0 inflates the plain layout, and any other value inflates the _lands layout,
        // for which initViews does not look up the merge-pay views.
        if (AppInfoUtils.getOrientation(getContext()) == 0) {
            addView(LayoutInflater.from(context).inflate(
                    ResourceIds.getLayout(context, "bdp_paycenter_view_fix_account"), null),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            addView(LayoutInflater.from(context).inflate(
                    ResourceIds.getLayout(context, "bdp_paycenter_view_fix_account_lands"), null),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Order matters: initViews creates the selectors that setupSelectors fills, and
        // setupSelectors copies a selection into the account before updateState picks the starting
        // mode.
        initViews();
        setupSelectors();
        updateState();
    }

    private void initViews() {
        // 百度豆
        beanLayout = findViewById(ResourceIds.getId(getContext(), "bdp_baidu_bean_layout"));
        beanLayout.setOnClickListener(this);
        beanCheck = (CheckBox) findViewById(ResourceIds.getId(getContext(), "bdp_baidu_bean_check"));
        beanCheck.setOnCheckedChangeListener(this);
        beanContent = (TextView) findViewById(ResourceIds.getId(getContext(), "bdp_baidu_bean_content"));
        beanDottedLine = findViewById(ResourceIds.getId(getContext(), "bdp_baidu_bean_dotted_line"));

        // 酷点
        kudianLayout = findViewById(ResourceIds.getId(getContext(), "bdp_kudian_layout"));
        kudianLayout.setOnClickListener(this);
        kudianCheck = (CheckBox) findViewById(ResourceIds.getId(getContext(), "bdp_kudian_check"));
        kudianCheck.setOnCheckedChangeListener(this);
        kudianView = findViewById(ResourceIds.getId(getContext(), "bdp_kudian"));
        kudianView.setOnClickListener(this);
        kudianName = (TextView) findViewById(ResourceIds.getId(getContext(), "bdp_kudian_name"));
        kudianExpire = (TextView) findViewById(ResourceIds.getId(getContext(), "bdp_kudian_expire"));
        kudianDrop = (ImageView) findViewById(ResourceIds.getId(getContext(), "bdp_kudian_drop"));
        kudianDrop.setOnClickListener(this);
        kudianDottedLine = findViewById(ResourceIds.getId(getContext(), "bdp_kudian_dotted_line"));

        // 代金券
        voucherLayout = findViewById(ResourceIds.getId(getContext(), "bdp_voucher_layout"));
        voucherLayout.setOnClickListener(this);
        voucherCheck = (CheckBox) findViewById(ResourceIds.getId(getContext(), "bdp_voucher_check"));
        voucherCheck.setOnCheckedChangeListener(this);
        voucherView = findViewById(ResourceIds.getId(getContext(), "bdp_voucher"));
        voucherView.setOnClickListener(this);
        voucherName = (TextView) findViewById(ResourceIds.getId(getContext(), "bdp_voucher_name"));
        voucherExpire = (TextView) findViewById(ResourceIds.getId(getContext(), "bdp_voucher_expire"));
        voucherDrop = (ImageView) findViewById(ResourceIds.getId(getContext(), "bdp_voucher_drop"));
        voucherDrop.setOnClickListener(this);
        voucherDottedLine = findViewById(ResourceIds.getId(getContext(), "bdp_voucher_dotted_line"));
        if (AppInfoUtils.getOrientation(getContext()) == 0) {
            mergePayLayout = findViewById(ResourceIds.getId(getContext(), "bdp_merge_pay_layout"));
            addAmountText = (TextView) findViewById(ResourceIds.getId(getContext(), "bdp_add_amount"));
        }

        //更多支付方式支付
        nonMergePayLayout = findViewById(ResourceIds.getId(getContext(), "bdp_non_merge_pay_layout"));
        nonMergePayLayout.setOnClickListener(this);
        nonMergePayButton = (Button) findViewById(ResourceIds.getId(getContext(), "bdp_non_merge_pay"));
        nonMergePayButton.setOnClickListener(this);
        morePaymentDrop = (ImageView) findViewById(ResourceIds.getId(getContext(), "bdp_more_payment_drop"));
        morePaymentDrop.setOnClickListener(this);

        // 代金券列表
        voucherSelector = new VoucherSelector(getContext(), accountAmount.getOrderAmount());
        voucherSelector.setOnVoucherModelListener(new VoucherSelector.OnVoucherModelListener() {
            @Override
            public void onVoucherSelected(VoucherInfo model) {
                // Picking the voucher already selected (same reference) only redraws the row and
                // leaves the mode as it is.
                if (model == accountAmount.getSelectedVoucher()) {
                    refreshVoucherView(false);
                    return;
                }
                accountAmount.setSelectedVoucher(model);
                // A newly picked voucher joins the balance when the bean box is checked and this
                // voucher completes the payment; otherwise the mode becomes voucher only.
                if (beanCheck.isChecked() && accountAmount.isVoucherCompletes()) {
                    selectBeanVoucher();
                } else {
                    selectVoucherOnly();
                }
                refreshVoucherView(false);
            }
        });
        //酷点list
        kudianSelector = new KudianSelector(getContext(), accountAmount.getOrderAmount());
        kudianSelector.setOnKudianModelListener(new KudianSelector.OnKudianModelListener() {
            @Override
            public void onKudianSelected(KudianInfo model) {
                if (model == accountAmount.getSelectedKudian()) {
                    refreshKudianView(false);
                    return;
                }
                accountAmount.setSelectedKudian(model);
                // Same rule as for vouchers: kudian joins the balance only with the bean box
                // checked and a completing kudian, else kudian alone.
                if (beanCheck.isChecked() && accountAmount.isKudianCompletes()) {
                    selectBeanKudian();
                } else {
                    selectKudianOnly();
                }
                refreshKudianView(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped here; the clicks a click forwards through performClick()
        // belong to it and are not counted again.
        if (clickDepth == 0 && !ClickUtils.canClick()) {
            return;
        }
        // Counted before dispatch, so a performClick below re-enters onClick above depth 0 and
        // skips the throttle. For example, one tap on voucherDrop forwards to voucherLayout, which
        // forwards to voucherView and reaches depth 3.
        clickDepth++;

        if (v == beanLayout) {
            beanCheck.toggle();
        } else if (v == voucherLayout) {
            // The toggle fires onCheckedChanged; the forwarded voucherView click then refreshes
            // the list and turns the box back on if the toggle left it off.
            voucherCheck.toggle();
            voucherView.performClick();
        } else if (v == kudianLayout) {
            kudianCheck.toggle();
            kudianView.performClick();
        } else if (v == nonMergePayLayout) {
            // More payment methods: the account mode is cleared and the panel redrawn from it.
            setUIType(AccountAmount.MODE_NONE);
            applyUIType();
        } else if (v == voucherView) {
            // The list is refreshed and shown only when a listener exists and is not locked, yet
            // the box is forced on either way.
            if (listener != null && !listener.isLocked()) {
                voucherSelector.updateItems(accountAmount.getVoucherList());
                refreshVoucherView(true);
            }
            if (!voucherCheck.isChecked()) {
                voucherCheck.toggle();
            }
        } else if (v == kudianView) {
            if (listener != null && !listener.isLocked()) {
                kudianSelector.updateItems(accountAmount.getKudianList());
                refreshKudianView(true);
            }
            if (!kudianCheck.isChecked()) {
                kudianCheck.toggle();
            }
        } else if (v == voucherDrop) {
            voucherLayout.performClick();
        } else if (v == kudianDrop) {
            kudianLayout.performClick();
        } else if (v == morePaymentDrop) {
            nonMergePayLayout.performClick();
        } else if (v == nonMergePayButton) {
            // Only this button reports a payment to the pay listener.
            notifyPayClick();
        }
        clickDepth--;
    }

    private void refreshVoucherView(boolean showList) {
    }

    private void refreshKudianView(boolean showList) {
    }

    @Override
    public synchronized void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isSameCheckChange(buttonView, isChecked)) {
            return;
        }

        //选中
        if (isChecked) {
            // Kept so a vetoed change can be undone.
            int previousMode = accountAmount.getMode();
            if (buttonView == beanCheck) {
                // Every combination of the other two boxes lands in one of three modes. Balance
                // alone is chosen when no checked partner completes the payment; otherwise balance
                // joins the checked partner that completes it, voucher tested first. Example:
                // voucher checked, kudian unchecked and the voucher completing fails all four
                // tests here and gives MODE_BALANCE_VOUCHER.
                if ((!accountAmount.isVoucherCompletes() && !accountAmount.isKudianCompletes())
                        || (!voucherCheck.isChecked() && !kudianCheck.isChecked())
                        || (!accountAmount.isKudianCompletes() && kudianCheck.isChecked() && !voucherCheck.isChecked())
                        || (!accountAmount.isVoucherCompletes() && voucherCheck.isChecked() && !kudianCheck.isChecked())) {
                    setUIType(AccountAmount.MODE_BALANCE);
                } else if (voucherCheck.isChecked() && accountAmount.isVoucherCompletes()) {
                    setUIType(AccountAmount.MODE_BALANCE_VOUCHER);
                } else if (kudianCheck.isChecked() && accountAmount.isKudianCompletes()) {
                    setUIType(AccountAmount.MODE_BALANCE_KUDIAN);
                }
            } else if (buttonView == voucherCheck) {
                // The voucher joins the balance only when the bean box is on and the voucher
                // completes the payment; otherwise the mode is voucher alone.
                if (beanCheck.isChecked() && accountAmount.isVoucherCompletes()) {
                    if (beanCheck.isChecked() && accountAmount.isVoucherCompletes()) {
                        setUIType(AccountAmount.MODE_BALANCE_VOUCHER);
                    }
                } else {
                    setUIType(AccountAmount.MODE_VOUCHER);
                }
            } else if (buttonView == kudianCheck) {
                // Kudian joins the balance only when the bean box is on and kudian completes the
                // payment; otherwise the mode is kudian alone.
                if (accountAmount.isKudianCompletes() && beanCheck.isChecked()) {
                    if (beanCheck.isChecked() && accountAmount.isKudianCompletes()) {
                        setUIType(AccountAmount.MODE_BALANCE_KUDIAN);
                    }
                } else {
                    setUIType(AccountAmount.MODE_KUDIAN);
                }
            }
            // A refused mode is undone and the boxes are drawn again from the mode before it.
            if (listener != null && !listener.canChangeMode(accountAmount.getMode())) {
                setUIType(previousMode);
                applyUIType();
                return;
            }
            //未选中
        } else {
            if (buttonView == beanCheck) {
                // Unchecking bean makes the single remaining checked partner the mode: voucher
                // alone gives MODE_VOUCHER and kudian alone MODE_KUDIAN. With both or neither
                // still checked, the mode is kept here.
                if (!voucherCheck.isChecked() || kudianCheck.isChecked()) {
                    if (!kudianCheck.isChecked() || voucherCheck.isChecked()) {
                        //Nothing to do
                    } else {
                        setUIType(AccountAmount.MODE_KUDIAN);
                    }
                } else {
                    setUIType(AccountAmount.MODE_VOUCHER);
                }
            } else if (buttonView == voucherCheck) {
                // Dropping the voucher returns to balance only when bean is checked and kudian is
                // not; otherwise the mode is kept, and the all-off test below may clear it.
                if (beanCheck.isChecked() && !kudianCheck.isChecked()) {
                    setUIType(AccountAmount.MODE_BALANCE);
                }
            } else if (buttonView == kudianCheck) {
                if (beanCheck.isChecked() && !voucherCheck.isChecked()) {
                    setUIType(AccountAmount.MODE_BALANCE);
                }
            }
        }

        // Reached by both checked and unchecked changes (a veto returns earlier), so turning off
        // the last box ends in MODE_NONE.
        if (!beanCheck.isChecked() && !voucherCheck.isChecked() && !kudianCheck.isChecked()) {
            setUIType(AccountAmount.MODE_NONE);
        }

        if (beanCheck.isChecked() && voucherCheck.isChecked() && accountAmount.isVoucherCompletes()) {
        }
        if (beanCheck.isChecked() && kudianCheck.isChecked() && accountAmount.isKudianCompletes()) {
        }
        applyUIType();
    }

    /**
     * Draws from computeState(), not from the mode directly. Each show method sets all three
     * boxes, and setChecked fires onCheckedChanged only for boxes whose value changes.
     */
    private synchronized void applyUIType() {
        switch (accountAmount.computeState()) {
            case AccountAmount.STATE_FULL:
                showBeanOnly();
                break;
            case AccountAmount.STATE_BALANCE:
                showBeanWithMerge();
                break;
            case AccountAmount.STATE_VOUCHER_FULL:
                showVoucherOnly();
                break;
            case AccountAmount.STATE_VOUCHER_REMAIN:
                showVoucherWithMerge();
                break;
            case AccountAmount.STATE_BALANCE_VOUCHER:
                showBeanVoucher();
                break;
            case AccountAmount.STATE_KUDIAN:
                showKudianOnly();
                break;
            case AccountAmount.STATE_KUDIAN_REMAIN:
                showKudianWithMerge();
                break;
            case AccountAmount.STATE_BALANCE_KUDIAN:
                showBeanKudian();
                break;
            // Any state not listed clears all three boxes and hides both the merge and the
            // non-merge pay rows.
            default:
                showNone();
                break;
        }
        notifyStateChanged();
        // Saved after notifying, so a listener reading getPreUIType inside onStateChanged still
        // sees the mode from the previous redraw.
        setPreUIType(accountAmount.getMode());
        showAmountText();
    }

    private void showNone() {
        beanCheck.setChecked(false);
        voucherCheck.setChecked(false);
        kudianCheck.setChecked(false);
        if (mergePayLayout != null) {
            mergePayLayout.setVisibility(GONE);
        }
        nonMergePayLayout.setVisibility(GONE);
    }

    /**
     * Shows the non-merge row and hides the merge row, as showVoucherOnly, showKudianOnly,
     * showBeanVoucher and showBeanKudian also do; the three WithMerge methods do the reverse.
     */
    private void showBeanOnly() {
        beanCheck.setChecked(true);
        voucherCheck.setChecked(false);
        kudianCheck.setChecked(false);
        if (mergePayLayout != null) {
            mergePayLayout.setVisibility(GONE);
        }
        nonMergePayLayout.setVisibility(VISIBLE);
    }

    private void showBeanWithMerge() {
        beanCheck.setChecked(true);
        voucherCheck.setChecked(false);
        kudianCheck.setChecked(false);
        if (mergePayLayout != null) {
            mergePayLayout.setVisibility(VISIBLE);
            // The amount text is filled in only while the merge row exists, that is in orientation
            // 0.
            updateAddAmountText();
        }
        nonMergePayLayout.setVisibility(GONE);
    }

    private void showVoucherOnly() {
        beanCheck.setChecked(false);
        voucherCheck.setChecked(true);
        kudianCheck.setChecked(false);
        if (mergePayLayout != null) {
            mergePayLayout.setVisibility(GONE);
        }
        nonMergePayLayout.setVisibility(VISIBLE);
    }

    private void showKudianOnly() {
        beanCheck.setChecked(false);
        voucherCheck.setChecked(false);
        kudianCheck.setChecked(true);
        if (mergePayLayout != null) {
            mergePayLayout.setVisibility(GONE);
        }
        nonMergePayLayout.setVisibility(VISIBLE);
    }

    private void showVoucherWithMerge() {
        beanCheck.setChecked(false);
        voucherCheck.setChecked(true);
        kudianCheck.setChecked(false);
        if (mergePayLayout != null) {
            mergePayLayout.setVisibility(VISIBLE);
            updateAddAmountText();
        }
        nonMergePayLayout.setVisibility(GONE);
    }

    private void showKudianWithMerge() {
        beanCheck.setChecked(false);
        voucherCheck.setChecked(false);
        kudianCheck.setChecked(true);
        if (mergePayLayout != null) {
            mergePayLayout.setVisibility(VISIBLE);
            updateAddAmountText();
        }
        nonMergePayLayout.setVisibility(GONE);
    }

    private void showBeanVoucher() {
        beanCheck.setChecked(true);
        voucherCheck.setChecked(true);
        kudianCheck.setChecked(false);
        if (mergePayLayout != null) {
            mergePayLayout.setVisibility(GONE);
        }
        nonMergePayLayout.setVisibility(VISIBLE);
    }

    private void showBeanKudian() {
        beanCheck.setChecked(true);
        voucherCheck.setChecked(false);
        kudianCheck.setChecked(true);
        if (mergePayLayout != null) {
            mergePayLayout.setVisibility(GONE);
        }
        nonMergePayLayout.setVisibility(VISIBLE);
    }

    /**
     * Chooses the starting mode from which sources can be used and how their amounts compare. For
     * two or three sources, balance alone comes first if sufficient, then a single source that
     * covers the amount, then balance with a partner, then comparisons between the sources.
     */
    private void updateAccountState() {
        if (listener == null) {
            return;
        }
        if (accountAmount.getPending()) {
            accountAmount.setMode(accountAmount.getMode());
            return;
        }
        // A locked listener forces no selection even when sources exist.
        if (listener.isLocked()) {
            accountAmount.setMode(AccountAmount.MODE_NONE);
        } else if (accountAmount.canUseBalance() && !accountAmount.canUseVouchers() && !accountAmount.canUseKudian()) {
            // there is only bean.
            accountAmount.setMode(AccountAmount.MODE_BALANCE);
        } else if (!accountAmount.canUseBalance() && accountAmount.canUseVouchers() && !accountAmount.canUseKudian()) {
            // there are only vouchers.
            accountAmount.setMode(AccountAmount.MODE_VOUCHER);
        } else if (!accountAmount.canUseBalance() && !accountAmount.canUseVouchers() && accountAmount.canUseKudian()) {
            // there is only kudian.
            accountAmount.setMode(AccountAmount.MODE_KUDIAN);
        } else if (accountAmount.canUseBalance() && accountAmount.canUseVouchers() && !accountAmount.canUseKudian()) {
            // there are both bean and vouchers.
            if (accountAmount.isBalanceSufficient()) {
                accountAmount.setMode(AccountAmount.MODE_BALANCE);
            } else if (accountAmount.isVoucherCovering()) {
                accountAmount.setMode(AccountAmount.MODE_VOUCHER);
            } else {
                // When neither balance nor voucher covers alone, they are combined if possible.
                // Otherwise balance is chosen when the voucher is below it, else the voucher, with
                // voucherSelector.selectFirst() run before the mode is set.
                if (accountAmount.canBalanceWithVoucher()) {
                    accountAmount.setMode(AccountAmount.MODE_BALANCE_VOUCHER);
                } else if (accountAmount.isVoucherBelowBalance()) {
                    accountAmount.setMode(AccountAmount.MODE_BALANCE);
                } else {
                    // bean is insufficient.
                    voucherSelector.selectFirst();
                    accountAmount.setMode(AccountAmount.MODE_VOUCHER);
                }
            }
        } else if (accountAmount.canUseBalance() && !accountAmount.canUseVouchers() && accountAmount.canUseKudian()) {
            // there are both bean and kudian.
            if (accountAmount.isBalanceSufficient()) {
                //balance足够支付
                accountAmount.setMode(AccountAmount.MODE_BALANCE);
            } else if (accountAmount.isKudianCovering()) {
                accountAmount.setMode(AccountAmount.MODE_KUDIAN);
            } else {
                // The same fallback with kudian in place of the voucher, using
                // kudianSelector.selectFirst() before MODE_KUDIAN.
                if (accountAmount.canBalanceWithKudian()) {
                    accountAmount.setMode(AccountAmount.MODE_BALANCE_KUDIAN);
                } else if (accountAmount.isKudianBelowBalance()) {
                    accountAmount.setMode(AccountAmount.MODE_BALANCE);
                } else {
                    // bean is insufficient.
                    kudianSelector.selectFirst();
                    accountAmount.setMode(AccountAmount.MODE_KUDIAN);
                }
            }
        } else if (!accountAmount.canUseBalance() && accountAmount.canUseVouchers() && accountAmount.canUseKudian()) {
            // there are both kudian and vouchers.
            if (accountAmount.isKudianCovering()) {
                accountAmount.setMode(AccountAmount.MODE_KUDIAN);
            } else if (accountAmount.isVoucherCovering()) {
                accountAmount.setMode(AccountAmount.MODE_VOUCHER);
            } else {
                if (accountAmount.isVoucherAboveKudian()) {
                    // set to default.
                    voucherSelector.selectFirst();
                    accountAmount.setMode(AccountAmount.MODE_VOUCHER);
                } else {
                    kudianSelector.selectFirst();
                    accountAmount.setMode(AccountAmount.MODE_KUDIAN);
                }
            }
        } else if (accountAmount.canUseBalance() && accountAmount.canUseVouchers() && accountAmount.canUseKudian()) {
            // there are both bean, kudian and vouchers.
            if (accountAmount.isBalanceSufficient()) {
                accountAmount.setMode(AccountAmount.MODE_BALANCE);
            } else if (accountAmount.isKudianCovering()) {
                accountAmount.setMode(AccountAmount.MODE_KUDIAN);
            } else if (accountAmount.isVoucherCovering()) {
                accountAmount.setMode(AccountAmount.MODE_VOUCHER);
            } else {
                if (accountAmount.canBalanceWithKudian()) {
                    accountAmount.setMode(AccountAmount.MODE_BALANCE_KUDIAN);
                } else if (accountAmount.canBalanceWithVoucher()) {
                    accountAmount.setMode(AccountAmount.MODE_BALANCE_VOUCHER);
                } else {
                    // When nothing combines: balance if both partners are below it; kudian if it
                    // is not below balance and the voucher is not above it; voucher if it is not
                    // below balance and is above kudian; balance otherwise. Example: kudian not
                    // below balance and voucher above kudian skips the kudian branch and, if the
                    // voucher is not below balance, starts on the voucher.
                    if (accountAmount.isKudianBelowBalance() && accountAmount.isVoucherBelowBalance()) {
                        accountAmount.setMode(AccountAmount.MODE_BALANCE);
                    } else if (!accountAmount.isKudianBelowBalance() && !accountAmount.isVoucherAboveKudian()) {
                        kudianSelector.selectFirst();
                        accountAmount.setMode(AccountAmount.MODE_KUDIAN);
                    } else if (!accountAmount.isVoucherBelowBalance() && accountAmount.isVoucherAboveKudian()) {
                        // set to default.
                        voucherSelector.selectFirst();
                        accountAmount.setMode(AccountAmount.MODE_VOUCHER);
                    } else {
                        accountAmount.setMode(AccountAmount.MODE_BALANCE);
                    }
                }
            }
        } else {
            // No source can be used.
            accountAmount.setMode(AccountAmount.MODE_NONE);
        }
        // Marks the mode as chosen, so the pending check above keeps it on later calls; a call
        // that returned early for a missing listener never gets here.
        accountAmount.setPending(true);
    }

    private void updateState() {
        // Called only from the constructor: it picks the mode, records it as preUIType, then shows
        // usable rows and draws the boxes, since updateVisibility ends in applyUIType.
        updateAccountState();
        syncPreUIType();
        updateVisibility();
    }

    /**
     * Dismisses any open list because the items may have changed, and rebinds both selectors.
     */
    public void refresh() {
        refreshSelectors();
        if (voucherSelector != null && voucherSelector.isShowing()) {
            voucherSelector.dismiss();
        }
        if (kudianSelector != null && kudianSelector.isShowing()) {
            kudianSelector.dismiss();
        }
        // This also redraws from the current mode, because updateVisibility ends in applyUIType.
        updateVisibility();
    }

    public void dismissPopups() {
        if (voucherSelector != null && voucherSelector.isShowing()) {
            voucherSelector.dismiss();
        }
        if (kudianSelector != null && kudianSelector.isShowing()) {
            kudianSelector.dismiss();
        }
    }

    /**
     * Repositions an open selector popup against its row. Only the id compared below is handled,
     * and when both popups are open only the voucher one is moved.
     */
    public void onDisplayChanged(int displayId) {
        if (displayId != 9999) {
            return;
        }

        if (accountAmount.canUseVouchers() && voucherSelector != null && voucherSelector.isShowing()) {
            voucherSelector.updatePopupWindow(voucherView);
        } else if (accountAmount.canUseKudian() && kudianSelector != null && kudianSelector.isShowing()) {
            kudianSelector.updatePopupWindow(kudianView);
        }
    }

    /**
     * Each source row is shown exactly when its source can be used. In orientation 0, the bean
     * line appears only when balance is paired with another source, and the kudian line only when
     * kudian and vouchers both show; voucherDottedLine is not touched there. In other orientations
     * each line follows its own source. The method ends with applyUIType so the boxes match the
     * mode.
     */
    public void updateVisibility() {
        if (accountAmount.canUseBalance()) {
            beanLayout.setVisibility(VISIBLE);
        } else {
            beanLayout.setVisibility(GONE);
        }

        if (accountAmount.canUseVouchers()) {
            voucherLayout.setVisibility(VISIBLE);
        } else {
            voucherLayout.setVisibility(GONE);
        }

        if (accountAmount.canUseKudian()) {
            kudianLayout.setVisibility(VISIBLE);
        } else {
            kudianLayout.setVisibility(GONE);
        }

        if (AppInfoUtils.getOrientation(getContext()) == 0) {
            if ((accountAmount.canUseBalance() && accountAmount.canUseVouchers()) || (accountAmount.canUseBalance() && accountAmount.canUseKudian())) {
                beanDottedLine.setVisibility(VISIBLE);
            } else {
                beanDottedLine.setVisibility(GONE);
            }

            if (accountAmount.canUseKudian() && accountAmount.canUseVouchers()) {
                kudianDottedLine.setVisibility(VISIBLE);
            } else {
                kudianDottedLine.setVisibility(GONE);
            }
        } else {
            if (accountAmount.canUseBalance()) {
                beanDottedLine.setVisibility(VISIBLE);
            } else {
                beanDottedLine.setVisibility(GONE);
            }
            if (accountAmount.canUseVouchers()) {
                voucherDottedLine.setVisibility(VISIBLE);
            } else {
                voucherDottedLine.setVisibility(GONE);
            }
            if (accountAmount.canUseKudian()) {
                kudianDottedLine.setVisibility(VISIBLE);
            } else {
                kudianDottedLine.setVisibility(GONE);
            }
        }

        applyUIType();
    }

    private void syncPreUIType() {
        setPreUIType(accountAmount.getMode());
    }

    public void restoreUIType() {
        // Puts back the mode saved at the last redraw without redrawing; the boxes match it only
        // after a redraw such as updateMode(getPreUIType()).
        setUIType(getPreUIType());
    }

    public void notifyStateChanged() {
        if (listener != null) {
            // Sends computeState(), not the mode; applyUIType calls this after every redraw.
            listener.onStateChanged(accountAmount.computeState());
        }
    }

    //保存前一个模式
    public int getPreUIType() {
        return preUIType;
    }

    public void setPreUIType(int uiType) {
        preUIType = uiType;
    }

    /**
     * Sets the mode (see setUIType) and redraws the boxes from it.
     */
    public void updateMode(int uiType) {
        setUIType(uiType);
        applyUIType();
    }

    //设置当前UI模式：0 其他，1 余额，2 代金券，3 余额加代金券，4 酷点，5 余额加酷点
    private void setUIType(int uiType) {
        // Only stores the mode on the account; nothing is redrawn until applyUIType runs.
        accountAmount.setMode(uiType);
    }

    //判断多次相同事件
    private boolean isSameCheckChange(CompoundButton buttonView, boolean isChecked) {
        // Only the immediately previous handled change counts. Bean on followed by bean on drops
        // the second, but bean on, voucher on, bean on handles all three. The pair is updated only
        // when a change is not dropped.
        if (lastButton == buttonView && lastChecked == isChecked) {
            return true;
        }
        lastButton = buttonView;
        lastChecked = isChecked;
        return false;
    }

    //仅余额
    public void selectBeanOnly() {
        accountAmount.setMode(AccountAmount.MODE_BALANCE);
        applyUIType();
    }

    //代金券支付
    public void selectVoucherOnly() {
        accountAmount.setMode(AccountAmount.MODE_VOUCHER);
        applyUIType();
    }

    //酷点支付
    public void selectKudianOnly() {
        accountAmount.setMode(AccountAmount.MODE_KUDIAN);
        applyUIType();
    }

    //无支付方式可以单独支付
    public void selectNone() {
        accountAmount.setMode(AccountAmount.MODE_NONE);
        applyUIType();
    }

    //余额加代金券支付
    public void selectBeanVoucher() {
        accountAmount.setMode(AccountAmount.MODE_BALANCE_VOUCHER);
        applyUIType();
    }

    //bean and kudian
    public void selectBeanKudian() {
        accountAmount.setMode(AccountAmount.MODE_BALANCE_KUDIAN);
        applyUIType();
    }

    /**
     * Runs once from the constructor. It fills each usable selector with its list and threshold
     * and copies the selection into the account when the account has none. Then it binds the
     * selector to its row; refreshSelectors repeats only the binding.
     */
    private void setupSelectors() {
        if (accountAmount.canUseVouchers()) {
            initVoucherSelector();
            refreshVoucherSelector();
        }
        if (accountAmount.canUseKudian()) {
            initKudianSelector();
            refreshKudianSelector();
        }
        updateAddAmountText();
    }

    private void refreshSelectors() {
        if (accountAmount.canUseVouchers()) {
            refreshVoucherSelector();
        }
        if (accountAmount.canUseKudian()) {
            refreshKudianSelector();
        }
        updateAddAmountText();
    }

    private void refreshVoucherSelector() {
        // Here the account is the source of the selection; initVoucherSelector copies the other
        // way only when the account has none.
        voucherSelector.setSelected(accountAmount.getSelectedVoucher());
        voucherSelector.bind(voucherLayout, voucherName, voucherExpire);
    }

    private void refreshKudianSelector() {
        kudianSelector.setSelected(accountAmount.getSelectedKudian());
        kudianSelector.bind(kudianLayout, kudianName, kudianExpire);
    }

    private void showAmountText() {
        // Skipped when balance is unusable, which leaves whatever text the bean row already has.
        // The highlight span runs from character 3 to the end of the formatted text.
        if (accountAmount.canUseBalance()) {
            String text = String.format(ResUtils.getString(getContext(), "bdp_paycenter_pay_amount"),
                    accountAmount.getDeductAmountText());
            PayDialogUtils.setSpannedText(beanContent, text, 0xFFF50669, 3, text.length());
        }
    }

    private void updateAddAmountText() {
        if (addAmountText != null) {
            // Only the balance, voucher-remain and kudian-remain states write text, and any other
            // state leaves the previous text. The highlight starts after the full-width colon; if
            // the text has none, indexOf gives -1 and the whole text is highlighted.
            if (accountAmount.computeState() == AccountAmount.STATE_BALANCE) {
                String text = getContext().getString(
                        ResourceIds.getStringId(getContext(), "bdp_paycenter_add_amount_pay"),
                        accountAmount.getShortfallText());
                PayDialogUtils.setSpannedText(addAmountText, text, 0xFFF3045E,
                        text.indexOf("：") + 1, text.length(), 1f);
            } else if (accountAmount.computeState() == AccountAmount.STATE_VOUCHER_REMAIN) {
                String text = getContext().getString(
                        ResourceIds.getStringId(getContext(), "bdp_paycenter_add_amount_pay"),
                        accountAmount.getRemainingAfterVoucherText());
                PayDialogUtils.setSpannedText(addAmountText, text, 0xFFF3045E,
                        text.indexOf("：") + 1, text.length(), 1f);
            } else if (accountAmount.computeState() == AccountAmount.STATE_KUDIAN_REMAIN) {
                String text = getContext().getString(
                        ResourceIds.getStringId(getContext(), "bdp_paycenter_add_amount_pay"),
                        accountAmount.getRemainingAfterKudianText());
                PayDialogUtils.setSpannedText(addAmountText, text, 0xFFF3045E,
                        text.indexOf("：") + 1, text.length(), 1f);
            }
        }
    }

    /**
     * 初始化VoucherSelector，设置初始值
     */
    private void initVoucherSelector() {
        // Vouchers are measured against getRemainingDue(), while initKudianSelector measures
        // kudian against getAmountOwed().
        voucherSelector.setItemsWithThreshold(accountAmount.getVoucherList(), accountAmount.getRemainingDue());
        // An existing selection on the account is kept; only a null one is replaced with the
        // selector's pick.
        if (accountAmount.getSelectedVoucher() == null) {
            accountAmount.setSelectedVoucher(voucherSelector.getSelected());
        }
    }

    private void initKudianSelector() {
        kudianSelector.setItemsWithThreshold(accountAmount.getKudianList(), accountAmount.getAmountOwed());
        if (accountAmount.getSelectedKudian() == null) {
            accountAmount.setSelectedKudian(kudianSelector.getSelected());
        }
    }

    private void notifyPayClick() {
        // Does nothing without a pay listener; the amount passed is getDeductAmount() at the
        // moment of the click.
        if (payButtonListener != null) {
            payButtonListener.onPayClick(accountAmount.computeState(), accountAmount.getSelectedVoucher(),
                    accountAmount.getSelectedKudian(), accountAmount.getDeductAmount());
        }
    }

    /**
     * onStateChanged runs after each redraw with computeState(). isLocked gates opening the lists
     * and forces no selection at start. canChangeMode receives the mode just set by a check, and
     * returning false undoes that change.
     */
    public interface ViewStateListener {
        void onStateChanged(int state);

        boolean isLocked();

        boolean canChangeMode(int state);
    }

    public OnPayButtonClickListener payButtonListener;

    public void setOnPayButtonClickListener(OnPayButtonClickListener l) {
        payButtonListener = l;
    }

    /**
     * Called only from the non-merge pay button.
     */
    public interface OnPayButtonClickListener {
        void onPayClick(int state, VoucherInfo voucherModel, KudianInfo kudianModel, long amount);
    }
}
