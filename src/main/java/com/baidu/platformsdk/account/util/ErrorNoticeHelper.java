package com.baidu.platformsdk.account.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ResUtils;
import com.baidu.platformsdk.widget.NoticeDialog;
import com.bridetra.platform.adapter.ErrorNoticeAdapter;
import com.bridetra.platform.bean.ErrorNotice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端公告（结果码95）：显示消息，关闭后回调
 */
public final class ErrorNoticeHelper {

    public static void show(Context context, String message, final NoticeCallback callback) {
        final NoticeDialog dialog = new NoticeDialog(context);
        List<ErrorNotice> notices = readNotices(message);
        // Plain text, invalid JSON or an empty array all show the message as is; for example "[]"
        // appears literally.
        if (notices.isEmpty()) {
            dialog.setContent(message);
        } else {
            // 公告列表代替内容文字
            TextView content = (TextView) dialog.findViewById(ResourceIds.getViewId(context, "txtDialogContent"));
            ListView list = new ListView(context);
            list.setAdapter(new ErrorNoticeAdapter(context, notices));
            ViewGroup parent = (ViewGroup) content.getParent();
            // The list takes the content view's index so it appears in the same place; the text
            // view is hidden, not removed.
            parent.addView(list, parent.indexOfChild(content));
            content.setVisibility(View.GONE);
        }
        dialog.setButtonA(ResUtils.getString(context, "bdp_dialog_ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The callback runs on every dismissal, whether from the button or any other way.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onClosed();
            }
        });
        dialog.show();
    }

    /**
     * 消息为公告列表（JSON数组，每项title、content、time）时读出公告，否则为空
     */
    private static List<ErrorNotice> readNotices(String message) {
        List<ErrorNotice> notices = new ArrayList<ErrorNotice>();
        try {
            JSONArray array = new JSONArray(message);
            for (int i = 0; i < array.length(); i++) {
                JSONObject notice = array.getJSONObject(i);
                notices.add(new ErrorNotice(notice.optString("title"), notice.optString("content"),
                        notice.optString("time")));
            }
        } catch (JSONException e) {
            // One bad entry discards the whole list, so the dialog never shows a partial list.
            notices.clear();
        }
        return notices;
    }
}
