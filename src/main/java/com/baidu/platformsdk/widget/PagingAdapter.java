package com.baidu.platformsdk.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表适配器：startLoad请求第1页，显示到最后一行且还有下一页时请求下一页
 */
public abstract class PagingAdapter extends BaseAdapter {

	private final Context context;
	private final List<Object> items = new ArrayList<Object>();
	private int pageNo;
	private boolean hasMore = true;
	private boolean loading;

	public PagingAdapter(Context context) {
		this.context = context;
	}

	protected abstract List parse(Object page);

	protected abstract boolean hasMorePage(Object page);

	protected abstract void onNextPageRequested(int pageNo);

	protected abstract View inflateView();

	protected abstract ItemHolder initHolder(View itemView);

	protected abstract void bindData(int position, Object data, ItemHolder holder);

	protected abstract void unbindData(ItemHolder holder);

	protected abstract void onEmptyView(boolean isEmpty);

	public Context getContext() {
		return context;
	}

	public void startLoad() {
		items.clear();
		// Starts at 0 so the first request asks for page 1.
		pageNo = 0;
		hasMore = true;
		loadNextPage();
	}

	private void loadNextPage() {
		// While loading is true, getView asks for no further page.
		loading = true;
		// Increments before the request: pages are numbered from 1.
		onNextPageRequested(++pageNo);
	}

	/** A loaded page: its rows are added and the empty state is reported. */
	protected void onReceiveSuccess(Object page) {
		loading = false;
		List list = parse(page);
		if (list != null) {
			// A null parse result adds no rows but still updates hasMore.
			items.addAll(list);
		}
		hasMore = hasMorePage(page);
		notifyDataSetChanged();
		// Reported after every page, even one that added no rows.
		onEmptyView(items.isEmpty());
	}

	/** A failed page is asked for again on the next scroll to the end. */
	protected void onReceiveFail() {
		loading = false;
		// Steps back so the next scroll to the end asks for the same page again.
		pageNo--;
		onEmptyView(items.isEmpty());
	}

	public void onItemClick(int position) {
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = inflateView();
			holder = initHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
			// A recycled row is unbound before it is bound to its new data.
			unbindData(holder);
		}
		// Must be set before bindData so that clicks on this row report the new position.
		holder.position = position;
		bindData(position, items.get(position), holder);
		// Reaching the last row asks for the next page. hasMore and loading prevent extra or
		// duplicate requests.
		if (position == items.size() - 1 && hasMore && !loading) {
			loadNextPage();
		}
		return convertView;
	}
}
