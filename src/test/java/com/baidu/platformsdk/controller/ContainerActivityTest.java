package com.baidu.platformsdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.account.UpgradeDoneTipController;
import com.baidu.platformsdk.resource.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Checks the back stack and how a result reaches the caller of ContainerActivity.show.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {

    /** The first screen of the container in these tests. */
    public static class FirstScreen extends ViewController {
        public FirstScreen(ViewControllerManager manager) {
            super(manager);
        }

        @Override
        protected View onCreateView(Activity activity) {
            return new View(activity);
        }
    }

    private Object[] result;

    private ContainerActivity open() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ContainerActivity.show(host, FirstScreen.class, null,
                (code, desc, data) -> result = new Object[] {code, desc, data});
        return Robolectric.buildActivity(ContainerActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
    }

    private View find(Activity activity, String id) {
        return activity.findViewById(ResourceIds.getViewId(activity, id));
    }

    @Test
    public void backPopsTheStackThenClosingReportsMinus20() {
        ContainerActivity activity = open();
        ViewControllerManager manager = activity.getViewControllerManager();
        // The content holds a literal backslash and n; the screen shows it as a line break.
        manager.showNext(new UpgradeDoneTipController(manager, "升级成功", "第一行\\n第二行"), null);
        assertEquals("第一行\n第二行", ((TextView) find(activity, "txtContent")).getText().toString());

        // The first back removes the tip only; the container stays open and nothing is reported.
        activity.onBackPressed();
        assertNull(find(activity, "txtContent"));
        assertFalse(activity.isFinishing());
        assertNull(result);

        // Back on the first screen closes the container and reports -20.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(-20, result[0]);
    }

    @Test
    public void resultSetByAScreenClosesTheContainerAndReachesTheCaller() {
        ContainerActivity activity = open();
        ViewControllerManager manager = activity.getViewControllerManager();
        final UpgradeDoneTipController tip = new UpgradeDoneTipController(manager, "t", "c");
        tip.setOnOkClickListener(() -> tip.setFinishActivityCallbackResult(0, "登录成功", "data"));
        // Shown outside the back stack, so canGoBack() is false.
        manager.showNextWithoutStack(tip, null);
        assertFalse(manager.canGoBack());

        // The ok click sets the result; the container finishes and all three values reach the
        // caller.
        find(activity, "txtOk").performClick();
        assertTrue(activity.isFinishing());
        assertNotNull(result);
        assertEquals(0, result[0]);
        assertEquals("登录成功", result[1]);
        assertEquals("data", result[2]);
    }
}
