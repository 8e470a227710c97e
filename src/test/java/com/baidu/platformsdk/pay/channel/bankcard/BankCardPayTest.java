package com.baidu.platformsdk.pay.channel.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.pay.PayTestBase;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.resource.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.Await;
import standin.PayOps;

/** Bank card pay (YiBao and QuickPay) through its pages, the SMS dialog and the stand-in's card ops. */
@RunWith(RobolectricTestRunner.class)
public class BankCardPayTest extends PayTestBase {

    /**
     * One number serves the card form and the lookup of the SMS code sent to it.
     */
    private static final String PHONE = "13800000000";

    /** Opens the pay container and starts the group's flow for an order of the amount (0: user picks). */
    private void startPay(String groupCode, long amount) throws Exception {
        PayChannelGroup group = serverGroup(groupCode);
        openPayCenter();
        startPay(group, amount);
    }

    private TextView view(String id) {
        return (TextView) activity.findViewById(ResourceIds.getViewId(activity, id));
    }

    /**
     * Every wait in these tests has the same 10 s limit.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        Await.waitFor(condition, 10000);
    }

    /** Fills the new card form and waits for the SMS dialog of the order placed. */
    private Dialog bindNewCard(String second, String third) throws Exception {
        // The form shows only after the flow has loaded, so the test waits for its first field.
        waitFor(() -> view("bdp_paycenter_et_card_number") != null);
        view("bdp_paycenter_et_card_number").setText("6222000011112222333");
        // For the cash card, second and third are the holder name and ID number. The QuickPay test
        // passes a validity and a CVV through the same fields.
        view("bdp_paycenter_et_holder_name").setText(second);
        view("bdp_paycenter_et_id_number").setText(third);
        view("bdp_paycenter_et_phone").setText(PHONE);
        view("bdp_paycenter_btn_bind_pay").performClick();
        // The dialog must be the verify dialog and also showing; an earlier dialog can still be
        // the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BankCardVerifyDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void enterCode(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(ResourceIds.getViewId(activity, "edt_verify_code"))).setText(code);
        dialog.findViewById(ResourceIds.getViewId(activity, "bdp_paycenter_btn_dialog_pay")).performClick();
    }

    private List<PayOps.Card> cards() {
        // Per-account card list, created on first use. A copy-on-write list can be iterated while
        // another thread changes it.
        return pay.cards.computeIfAbsent(account.uid, k -> new CopyOnWriteArrayList<>());
    }

    @Test
    public void newCardPaysTheAmountPickedWithTheSmsCodeAndStaysBound() throws Exception {
        // Amount 0 makes the player type one. "6" yuan becomes 600 fen on the order.
        startPay("YiBaoCashCardPay", 0);
        waitFor(() -> view("bdp_paycenter_et_pay_money") != null);
        view("bdp_paycenter_et_pay_money").setText("6");
        view("bdp_paycenter_btn_pay_money").performClick();
        enterCode(bindNewCard("张三", "110101199001011234"), standIn.codes.get(PHONE));
        assertEquals(PayStatus.success.code, result.get().code);
        assertEquals(600, pay.orders.get(0).bank);
        // The new card stays bound after the payment.
        assertEquals(1, cards().size());
    }

    @Test
    public void boundCardPaysAfterItsSmsCode() throws Exception {
        // The card name shows the bank and the last four digits of the card number, 4321.
        cards().add(new PayOps.Card("K1", "6222000011114321", "招商银行", PHONE));
        startPay("YiBaoCashCardPay", 600);
        waitFor(() -> view("bdp_paycenter_tv_card_name") != null);
        assertEquals("招商银行（尾号4321）", view("bdp_paycenter_tv_card_name").getText().toString());
        view("bdp_paycenter_tv_card_name").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BankCardVerifyDialog);
        enterCode(ShadowDialog.getLatestDialog(), standIn.codes.get(PHONE));
        assertEquals(PayStatus.success.code, result.get().code);
    }

    @Test
    public void unbindingTheLastCardOffersANewCard() throws Exception {
        cards().add(new PayOps.Card("K1", "6222000011114321", "招商银行", PHONE));
        startPay("YiBaoCashCardPay", 600);
        waitFor(() -> view("bdp_paycenter_btn_unbind") != null);
        view("bdp_paycenter_btn_unbind").performClick();
        // Both must hold: the card is gone on the server side and the bound-card row has left the
        // page.
        waitFor(() -> cards().isEmpty() && view("bdp_paycenter_tv_card_name") == null);
        Dialog offer = ShadowDialog.getLatestDialog();
        // btnDialogA takes up the offer of a new card, which brings back the card form.
        offer.findViewById(ResourceIds.getViewId(activity, "btnDialogA")).performClick();
        waitFor(() -> view("bdp_paycenter_et_card_number") != null);
    }

    @Test
    public void wrongSmsCodeShowsTheDialogAgain() throws Exception {
        startPay("YiBaoCashCardPay", 600);
        Dialog dialog = bindNewCard("张三", "110101199001011234");
        String code = standIn.codes.get(PHONE);
        // Picks a code that is sure to differ from the one sent.
        enterCode(dialog, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> dialog.isShowing());
        // A wrong code brings the dialog back without reporting any result.
        assertFalse(result.called);
        enterCode(dialog, code);
        assertEquals(PayStatus.success.code, result.get().code);
    }

    @Test
    public void quickPayTakesTheCreditCardsValidityAndCvv() throws Exception {
        startPay("QuickPay", 600);
        enterCode(bindNewCard("0829", "123"), standIn.codes.get(PHONE));
        assertEquals(PayStatus.success.code, result.get().code);
    }
}
