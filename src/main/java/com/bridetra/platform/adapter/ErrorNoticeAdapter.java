/*
 * Shows a list of error notices as rows with a title, a time and content, each rendered from HTML,
 * and marks the first row as new. A row is inflated fresh on every bind, using the landscape or
 * portrait layout that matches the current orientation.
 */
package com.bridetra.platform.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.bean.ErrorNotice;
import com.baidu.platformsdk.resource.ResourceIds;

import java.util.List;

public class ErrorNoticeAdapter extends BaseAdapter{
	
	private Context context;
	private List<ErrorNotice> notices;
	private LayoutInflater inflater;
	
	public ErrorNoticeAdapter(Context context, List<ErrorNotice> notices){
		this.context = context;
		this.notices = notices;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ErrorNoticeHolder holder;
		// The layout is picked on each call, so rows bound after a rotation use the matching
		// layout. A passed-in convertView is never reused.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			convertView = inflater.inflate(ResourceIds.getLayoutId(context, "dk_dialog_errornotice_item"), null);
		} else {
			convertView = inflater.inflate(ResourceIds.getLayoutId(context, "dk_dialog_errornotice_item_port"), null);
		}
		holder = new ErrorNoticeHolder();
		holder.content = (TextView) convertView.findViewById(ResourceIds.getId(context, "bd_errornotice_tv_text"));
		holder.time = (TextView) convertView.findViewById(ResourceIds.getId(context, "bd_errornotice_tv_time"));
		holder.title = (TextView) convertView.findViewById(ResourceIds.getId(context, "bd_errornotice_tv_title"));
		holder.badge = (ImageView) convertView.findViewById(ResourceIds.getId(context, "bd_errornotice_iv_new"));
		
		// All three fields are parsed as HTML, so tags in the notice text render as formatting,
		// not as literal text.
		holder.content.setText(Html.fromHtml(notices.get(position).getContent()));
		holder.time.setText(Html.fromHtml(notices.get(position).getTime()));
		holder.title.setText(Html.fromHtml(notices.get(position).getTitle()));
		
		// Only the notice at position 0 gets the badge. Every row is freshly inflated, so other
		// rows keep the layout's default badge state.
		if(position == 0) {
				holder.badge.setVisibility(View.VISIBLE);
			}
		return convertView;
	}

	public class ErrorNoticeHolder {
		public TextView content;
		public TextView time;
		public TextView title;
		public ImageView badge;
	}
}
