/*
 * Binds a list of ad entries to grid rows that show an icon, a name and an install button inside a
 * dialog. Tapping the icon closes the dialog and opens the container screen through the view
 * manager, passing function code 10001 and the entry's operate link when one is set. Tapping
 * install either downloads natively or opens the entry's app link. A native download starts at
 * once on Wi-Fi and otherwise waits for a confirmation dialog. Each path first requests all
 * permissions and continues only when they are granted.
 */
package com.bridetra.platform.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.bean.BackADInfo;
import com.bridetra.platform.download.widget.XCRoundRectImageView;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.util.DKDialogUtil;
import com.bridetra.platform.ui.util.DialogCallback;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.UrlUtil;
import com.bridetra.platform.util.PermissionUtil;
import com.baidu.platformsdk.resource.ResourceIds;
import com.bridetra.platform.util.ToastUtil;
import com.bridetra.platform.util.NetworkUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BackAdGridAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private int columns;
	private List<BackADInfo> ads;
	private Activity activity;
	private Dialog dialog;
	
	public BackAdGridAdapter(List<BackADInfo> ads, Activity activity, int columns, Dialog dialog) {
		inflater = LayoutInflater.from(activity);
		this.ads = ads;
		this.activity = activity;
		this.columns = columns;
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return ads.size();
	}

	@Override
	public Object getItem(int position) {
		return ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final BackAdHolder holder;
		// Row views are recycled. A new row is inflated only when none is passed in, and its child
		// views are cached in a holder stored as the view tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(ResourceIds.getLayoutId(activity, "dk_back_grid_list"), null);
			holder = new BackAdHolder();
			holder.icon = (XCRoundRectImageView) convertView.findViewById(ResourceIds.getId(activity, "dk_back_iv"));
			holder.title = (TextView) convertView.findViewById(ResourceIds.getId(activity, "dk_back_tv"));
			holder.installButton = (Button) convertView.findViewById(ResourceIds.getId(activity, "dk_back_btn_install"));
			convertView.setTag(holder);
		} else {
			holder = (BackAdHolder) convertView.getTag();
		}
		
		holder.title.setText(ads.get(position).getName());
		// Listeners are replaced on every bind and read the entry at the captured position. A
		// recycled row therefore acts on the entry it currently shows, not the one it first
		// showed.
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(activity, DKContainerActivity.class);
				// Code 10001 falls in the 10001–10099 range that the view manager hands to its
				// login flow. The null callback means nothing is reported back.
				intent.putExtra("function_code", 10001);
				if(!TextUtils.isEmpty(ads.get(position).getOperateUrl())){
					intent.putExtra("dk_operate_url", ads.get(position).getOperateUrl());	
				}
				DKPlatformInternal.getInstance().getViewManager().startWithCallback(activity, intent, null);
			}
		});

		holder.icon.setTag(ads.get(position).getIconUrl());
		Picasso.with(activity).load(ads.get(position).getIconUrl()).into(holder.icon);
		// Reset on each bind because a recycled row may still show the in-progress label from an
		// earlier tap.
		holder.installButton.setText("下载");
		holder.installButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label and toast change before the network, dialog and permission checks, so
				// they appear whatever those checks later decide.
				holder.installButton.setText("下载中");
				ToastUtil.showToast(activity, "开始下载");
				// Constants.isDownloadNative chooses between downloading through the game SDK and
				// opening the entry's app link.
				if(Constants.isDownloadNative){
					//原生下载
					if(NetworkUtil.isWifi(activity)){
						downloadWithPermission(ads.get(position).getDownloadUrl(), 
								ads.get(position).getName(), 
								ads.get(position).getSavePath(), 
								ads.get(position).getPackageName(), 
								ads.get(position).getAppUrl(), 
								ads.get(position).getIconUrl());
					}else{
						// ask for confirmation before downloading
						DKDialogUtil.getInstance().showDownloadConfirmDialog(DKContainerActivity.dkContainerContext, new DialogCallback(){
							@Override
							public void callBack(boolean result) {
									// The download starts only when the user confirms in the
									// dialog.
									if(result) {
										downloadWithPermission(ads.get(position).getDownloadUrl(), 
												ads.get(position).getName(), 
												ads.get(position).getSavePath(), 
												ads.get(position).getPackageName(), 
												ads.get(position).getAppUrl(), 
												ads.get(position).getIconUrl());
									}
							}
						});
					}
				}else{
					openUrlWithPermission(activity, ads.get(position).getAppUrl());
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Opens the link only after all permissions are granted; on refusal nothing happens.
	 */
	private void openUrlWithPermission(final Activity activity, final String url) {
		PermissionUtil.requestAllPermissions(activity, new PermissionUtil.PermissionCallback(){
			@Override
			public void onAfterApplyAllPermission(boolean granted) {
				if(granted) {
					UrlUtil.openUrl(activity, url);
				}
			}
		});
	}
	
	private void downloadWithPermission(final String url, final String name, 
			final String savePath, final String pkg, final String appUrl, final String iconUrl) {
		// With no activity there is nothing to request permissions from, so the download is
		// skipped without notice.
		if(activity != null) {
			PermissionUtil.requestAllPermissions(activity, new PermissionUtil.PermissionCallback() {
				@Override
				public void onAfterApplyAllPermission(boolean granted) {
					if(granted) {
						// Passes the entry's download link, name, save path, package, app link and
						// icon link to the SDK downloader, in that order.
						BDGameSDK.downLoad(url, name, savePath, pkg, appUrl, iconUrl);
					}
				}
			});
		}
	}
	
	/**
	 * Holds a row's child views so that rebinding does not look them up again.
	 */
	public final class BackAdHolder {
		public XCRoundRectImageView icon;
		public TextView title;
		public Button installButton;
	}

}
