/*
 * Shows a popup list of KudianInfo entries anchored to a view, and keeps the chosen entry in the
 * selected field, which getSelected fills lazily with the first entry. Callers fill the list with
 * setItemsWithThreshold, bind the anchor and two text views, then open the popup through
 * updateItems. The anchor must be bound before the popup is first shown, because showPopup sizes
 * and places the popup from it. Tapping a row stores the entry, rewrites the bound texts and
 * dismisses the popup, and each dismissal reports the current choice to the registered listener.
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
import com.baidu.platformsdk.pay.coder.KudianInfo;
import com.baidu.platformsdk.pay.model.PayAmounts;
import com.baidu.platformsdk.utils.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class KudianSelector {

    private Context context;
    private PopupWindow popupWindow;
    private ListView listView;

    /**
     * Payment amount fixed at construction; setItemsWithThreshold compares the first entry against
     * it.
     */
    private long amount;
    /**
     * Set only by setItemsWithThreshold and read by chooseSelected, where both branches end with
     * the first entry.
     */
    private long threshold;

    private OnKudianModelListener listener;

    private KudianAdapter adapter;

    /**
     * List owned by this selector, which the adapter reads directly. Callers' lists are copied in
     * with clear and addAll, so the caller's list object itself is not kept.
     */
    private List<KudianInfo> items = new ArrayList<>();
    /**
     * Current choice: null until getSelected, setSelected or a row tap sets it. The dismiss
     * listener reports this value.
     */
    private KudianInfo selected;
    private View anchorView;
    private TextView amountView;
    private TextView expireView;
    /**
     * Makes showPopup build the PopupWindow and its dismiss listener only on the first show.
     */
    private boolean popupCreated;

    public KudianSelector(Context context, long amount) {
        this.context = context;
        this.amount = amount;
        // The ListView and adapter are built before any items exist, so the adapter starts with
        // zero rows.
        initList();
    }

    /**
     * Call only once at least one entry is selected or can be chosen: updateText shows it at once.
     */
    public void bind(View anchorView, TextView amountView, TextView expireView) {
        this.anchorView = anchorView;
        this.amountView = amountView;
        this.expireView = expireView;
        updateText();
        // A popup that already exists is re-anchored and resized to the new anchor's current
        // width, with WRAP_CONTENT height.
        if (popupWindow != null) {
            popupWindow.update(anchorView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setItemsWithThreshold(List<KudianInfo> items, long threshold) {
        // Null or empty input leaves both the stored entries and the old threshold unchanged.
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        // Example: with amount 500, a first entry that converts to 600 sets the threshold to 500,
        // while one that converts to 300 keeps the passed threshold.
        if (PayAmounts.toLongAmount(firstItem().getAmount()) >= amount) {
            this.threshold = amount;
        } else {
            this.threshold = threshold;
        }
    }

    public void updateItems(List<KudianInfo> items) {
        // Does nothing until setItemsWithThreshold has stored at least one entry; after that, the
        // new entries replace the old ones and the popup is shown.
        if (this.items == null || this.items.isEmpty()) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        showPopup();
        // Scrolls the list to the current choice, found by its position in the refreshed list.
        setListSelection(selected);
    }

    public boolean isShowing() {
        // False when the popup has never been created.
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    public void updatePopupWindow(final View anchor) {
        // Only a popup already on screen is updated. The update is posted to run 300 ms later and
        // uses the anchor's width at that moment.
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
        // The popup is created on the first showPopup, so this needs the popup to have been shown
        // once. Dismissing fires the dismiss listener.
        popupWindow.dismiss();
    }

    public KudianInfo getSelected() {
        // The default is filled in the first time it is asked for and kept until setSelected or a
        // row tap replaces it. It stays null while the list is empty.
        if (selected == null) {
            this.selected = chooseSelected();
        }
        return this.selected;
    }

    private KudianInfo chooseSelected() {
        KudianInfo selected = null;
        if (this.items != null && !this.items.isEmpty()) {
            // With no positive threshold the first entry is taken. Otherwise pickFirst also
            // returns items.get(0), so either branch yields the head of the list.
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

    private KudianInfo pickFirst(List<KudianInfo> items) {
        // Takes the head of the given list with no filtering.
        return items.get(0);
    }

    private KudianInfo firstItem() {
        return this.items.get(0);
    }

    public void setSelected(KudianInfo selected) {
        // Replaces the choice without refreshing the bound texts or the list rows.
        this.selected = selected;
    }

    public void selectFirst() {
        // Scrolls the list to the first entry; the selected field is left as it is.
        setListSelection(firstItem());
    }

    private void setListSelection(KudianInfo selected) {
        // indexOf compares with equals and gives -1 when the entry is not in the list.
        int idx = this.items.indexOf(selected);
        this.listView.setSelection(idx);
    }

    private void showPopup() {
        // Built once, sized to the anchor's width at that moment, and reused for every later show.
        if (!popupCreated) {
            popupWindow = new PopupWindow(listView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touch plus a background drawable let a tap outside the popup close it, which
            // also fires the dismiss listener.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "bdp_bg_gray_f5f5f5")));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        // Runs on every dismissal, whether from a row tap, dismiss() or an outside
                        // touch, so the listener can receive an unchanged entry.
                        listener.onKudianSelected(selected);
                    }
                }
            });
            popupCreated = true;
        }

        if (Build.VERSION.SDK_INT < 24) {
            // Before API 24, the popup drops below the anchor and is shifted up by 56 dp.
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
        // Each orientation gets its own divider drawable. The branch for non-zero orientation also
        // sets a 3 dp divider height and software rendering.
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
                // Ignores a tap that arrives while there are no entries.
                if (items == null || items.isEmpty()) {
                    return;
                }

                // The choice is stored before updateText and dismiss, so both the texts and the
                // dismiss listener see the tapped entry.
                selected = items.get(position);
                updateText();
                popupWindow.dismiss();
            }
        });
        adapter = new KudianAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * With nothing selected yet, the default entry is chosen first.
     */
    private void updateText() {
        selected = getSelected();
        String amountDesc;
        // Balance_Kudian entries use the balance string and all others the plain one, each
        // formatted with the entry's amount.
        if (selected.getKind() == KudianInfo.KudianType.Balance_Kudian) {
            amountDesc = context.getString(ResourceIds.getStringId(context, "bdp_paycenter_use_balance_kudian"), selected.getAmount());
        } else {
            amountDesc = context.getString(ResourceIds.getStringId(context, "bdp_paycenter_use_kudian"), selected.getAmount());
        }
        // The expiry text is formatted even when the description is empty, but it is shown only
        // for a non-empty description; otherwise the expiry view is cleared.
        String expDesc = context.getString(ResourceIds.getStringId(context, "bdp_paycenter_voucher_expire"), selected.getDescription());
        if (!TextUtils.isEmpty(selected.getDescription())) {
            amountView.setText(amountDesc);
            expireView.setText(expDesc);
        } else {
            amountView.setText(amountDesc);
            expireView.setText("");
        }
    }

    /**
     * Has no list of its own: row count and contents follow the outer items list as it changes.
     */
    private class KudianAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return itemAt(position);
        }

        @Override
        public int getCount() {
            return KudianSelector.this.items.size();
        }

        public KudianInfo itemAt(int position) {
            return KudianSelector.this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemV = null;
            KudianItemHolder holder;
            if (convertView == null) {
                // New rows are inflated by orientation, with value 1 choosing the _lands layout,
                // and their child views are cached in a holder tag that recycled rows reuse.
                if (AppInfoUtils.getOrientation(context) == 1) {
                    itemV = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_view_voucher_item_lands"), null);
                } else {
                    itemV = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_view_voucher_item"), null);
                }

                holder = new KudianItemHolder();
                holder.nameView = (TextView) itemV.findViewById(ResourceIds.getViewId(context, "bdp_pay_voucher_name"));
                holder.expireView = (TextView) itemV.findViewById(ResourceIds.getViewId(context, "bdp_pay_voucher_expire"));

                holder.checkBox = (CheckBox) itemV.findViewById(ResourceIds.getViewId(context, "bdp_voucher_check"));
                itemV.setTag(holder);
            } else {
                itemV = convertView;
                holder = (KudianItemHolder) itemV.getTag();
            }

            KudianInfo kudian = items.get(position);
            if (kudian.getKind() == KudianInfo.KudianType.Balance_Kudian) {
                holder.nameView.setText(context.getString(ResourceIds.getStringId(context, "bdp_paycenter_use_balance_kudian"), kudian.getAmount()));
            } else {
                holder.nameView.setText(context.getString(ResourceIds.getStringId(context, "bdp_paycenter_use_kudian"), kudian.getAmount()));
            }
            if (!TextUtils.isEmpty(kudian.getDescription())) {
                holder.expireView.setText(context.getString(ResourceIds.getStringId(context, "bdp_paycenter_voucher_expire"), kudian.getDescription()));
            } else {
                holder.expireView.setText("");
            }
            // Compares by reference with getSelected, which may fill in the default choice while
            // rows are being drawn.
            if (kudian == getSelected()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            return itemV;
        }
    }

    private class KudianItemHolder {
        TextView nameView;
        TextView expireView;
        CheckBox checkBox;
    }

    public void setOnKudianModelListener(OnKudianModelListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the current choice each time the popup is dismissed.
     */
    public interface OnKudianModelListener {
        public void onKudianSelected(KudianInfo info);
    }
}
