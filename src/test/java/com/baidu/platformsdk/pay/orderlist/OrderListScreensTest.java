package com.baidu.platformsdk.pay.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.controller.ContainerActivity;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.pay.PayTestBase;
import com.baidu.platformsdk.pay.coder.CashOrderResult;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.PayAmount;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.resource.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.Await;

/** The bean and consume order screens, opened as callers open them: ContainerActivity.show. */
@RunWith(RobolectricTestRunner.class)
public class OrderListScreensTest extends PayTestBase {

    /**
     * Each order is 600 fen and must be accepted, with code 0, before the next one is sent.
     */
    private void orders(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Await<CashOrderResult> order = new Await<>();
            assertTrue(RequestStarter.submitCashOrder(context, new PayAmount("", "ext"), ActionInfo.parse(""),
                    new PayBody("cp-" + i, "元宝", 600, 1, "cp-uid"), order));
            assertEquals(0, order.get().code);
        }
    }

    private Activity open(Class<? extends ViewController> screen) {
        // A plain host activity calls show. The ContainerActivity is then built from the intent
        // that show started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ContainerActivity.show(host, screen, null, null);
        return Robolectric.buildActivity(ContainerActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(ResourceIds.getViewId(activity, id));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Await.waitFor(condition, 10000);
    }

    @Test
    public void theLastRowOfAPageLoadsTheNextUntilAnEmptyPage() throws Exception {
        orders(25);
        Activity activity = open(BeanDetailController.class);
        ListView list = (ListView) view(activity, "alsv_baidu_bean");
        // 25 orders fill a first page of 20 rows. The wait also needs laid-out children before
        // their height is read.
        waitFor(() -> list.getAdapter().getCount() == 20 && list.getChildCount() > 0);
        // the rows show below the title bar, which keeps its height
        assertTrue(list.getChildAt(0).getHeight() > 0);
        assertEquals(view(activity, "bdp_paycenter_title_frame").getBottom(), list.getTop());
        // Binding row 19, the last of the page, loads the next page: 25 rows.
        list.getAdapter().getView(19, null, list);
        waitFor(() -> list.getAdapter().getCount() == 25);
        // Binding row 24 asks for a third page. It is empty, so the no-more-page toast shows and
        // the count stays 25.
        list.getAdapter().getView(24, null, list);
        waitFor(() -> activity.getString(ResourceIds.getStringId(activity, "bdp_amazing_loading_no_more_page"))
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, list.getAdapter().getCount());
    }

    @Test
    public void anEmptyMonthShowsTheEmptyView() throws Exception {
        // No orders at all: the empty view shows and the list is gone.
        Activity activity = open(BeanDetailController.class);
        waitFor(() -> view(activity, "txt_empty").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(activity, "alsv_baidu_bean").getVisibility());
    }

    @Test
    public void tappingAnOrderExpandsItsDetailAndTappingAgainCollapsesIt() throws Exception {
        orders(2);
        Activity activity = open(OrderDetailController.class);
        ListView list = (ListView) view(activity, "alsv_order");
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        View detail = row.findViewById(ResourceIds.getViewId(activity, "lin_detail"));
        assertEquals(View.GONE, detail.getVisibility());
        row.performClick();
        // The row is bound again through getView before each check, so the visibility read is the
        // one the adapter sets.
        list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, detail.getVisibility());
        row.performClick();
        list.getAdapter().getView(0, row, list);
        assertEquals(View.GONE, detail.getVisibility());
    }

    @Test
    public void anExpiredTokenShowsTheTokenMessage() throws Exception {
        // With no tokens on the server, the account's token is refused: the server's message is
        // toasted and the empty view shows.
        standIn.tokens.clear();
        Activity activity = open(OrderDetailController.class);
        waitFor(() -> "AccessToken invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, view(activity, "txt_empty").getVisibility());

        login(0, true);
        // After login(0, true), the screen toasts the bdp_error_token_invalid string instead of
        // the server's message.
        open(OrderDetailController.class);
        waitFor(() -> activity.getString(ResourceIds.getStringId(activity, "bdp_error_token_invalid"))
                .equals(ShadowToast.getTextOfLatestToast()));
    }
}
