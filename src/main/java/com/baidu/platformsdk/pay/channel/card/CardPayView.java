package com.baidu.platformsdk.pay.channel.card;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.ResUtils;

import java.util.List;

/**
 * 点卡卡号和密码的输入页，游戏点卡与充值卡共用。卡号、密码的长度须是渠道允许的长度之一，
 * 渠道没有给出长度时只要求不为空。
 */
public class CardPayView extends ViewController {

    public interface OnCardInputListener {
        void onCardInput(String cardNo, String cardPwd);
    }

    private PayChannel<?> channel;
    private OnCardInputListener cardInputListener;
    private EditText cardNoEdit;
    private EditText cardPwdEdit;

    public CardPayView(ViewControllerManager manager) {
        super(manager);
    }

    /**
     * The channel's detail must be a ChannelCardInfo (game cards hold its subclass).
     */
    public void setChannel(PayChannel<?> channel) {
        // onCreateView reads the channel name, so this must be called before the view is created.
        this.channel = channel;
    }

    public void setOnCardInputListener(OnCardInputListener listener) {
        this.cardInputListener = listener;
    }

    @Override
    protected View onCreateView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(
                ResourceIds.getLayoutId(activity, "bdp_paycenter_view_card_pay"), null);
        ((TextView) view.findViewById(ResourceIds.getId(activity, "bdp_paycenter_tv_card_channel")))
                .setText(channel.getName());
        cardNoEdit = (EditText) view.findViewById(ResourceIds.getId(activity, "bdp_paycenter_et_card_no"));
        cardPwdEdit = (EditText) view.findViewById(ResourceIds.getId(activity, "bdp_paycenter_et_card_pwd"));
        view.findViewById(ResourceIds.getId(activity, "bdp_paycenter_btn_card_pay"))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submitCard();
                    }
                });
        return view;
    }

    private void submitCard() {
        // A ChannelBankInfo passes this cast because it extends ChannelCardInfo.
        ChannelCardInfo cardInfo = (ChannelCardInfo) channel.getInfo();
        String cardNo = cardNoEdit.getText().toString().trim();
        String cardPwd = cardPwdEdit.getText().toString().trim();
        // The card number is checked first, so at most one tip is shown per tap.
        if (!isLengthAllowed(cardNo, cardInfo.getCardNoLengths())) {
            PayDialogUtils.showTip(getContext(), "bdp_paycenter_tips_card_no_error");
        } else if (!isLengthAllowed(cardPwd, cardInfo.getCardPswLengths())) {
            PayDialogUtils.showTip(getContext(), "bdp_paycenter_tips_card_pwd_error");
        } else {
            cardInputListener.onCardInput(cardNo, cardPwd);
        }
    }

    private static boolean isLengthAllowed(String text, List<Integer> lengths) {
        // Empty text is always rejected. A null or empty list accepts any other length. Example:
        // with lengths [15, 17], "12345" is rejected.
        return text.length() > 0
                && (lengths == null || lengths.isEmpty() || lengths.contains(text.length()));
    }

    public void showProgress() {
        loadStatusShow(ResUtils.getString(getContext(), "bdp_paycenter_loading"));
    }

    public void hideProgress() {
        loadStatusHide();
    }
}
