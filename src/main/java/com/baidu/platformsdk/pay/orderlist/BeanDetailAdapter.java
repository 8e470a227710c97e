/*
 * Feeds a paged list of bean orders for the current month. PagingAdapter asks for each page
 * through onNextPageRequested, whose callback reports success or failure back. parse and
 * hasMorePage then read the orders and decide whether paging stops. Each row shows channel, time,
 * a signed amount and the order number, plus a detail area that only the row at selectedPosition
 * shows expanded. Empty-state changes go to an optional listener set by the owning controller.
 */
package com.baidu.platformsdk.pay.orderlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.listener.OnAdapterEmptyViewListener;
import com.baidu.platformsdk.pay.coder.BaiduBeanOrder;
import com.baidu.platformsdk.pay.coder.BaiduBeanOrderPage;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.DateUtils;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.ItemHolder;
import com.baidu.platformsdk.widget.PagingAdapter;

import java.util.Date;
import java.util.List;

public class BeanDetailAdapter extends PagingAdapter {

	/**
	 * Page size sent with every request; checkPage also uses it to tell whether more than one page
	 * is loaded.
	 */
	private static final int pageSize = 20;
	/**
	 * Index of the expanded row, or -1 when no row is expanded.
	 */
	private int selectedPosition = -1;

	private OnAdapterEmptyViewListener emptyViewListener;

	public BeanDetailAdapter(Context context) {
		super(context);
	}

	@Override
	protected List parse(Object page) {
		return extractOrders((BaiduBeanOrderPage) page);
	}

	@Override
	protected boolean hasMorePage(Object page) {
		return checkPage((BaiduBeanOrderPage) page);
	}

	@Override
	protected void onNextPageRequested(int pageNo) {
		// The request covers only the current month, in yyyyMM form.
		String time = DateUtils.format(new Date(), "yyyyMM");
		// A false return means the request was not sent: the token-invalid message is shown and
		// onReceiveFail is called, just as for a failed response.
		if (!RequestStarter.requestBeanOrderPage(getContext(), "15", time, pageSize, pageNo, new ResultCallback() {
			@Override
			public void onCallback(int status, String statusMessage, final Object result) {
				onPageLoaded(status, statusMessage, (BaiduBeanOrderPage) result);
			}

			public void onPageLoaded(int status, String statusMessage, BaiduBeanOrderPage page) {
				// Status 0 is success; any other status shows the server's message and reports
				// failure.
				if (status == 0) {
					onReceiveSuccess(page);
				} else {
					ToastUtil.show(getContext(), statusMessage);
					onReceiveFail();
				}
			}
		})) {
			ToastUtil.show(getContext(), ResourceIds.getString(getContext(), "bdp_error_token_invalid"));
			onReceiveFail();
		}
	}

	protected List<BaiduBeanOrder> extractOrders(BaiduBeanOrderPage page) {
		return page.getOrderList();
	}

	protected boolean checkPage(BaiduBeanOrderPage page) {
		// A null page, a null list or an empty list all mean there are no more pages.
		boolean isEmpty = page == null || page.getOrderList() == null || page.getOrderList().size() <= 0;
		// The no-more-pages toast appears only when more than 20 rows are already shown, not when
		// the first page comes back empty.
		if (isEmpty && getCount() > pageSize) {
			ToastUtil.show(getContext(), ResourceIds.getString(getContext(), "bdp_amazing_loading_no_more_page"));
		}
		return !isEmpty;
	}

	@Override
	protected View inflateView() {
		return LayoutInflater.from(getContext()).inflate(ResourceIds.getLayout(getContext(), "bdp_adapter_pay_baidu_bean_detail"), null);
	}

	@Override
	protected ItemHolder initHolder(View itemView) {
		DetailHolder holder = new DetailHolder();
		holder.initView(itemView);
		holder.applyClick(itemView, this);
		return holder;
	}

	@Override
	public void onItemClick(int position) {
		// Clicking the expanded row collapses it, and clicking another row moves the expansion
		// there, so at most one row is expanded.
		if (selectedPosition == position) {
			selectedPosition = -1;
		} else {
			selectedPosition = position;
		}
		// Redraws all rows so that both the old and the new selection update their visibility.
		notifyDataSetChanged();
		super.onItemClick(position);
	}

	@Override
	protected void bindData(int position, Object data, ItemHolder viewHolder) {
		bindOrder(position, (BaiduBeanOrder) data, viewHolder);
	}

