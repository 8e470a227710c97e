/*
 * Builds a voucher list from an inflated layout, using the list that host.getVoucherList()
 * returns, and checks the box of the chosen voucher. The constructor inflates the layout, takes
 * the host's list, attaches the adapter and sets the list height to fit every row; setItems
 * refills that same list and measures again. The choice is kept in the selected field, which
 * getSelected fills lazily with the first voucher, and each row compares itself with it when
 * drawn.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.account.LoginDkController;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.pay.coder.VoucherInfo;
import com.baidu.platformsdk.utils.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherListView implements View.OnClickListener {

    private Context context;
    private ViewController viewController;
    private ListView listView;
    private VoucherListAdapter adapter;
    /**
     * Supplies the initial voucher list in initView.
     */
    private AccountAmount host;

    private long limit;
    /**
     * Never assigned in this class, so it stays 0 and chooseSelected takes the first voucher.
     */
    private long threshold;

    private View rootView;

    /**
     * Replaced in initView by the object host.getVoucherList() returns, so setItems clears and
     * refills that same object.
     */
    private List<VoucherInfo> items = new ArrayList<>();
    private VoucherInfo selected;

    public VoucherListView(ViewController viewController, AccountAmount host) {
        this.viewController = viewController;
        this.host = host;
        initView();
    }

    private void initView() {
        this.context = viewController.getContext();
        rootView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_controller_voucher_list"), null);
        // The list is looked up by view id inside the inflated root, which gives it layout params
        // for measureListHeight.
        listView = (ListView) rootView.findViewById(ResourceIds.getViewId(context, "bdp_lv_vocher"));
        this.items = host.getVoucherList();
        adapter = new VoucherListAdapter();
        listView.setAdapter(adapter);
        // Runs after the adapter is set, since measureListHeight reads rows through
        // listView.getAdapter().
        measureListHeight(listView);
        onShow();
    }

    private void onShow() {

    }

    private void onHide() {

    }

    private void notifyAccount() {
        // Refreshes only when the controller is a LoginDkController; otherwise nothing happens.
        if (viewController instanceof LoginDkController) {
            ((LoginDkController)viewController).refreshAdapter();
        }
    }

    public View getRootView() {
        // The constructor already calls initView, so the view is rebuilt here only when rootView
        // is null.
        if (rootView == null) {
            initView();
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    public VoucherInfo getSelected() {
        // Filled lazily and kept until setSelected replaces it; stays null while the list is
        // empty.
        if (selected == null) {
            this.selected = chooseSelected();
        }
        return this.selected;
    }

    private VoucherInfo chooseSelected() {
        VoucherInfo selected = null;
        if (this.items != null && !this.items.isEmpty()) {
            // threshold is 0 here, so the first voucher is the default; the other branch also ends
            // at items.get(0).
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
        return items.get(0);
    }

    private VoucherInfo firstItem() {
        return this.items.get(0);
    }

    public void setSelected(VoucherInfo selected) {
        // Stores the choice without notifying the adapter, so check boxes change only when rows
        // are redrawn.
        this.selected = selected;
    }

    /**
     * Null or empty input is ignored. The list height is measured again for the new rows.
     */
    public void setItems(List<VoucherInfo> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        // Visible rows are refreshed first. The measurement that follows builds its own rows from
        // the same adapter.
        adapter.notifyDataSetChanged();
        measureListHeight(listView);
    }

    /**
     * Sets the list's layout height to the sum of every row's measured height plus the dividers
     * between rows, so every row gets room.
     */
    public void measureListHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // Each row is built fresh, with no recycled view, and measured with 0
            // (MeasureSpec.UNSPECIFIED with size 0), so it reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 120 px with a 2 px divider give 3 * 120 + 2 * 2 = 364 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private class VoucherListAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return itemAt(position);
        }

        @Override
        public int getCount() {
            return VoucherListView.this.items.size();
        }

        public VoucherInfo itemAt(int position) {
            return VoucherListView.this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemV = null;
            VoucherItemHolder holder;
            if (convertView == null) {
                // Both orientation branches inflate the same layout. The child views are cached in
                // a holder tag that recycled rows reuse.
                if (AppInfoUtils.getOrientation(context) == 1) {
                    itemV = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context,"bdp_paycenter_view_voucher_item_new"), null);
                } else {
                    itemV = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context,"bdp_paycenter_view_voucher_item_new"), null);
                }
                holder = new VoucherItemHolder();
                holder.nameView = (TextView) itemV.findViewById(ResourceIds.getViewId(context,"bdp_pay_voucher_name"));
                holder.expireView = (TextView) itemV.findViewById(ResourceIds.getViewId(context, "bdp_pay_voucher_expire"));
                holder.checkBox = (CheckBox) itemV.findViewById(ResourceIds.getViewId(context, "bdp_voucher_check"));
                itemV.setTag(holder);
            } else {
                itemV = convertView;
                holder = (VoucherItemHolder) itemV.getTag();
            }

            VoucherInfo voucher = items.get(position);
            // Both voucher types show the bare amount as text.
            if (voucher.getVoucherType() == VoucherInfo.VoucherType.Balance_Voucher) {
                holder.nameView.setText(String.valueOf(voucher.getAmount()));
            } else {
                holder.nameView.setText(String.valueOf(voucher.getAmount()));
            }
            // An empty expiry time clears the text, so a recycled row does not keep an old value.
            if (!TextUtils.isEmpty(voucher.getExpireTime())) {
                holder.expireView.setText(context.getString(ResourceIds.getStringId(context, "bdp_paycenter_voucher_expire"), voucher.getExpireTime()));
            } else {
                holder.expireView.setText("");
            }
            // Compares by reference with getSelected, which may fill in the default voucher during
            // drawing.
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
}
