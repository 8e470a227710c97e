package com.quicksdk.apiadapter.baidu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyBaseDialogTest {

    @Test
    public void noticeOpensAndItsCloseButtonClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyBaseDialog notice = new MyBaseDialog(activity, MyBaseDialog.REALNAME);
        notice.showDialog();
        // getLatestDialog returns the most recent dialog shown, so no other dialog may be shown
        // between showDialog and this line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the notice must leave the host activity running.
        assertFalse(activity.isFinishing());

        // performClick runs the click listener at once, so the dialog is already closed on the
        // next line.
        notice.dismiss.performClick();
        assertFalse(dialog.isShowing());
    }
}