	protected void bindOrder(int position, BaiduBeanOrder order, ItemHolder viewHolder) {
		// A null order leaves the reused row views exactly as they were.
		if (order != null) {
			DetailHolder holder = (DetailHolder) viewHolder;
			holder.title.setText(order.getChannel());
			// Dates arrive as yyyyMMdd HH:mm:ss and are shown as yyyy.M.d HH:mm; if parsing gives
			// null, the time is left empty.
			Date date = DateUtils.parse(order.getStartDateTime(), "yyyyMMdd HH:mm:ss");
			holder.time.setText(date != null ? DateUtils.format(date, "yyyy.M.d HH:mm") : "");
			holder.orderNo.setText(order.getOrderSerial());
			String sign = "";
			// Types 1 and 8 are top-ups, shown with money and a "+". Types 2 and 4 are spending,
			// shown with the item name and a "-". Other types get no sign and an empty label and
			// amountValue.
			if (order.getOrderType() == 1 || order.getOrderType() == 8) {
				holder.label.setText(ResourceIds.getString(getContext(), "bdp_paycenter_order_list_recharge_money_label"));
				holder.amountValue.setText(getContext().getString(ResourceIds.getString(getContext(), "bdp_paycenter_order_list_recharge_money"), order.getOrderMoney()));
				sign = "+";
			} else if (order.getOrderType() == 2 || order.getOrderType() == 4) {
				holder.label.setText(ResourceIds.getString(getContext(), "bdp_paycenter_order_list_consume_content"));
				holder.amountValue.setText(order.getItemName());
				sign = "-";
			} else {
				holder.label.setText("");
				holder.amountValue.setText("");
			}
			// The sign goes first, so a spending order with amount 50 shows -50, and an order of
			// unknown type shows just 50.
			holder.amount.setText(sign + order.getAmount());

			// The expanded row hides the more icon and shows the arrow, and other rows do the
			// reverse; INVISIBLE keeps the icon's space in the layout.
			if (position == selectedPosition) {
				holder.detailLayout.setVisibility(View.VISIBLE);
				holder.moreIcon.setVisibility(View.INVISIBLE);
				holder.arrowIcon.setVisibility(View.VISIBLE);
			} else {
				holder.detailLayout.setVisibility(View.GONE);
				holder.moreIcon.setVisibility(View.VISIBLE);
				holder.arrowIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void unbindData(ItemHolder viewHolder) {
	}

	@Override
	protected void onEmptyView(boolean isEmpty) {
		// Without a listener, the empty state is not shown anywhere.
		if (emptyViewListener != null) {
			emptyViewListener.onEmptyViewChanged(isEmpty);
		}
	}

	/**
	 * Holds the row views, looked up once for each inflated row; bindOrder casts the holder back
	 * to this type.
	 */
	private class DetailHolder extends ItemHolder {

		private TextView title;
		private TextView time;
		private TextView amount;
		private LinearLayout detailLayout;
		private TextView label;
		private TextView amountValue;
		private TextView orderNo;
		private ImageView moreIcon;
		private ImageView arrowIcon;

		@Override
		public void initView(View itemView) {
			// Ids are resolved by name at runtime through ResourceIds, so a renamed layout id
			// gives 0 here instead of a build error.
			title = (TextView) itemView.findViewById(ResourceIds.getId(getContext(), "txt_name"));
			amount = (TextView) itemView.findViewById(ResourceIds.getId(getContext(), "txt_bean"));
			time = (TextView) itemView.findViewById(ResourceIds.getId(getContext(), "txt_time"));
			detailLayout = (LinearLayout) itemView.findViewById(ResourceIds.getId(getContext(), "lin_detail"));
			label = (TextView) itemView.findViewById(ResourceIds.getId(getContext(), "txt_money_label"));
			amountValue = (TextView) itemView.findViewById(ResourceIds.getId(getContext(), "txt_money"));
			orderNo = (TextView) itemView.findViewById(ResourceIds.getId(getContext(), "txt_order_no"));
			arrowIcon = (ImageView) itemView.findViewById(ResourceIds.getId(getContext(), "img_triangle"));
			moreIcon = (ImageView) itemView.findViewById(ResourceIds.getId(getContext(), "img_have_more"));
		}
	}

	public void setOnAdapterEmptyViewListener(OnAdapterEmptyViewListener emptyViewListener) {
		this.emptyViewListener = emptyViewListener;
	}

}
