/*
 * Pages through the user's consume orders for the current month and binds each one to an
 * expandable list row. onNextPageRequested requests one page of 20 orders and passes the outcome
 * to onReceiveSuccess or onReceiveFail; parse and hasMorePage read the order list from each
 * ConsumeOrderPage. A page with no orders ends paging. Tapping a row makes it the single expanded
 * row, and bindOrder shows details only for that position. Empty-state changes go to an optional
 * listener.
 */
package com.baidu.platformsdk.pay.orderlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.listener.OnAdapterEmptyViewListener;
import com.baidu.platformsdk.pay.coder.ConsumeOrder;
import com.baidu.platformsdk.pay.coder.ConsumeOrderPage;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.DateUtils;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.ItemHolder;
import com.baidu.platformsdk.widget.PagingAdapter;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class OrderDetailAdapter extends PagingAdapter {
    private OnAdapterEmptyViewListener emptyListener;
    /**
     * -1 means no row is expanded; at most one row is expanded at a time.
     */
    private int selectedPosition = -1;
    /**
     * Sent as the size of each page request; also the row count above which reaching the end shows
     * a toast.
     */
    private static final int pageSize = 20;

    @Override
    protected void bindData(int position, Object data, ItemHolder holder) {
        bindOrder(position, (ConsumeOrder)data, holder);
    }

    @Override
    protected boolean hasMorePage(Object data) {
        return hasMoreOrders((ConsumeOrderPage) data);
    }

    @Override
    protected List parse(Object data) {
        return  extractOrders((ConsumeOrderPage) data);
    }

    public OrderDetailAdapter(Context context) {
        super(context);
    }

    protected List<ConsumeOrder> extractOrders(ConsumeOrderPage page) {
        return page.getOrderList();
    }

    protected boolean hasMoreOrders(ConsumeOrderPage page) {
        // A null page, a null list or an empty list means there are no further pages. The no-more
        // toast appears only when more than 20 rows are loaded: with 25 rows and an empty page it
        // shows, with 15 it does not.
        boolean hasMorePage =  (page != null && page.getOrderList()!= null && page.getOrderList().size() > 0);
        if (!hasMorePage && getCount() > pageSize) {
            ToastUtil.show(getContext(), ResourceIds.getString(getContext(),"bdp_amazing_loading_no_more_page"));
        }
        return hasMorePage;
    }

    @Override
    protected ItemHolder initHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.initView(convertView);
        holder.applyClick(convertView, this);
        return holder;
    }

    @Override
    protected void unbindData(ItemHolder holder) {
    }

    @Override
    protected View inflateView() {
        return LayoutInflater.from(getContext()).inflate(
                ResourceIds.getLayout(getContext(), "bdp_adapter_pay_order_detail"),
                null);
    }

    @Override
    protected void onEmptyView(boolean visible) {
        if (null != emptyListener) {
            emptyListener.onEmptyViewChanged(visible);
        }
    }

    @Override
    protected void onNextPageRequested(int page) {
        // The month comes from the device clock on each request, as a four-digit year followed by
        // a two-digit month.
        final String yearMonth = DateUtils.format(new Date(), "yyyyMM");
        boolean result = RequestStarter.requestConsumeOrderPage(getContext(), "7", yearMonth, pageSize, page, new ResultCallback() {

            @Override
            public void onCallback(int code, String message, Object data) {
                handleResult(code, message, (ConsumeOrderPage) data);
            }

            public void handleResult(int code, String message, ConsumeOrderPage page) {
                if (code == 0) {
                    onReceiveSuccess(page);
                } else {
                    ToastUtil.show(getContext(), message);
                    onReceiveFail();
                }
            }
        });
        // A false return means the request never started; it is shown with the invalid-token
        // message and treated as a failed page.
        if(!result){
            ToastUtil.show(getContext(), ResourceIds.getString(getContext(), "bdp_error_token_invalid"));
            onReceiveFail();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Tapping the expanded row collapses it, and tapping another row moves the expansion
        // there: expanded 3, tap 3 gives -1, tap 5 gives 5. The whole list is redrawn so the
        // previously expanded row collapses too.
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
        super.onItemClick(position);
    }

    /**
     * A null order leaves the row's views exactly as the previous binding left them.
     */
    protected void bindOrder(int position, ConsumeOrder order, ItemHolder holder) {
        if (order != null) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.nameView.setText(order.getAppName());
            viewHolder.moneyView.setText(order.getAmount());
            // A missing or unparsable start time shows no time.
            Date startDate = DateUtils.parse(order.getStartDateTime(),"yyyyMMdd HH:mm:ss");
            viewHolder.timeView.setText(startDate != null ? DateUtils.format(startDate, "yyyy.M.d HH:mm") : "");
            String discount = order.getVoucherOutMoney();
            // Hidden first so a recycled row does not keep an old discount. It is shown only when
            // the value parses to more than zero: "0" stays hidden, "1.5" shows. An unparsable
            // value logs the exception and stays hidden.
            viewHolder.discountLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(discount)) {
                try {
                    if (NumberFormat.getInstance().parse(discount).doubleValue() > 0) {
                        viewHolder.discountLayout.setVisibility(View.VISIBLE);
                        viewHolder.discountValueView.setText(order.getVoucherOutMoney());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                viewHolder.discountLayout.setVisibility(View.GONE);
            }
            // Unknown statuses hide the icon; the known ones show it again on a recycled row.
            viewHolder.statusImage.setVisibility(View.VISIBLE);
            if ("0".equals(order.getOrderStatus())) {
                viewHolder.statusImage.setImageResource(ResourceIds.getDrawable(getContext(), "bdp_icon_pay_order_list_init"));
            } else if ("1".equals(order.getOrderStatus())) {
                viewHolder.statusImage.setImageResource(ResourceIds.getDrawable(getContext(), "bdp_icon_pay_order_list_success"));
            } else if ("2".equals(order.getOrderStatus())) {
                viewHolder.statusImage.setImageResource(ResourceIds.getDrawable(getContext(), "bdp_icon_pay_order_list_fail"));
            } else {
                viewHolder.statusImage.setVisibility(View.INVISIBLE);
            }
            viewHolder.itemNameView.setText(order.getItemName());
            viewHolder.payNameView.setText(order.getPayName());
            viewHolder.orderNoView.setText(order.getCashOrderSerial());
            // The order is kept on the button's tag so its click handler can read which row's
            // order it belongs to.
            viewHolder.complainButton.setTag(order);

            // The expanded row shows its detail block and the triangle with the more icon hidden;
            // every other row shows the reverse.
            if (selectedPosition == position) {
                viewHolder.detailLayout.setVisibility(View.VISIBLE);
                viewHolder.moreImage.setVisibility(View.INVISIBLE);
                viewHolder.triangleImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.detailLayout.setVisibility(View.GONE);
                viewHolder.moreImage.setVisibility(View.VISIBLE);
                viewHolder.triangleImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setOnAdapterEmptyViewListener(OnAdapterEmptyViewListener listener) {
        emptyListener = listener;
    }

    /**
     * Caches one row's views; initHolder creates one per inflated row and attaches the adapter's
     * click handling.
     */
    private class ViewHolder extends ItemHolder {

        private TextView nameView;
        private TextView moneyView;
        private TextView timeView;
        private ImageView statusImage;
        private LinearLayout detailLayout;
        private TextView itemNameView;
        private TextView payNameView;
        private TextView orderNoView;
        private TextView discountValueView;
        private Button complainButton;
        private ImageView triangleImage;
        private ImageView moreImage;
        private View discountLayout;


        @Override
        public void initView(View convertView) {
            nameView = (TextView) convertView.findViewById(ResourceIds.getId(
                    getContext(), "txt_name"));
            moneyView = (TextView) convertView.findViewById(ResourceIds.getId(
                    getContext(), "txt_money"));
            timeView = (TextView) convertView.findViewById(ResourceIds.getId(
                    getContext(), "txt_time"));
            statusImage = (ImageView) convertView.findViewById(ResourceIds.getId(
                    getContext(), "img_status"));
            detailLayout = (LinearLayout) convertView.findViewById(ResourceIds
                    .getId(getContext(), "lin_detail"));
            itemNameView = (TextView) convertView.findViewById(ResourceIds.getId
                    (getContext(), "txt_item_name"));
            payNameView = (TextView) convertView.findViewById(ResourceIds.getId(
                    getContext(), "txt_pay_name"));
            orderNoView = (TextView) convertView.findViewById(ResourceIds.getId
                    (getContext(), "txt_order_no"));
            complainButton = (Button) convertView.findViewById(ResourceIds
                    .getId(getContext(), "btn_complain"));
            triangleImage = (ImageView) convertView.findViewById(ResourceIds
                    .getId(getContext(), "img_triangle"));
            moreImage = (ImageView) convertView.findViewById(ResourceIds
                    .getId(getContext(), "img_have_more"));
            discountValueView = (TextView) convertView.findViewById(ResourceIds
                    .getId(getContext(), "txt_dicsount_value"));
            discountLayout = convertView.findViewById(ResourceIds
                    .getId(getContext(), "ll_dicsount_value"));
            complainButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ConsumeOrder order = (ConsumeOrder) complainButton.getTag();
                }
            });
        }

    }
}
