/*
 * Lets the user pick one VoucherInfo from a popup list anchored to a view, and writes the chosen
 * voucher's amount and expiry into two bound text views. The expected order is
 * setItemsWithThreshold, then bind, then updateItems to open the popup, because showPopup reads
 * the anchor's width and screen position. The adapter, the text views and the dismiss callback all
 * share the selected field, which getSelected fills lazily with the first voucher. A row tap
 * stores the voucher, refreshes the texts and closes the popup, and every close reports the
 * current voucher to the listener.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.pay.coder.VoucherInfo;
import com.baidu.platformsdk.pay.model.PayAmounts;
import com.baidu.platformsdk.utils.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherSelector {

    private Context context;
    private PopupWindow popupWindow;
    private ListView listView;

    /**
     * Payment amount given at construction, used only to derive threshold.
     */
    private long amount;
    /**
     * Chosen in setItemsWithThreshold; chooseSelected checks its sign, but either branch returns
     * the first voucher.
     */
    private long threshold;

    private OnVoucherModelListener listener;

    private VoucherAdapter adapter;

    /**
     * Owned copy that the adapter reads directly; incoming lists are copied with clear and addAll
     * rather than kept.
     */
    private List<VoucherInfo> items = new ArrayList<>();
    /**
     * Shared choice read by the adapter, updateText and the dismiss listener; null until first
     * set.
     */
    private VoucherInfo selected;
    private View anchorView;
    private TextView amountView;
    private TextView expireView;
    /**
     * Ensures the PopupWindow and its listener are created a single time.
     */
    private boolean popupCreated;

    public VoucherSelector(Context context, long amount) {
        this.context = context;
        this.amount = amount;
        // The list and adapter exist from construction, before any vouchers are stored.
        initList();
    }

    /**
     * Call only once a voucher is selected or can be chosen: updateText shows it at once.
     */
    public void bind(View anchorView, TextView amountView, TextView expireView) {
        this.anchorView = anchorView;
        this.amountView = amountView;
        this.expireView = expireView;
        updateText();
        // Re-anchors and resizes a popup that already exists to the new anchor's width.
        if (popupWindow != null) {
            popupWindow.update(anchorView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setItemsWithThreshold(List<VoucherInfo> items, long threshold) {
        // Null or empty input keeps the previous vouchers and threshold.
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        // Example: with amount 1000, a first voucher that converts to 1200 gives threshold 1000,
        // and one that converts to 800 keeps the passed threshold.
        if (PayAmounts.toLongAmount(firstItem().getAmount()) >= amount) {
            this.threshold = amount;
        } else {
            this.threshold = threshold;
        }
    }

    public void updateItems(List<VoucherInfo> items) {
        // Returns early while no vouchers are stored; otherwise it swaps in the new list, shows
        // the popup and scrolls to the choice.
        if (this.items == null || this.items.isEmpty()) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        showPopup();
        setListSelection(selected);
    }

    public boolean isShowing() {
        // Reports false before the popup has ever been built.
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    public void updatePopupWindow(final View anchor) {
        // Acts only on a visible popup, posting an update that runs 300 ms later with the anchor's
        // width at that time.
        if (popupWindow != null && popupWindow.isShowing()) {
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.update(anchor, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }, 300);
        }
    }

    public void dismiss() {
        // Needs the popup to exist, which happens on the first showPopup; dismissing fires the
        // dismiss listener.
        popupWindow.dismiss();
    }

    public VoucherInfo getSelected() {
        // The first call picks the default; later calls return the stored choice until setSelected
        // or a tap changes it.
        if (selected == null) {
            this.selected = chooseSelected();
        }
        return this.selected;
    }

    private VoucherInfo chooseSelected() {
        VoucherInfo selected = null;
        if (this.items != null && !this.items.isEmpty()) {
            // A non-positive threshold takes items.get(0). pickFirst also returns items.get(0), so
            // the result is the head of the list either way.
            if (this.threshold <= 0) {
                selected = items.get(0);
            } else {
                selected = pickFirst(this.items);
                if (selected == null) {
                    selected = firstItem();
                }
            }
        }

        return selected;
    }

    private VoucherInfo pickFirst(List<VoucherInfo> items) {
        // Returns the head of the list without examining any voucher.
        return items.get(0);
    }

    private VoucherInfo firstItem() {
        return this.items.get(0);
    }

    public void setSelected(VoucherInfo selected) {
        // Changes the choice without touching the bound texts or the list rows.
        this.selected = selected;
    }

    public void selectFirst() {
        // Moves the list to the first voucher without changing selected.
        setListSelection(firstItem());
    }

    private void setListSelection(VoucherInfo selected) {
        // indexOf uses equals and gives -1 for a voucher that is not in the list.
        int idx = this.items.indexOf(selected);
        this.listView.setSelection(idx);
    }

    private void showPopup() {
        // The popup width is taken from the anchor once, at creation; later shows reuse the same
        // window.
        if (!popupCreated) {
            popupWindow = new PopupWindow(listView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            // With outside touch and a background set, tapping outside closes the popup and runs
            // the dismiss listener.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "bdp_bg_gray_f5f5f5")));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        // Fires on every close, including an outside tap, so the same voucher may
                        // be reported again.
                        listener.onVoucherSelected(selected);
                    }
                }
            });
            popupCreated = true;
        }

        if (Build.VERSION.SDK_INT < 24) {
            // On API levels below 24, the popup is shown as a drop-down moved up by 56 dp.
            popupWindow.showAsDropDown(anchorView, 0, -AppInfoUtils.dipToPx(context, 56.0f));
        } else {
            // API 24 and later: place the popup at the anchor's on-screen position
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1]);
        }
    }

    private void initList() {
        listView = new ListView(context);
        // Orientation 0 and all other values get different divider drawables; the latter also sets
        // a 3 dp divider height and software rendering.
        int orientation = AppInfoUtils.getOrientation(context);
        if (orientation == 0) { // 竖屏
            listView.setDivider(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "bdp_horizontal_line")));
        } else { // 横屏
            listView.setDividerHeight(AppInfoUtils.dipToPx(context, 3.0f));
            listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            listView.setDivider(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "bdp_paycenter_view_dotted_line2")));
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Guards against a tap while no vouchers are stored.
                if (items == null || items.isEmpty()) {
                    return;
                }

                // Setting the choice first lets updateText and the dismiss listener both see the
                // tapped voucher.
                selected = items.get(position);
                updateText();
                popupWindow.dismiss();
            }
        });
        adapter = new VoucherAdapter();
        listView.setAdapter(adapter);
    }

    private void updateText() {
        // getSelected fills an unset choice with the default before the texts are built.
        selected = getSelected();
        String amountDesc;
        // Balance_Voucher uses the balance string; other types use the plain voucher string, both
        // formatted with the amount.
        if (selected.getVoucherType() == VoucherInfo.VoucherType.Balance_Voucher) {
            amountDesc = context.getString(ResourceIds.getStringId(context, "bdp_paycenter_use_balance_voucher"), selected.getAmount());
        } else {
            amountDesc = context.getString(ResourceIds.getStringId(context, "bdp_paycenter_use_voucher"), selected.getAmount());
        }
        String expDesc = context.getString(ResourceIds.getStringId(context, "bdp_paycenter_voucher_expire"), selected.getExpireTime());
        // The expiry text is shown only when the expire time is non-empty; otherwise the view is
        // cleared.
        if (!TextUtils.isEmpty(selected.getExpireTime())) {
            amountView.setText(amountDesc);
            expireView.setText(expDesc);
        } else {
            amountView.setText(amountDesc);
            expireView.setText("");
        }
    }

    /**
     * Reads the outer items list live, so its row count follows every clear and addAll.
     */
    private class VoucherAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return itemAt(position);
        }

        @Override
        public int getCount() {
            return VoucherSelector.this.items.size();
        }

        public VoucherInfo itemAt(int position) {
            return VoucherSelector.this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemV = null;
            VoucherItemHolder holder;
            if (convertView == null) {
                // Orientation value 1 inflates the _lands row layout. New rows cache their child
                // views in a holder tag, and recycled rows reuse it.
                if (AppInfoUtils.getOrientation(context) == 1) {
                    itemV = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_view_voucher_item_lands"), null);
                } else {
                    itemV = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_view_voucher_item"), null);
                }

                holder = new VoucherItemHolder();
                holder.nameView = (TextView) itemV.findViewById(ResourceIds.getViewId(context, "bdp_pay_voucher_name"));
                holder.expireView = (TextView) itemV.findViewById(ResourceIds.getViewId(context, "bdp_pay_voucher_expire"));

                holder.checkBox = (CheckBox) itemV.findViewById(ResourceIds.getViewId(context, "bdp_voucher_check"));
                itemV.setTag(holder);
            } else {
                itemV = convertView;
                holder = (VoucherItemHolder) itemV.getTag();
            }

            VoucherInfo voucher = items.get(position);
            if (voucher.getVoucherType() == VoucherInfo.VoucherType.Balance_Voucher) {
                holder.nameView.setText(context.getString(ResourceIds.getStringId(context, "bdp_paycenter_use_balance_voucher"), voucher.getAmount()));
            } else {
                holder.nameView.setText(context.getString(ResourceIds.getStringId(context, "bdp_paycenter_use_voucher"), voucher.getAmount()));
            }
            if (!TextUtils.isEmpty(voucher.getExpireTime())) {
                holder.expireView.setText(context.getString(ResourceIds.getStringId(context, "bdp_paycenter_voucher_expire"), voucher.getExpireTime()));
            } else {
                holder.expireView.setText("");
            }
            // Reference comparison with getSelected marks only the chosen voucher's box.
            if (voucher == getSelected()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            return itemV;
        }
    }

    private class VoucherItemHolder {
        TextView nameView;
        TextView expireView;
        CheckBox checkBox;
    }

    public void setOnVoucherModelListener(OnVoucherModelListener listener) {
        this.listener = listener;
    }

    /**
     * Called from the popup's dismiss listener with the current voucher.
     */
    public interface OnVoucherModelListener {
        public void onVoucherSelected(VoucherInfo info);
    }
}
