package com.bridetra.platform.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.account.util.ErrorNoticeHelper;
import com.baidu.platformsdk.account.util.NoticeCallback;
import com.baidu.platformsdk.resource.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ErrorNoticeAdapterTest {

	/**
	 * Depth-first search for the first ListView in the tree; returns null when there is none.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView list = findList(group.getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	@Test
	public void noticeResultListsNoticesWithNewBadgeOnFirst() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Two notices. The first one's content carries markup that must be dropped from the text
		// shown.
		ErrorNoticeHelper.show(activity, "[{\"title\":\"停服维护\",\"content\":\"<b>10点</b>开服\",\"time\":\"09:00\"},"
				+ "{\"title\":\"旧公告\",\"content\":\"已结束\",\"time\":\"昨天\"}]", new NoticeCallback() {
			@Override
			public void onClosed() {
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = findList(dialog.getWindow().getDecorView());
		assertEquals(2, list.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh row for each position.
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("停服维护", ((TextView) first.findViewById(ResourceIds.getId(activity, "bd_errornotice_tv_title"))).getText().toString());
		// The markup in the content is not part of the displayed text.
		assertEquals("10点开服", ((TextView) first.findViewById(ResourceIds.getId(activity, "bd_errornotice_tv_text"))).getText().toString());
		// Only the first notice shows the new badge.
		assertEquals(View.VISIBLE, first.findViewById(ResourceIds.getId(activity, "bd_errornotice_iv_new")).getVisibility());
		assertEquals(View.GONE, second.findViewById(ResourceIds.getId(activity, "bd_errornotice_iv_new")).getVisibility());
	}
}
