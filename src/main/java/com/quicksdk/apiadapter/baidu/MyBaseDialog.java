/*
 * Builds and shows a non-cancelable dialog whose style, layout and views are all looked up by
 * resource name at runtime. The host app therefore needs a "mydialog" style, a "my_base_dialog"
 * layout and views with ids dismiss, dialog_link, dialog_txt_title and dialog_txt_content. The
 * constructors inflate the views before wiring the clicks, because the listeners attach to the
 * views found there. showDialog sizes the window to a fraction of the screen that depends on
 * orientation. The close icon only dismisses, while the link dismisses, finishes the activity and
 * ends the process.
 */
package com.quicksdk.apiadapter.baidu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MyBaseDialog {
    public static final int REALNAME = 1;
    Activity activity = null;
    ImageView dismiss = null;
    TextView dialog_link = null;
    TextView dialog_txt_title = null;
    TextView dialog_txt_content = null;
    Dialog dialog = null;

    public MyBaseDialog(Context context) {
        initViews(context, 0);
        setMyBaseDialogOnClickListener();
    }

    public MyBaseDialog(Context context, int type) {
        initViews(context, type);
        setMyBaseDialogOnClickListener();
    }

    private void initViews(Context context, int type) {
        // The context must be an Activity, since it is cast here and later used for finish and
        // orientation checks; any other context throws ClassCastException.
        activity = (Activity) context;
        dialog = new Dialog(context, getResId("mydialog", "style", context));
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(getResId("my_base_dialog", "layout", context), null, false);
        dismiss = (ImageView) view.findViewById(getResId("dismiss", "id", context));
        dialog_link = (TextView) view.findViewById(getResId("dialog_link", "id", context));
        dialog_txt_content = (TextView) view.findViewById(getResId("dialog_txt_content", "id", context));
        dialog_txt_title = (TextView) view.findViewById(getResId("dialog_txt_title", "id", context));
        dialog.setContentView(view);
    }

    /**
     * Returns 0 when no resource of that name and type exists in the context's package.
     */
    public int getResId(String name, String defType, Context context) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public void showDialog() {
        dialog.show();
        // The window is sized after show(), and integer division runs before multiplication: a
        // 1920x1080 landscape screen gives 1920/9*4 = 852 by 1080/6*3 = 540, and a 1080x1920
        // portrait screen gives 1080/8*6 = 810 by 1920/10*3 = 576.
        if (checkOrientationLandscape(activity)) {
            dialog.getWindow().setLayout(getScreenWidth(activity) / 9 * 4, getScreenHeight(activity) / 6 * 3);
            // Both branches replace the window background with a fully transparent ColorDrawable.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        } else {
            dialog.getWindow().setLayout(getScreenWidth(activity) / 8 * 6, getScreenHeight(activity) / 10 * 3);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    public void setMyBaseDialogOnClickListener() {

        dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog_link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
                // Runs after finish, so the whole process ends, not just this activity.
                System.exit(0);
            }
        });
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    //判断当前横竖屏
    public boolean checkOrientationLandscape(Activity activity) {
        Configuration cf = activity.getResources().getConfiguration();
        int ori = cf.orientation;
        // Only ORIENTATION_LANDSCAPE yields true; portrait, square and undefined all yield false.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;

    }

    // 获取屏幕的高度
    public static int getScreenHeight(Context context) {
        // Pixel sizes come from the context's current display metrics.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    // 获取屏幕的宽度
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
