/*
 * Runs one pay channel's flow from amount to result. execute builds a PayMoneyView, then either
 * submits a fixed-amount order at once or shows an amount page whose listener writes the picked
 * amount into orderInfo and submits it. requestOrder sends a cash-order-jump request through
 * RequestStarter. On success the returned CashOrderJumpResult is kept in jumpResult and, when the
 * selected channel's code matches CHANNEL_NAME, its jump URL opens in a WebPayController. Outcomes
 * from both the request and the web page go to notifyResult, which maps them to PayStatus.
 */
package com.baidu.platformsdk.pay.channel.tencentwap;

import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.analytics.TagIds;
import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.pay.channel.view.OnPayMoneyListener;
import com.baidu.platformsdk.pay.channel.view.PayMoneyView;
import com.baidu.platformsdk.pay.channel.web.WebPayController;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.coder.CashOrderJumpResult;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.pay.model.PayErrorCodes;
import com.baidu.platformsdk.pay.result.OnPayResultListener;
import com.baidu.platformsdk.pay.result.PayResultHandler;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.utils.LogUtils;

public class TencentWapPayChannel extends NamedPayChannel {
    
    /**
     * Set only by a successful order request and null until then; later steps read it for the jump
     * URL and for the serial sent with every result.
     */
    private CashOrderJumpResult jumpResult; 
    private static final String CHANNEL_NAME = "TencentWap";
    
    /**
     * Created again on each execute, and all later steps use its context and progress indicator,
     * so requestOrder depends on execute having run first.
     */
    private PayMoneyView payPage;
    
    public TencentWapPayChannel() {
        super(CHANNEL_NAME);
    }

    @Override
    public void execute() {
        payPage = new PayMoneyView(viewManager);
        TagRecorder.onTag(payPage.getContext(), TagIds.build(32));
        // Fixed-amount orders call submitPay and request at once; other orders wait until the user
        // picks an amount.
        if(orderInfo.isFixedAmount()) {
            payFixedMode();
        } else {
            startWithMoneySelect();
        }
        
    }
    
    private void payFixedMode() {
        submitPay();
        requestOrder();
    }
    
    private void startWithMoneySelect() {
        showPayMoneyPage();
    }

    private void showPayMoneyPage() {
        payPage.setOnPayMoneyListener(new OnPayMoneyListener() {
            
            @Override
            public void onPayMoney(long money) {
                LogUtils.logClass(getClass(), "onPayMoney ." + money);
                TagRecorder.onTag(payPage.getContext(), TagIds.build(33));
                // Both fields take the picked value, so any earlier pay amount is replaced before
                // requestOrder reads orderInfo.
                orderInfo.setAmount(money);
                orderInfo.setPayAmount(money);
                requestOrder();
            }
        });
        
        // Options and limits come from the selected channel, and the page is shown only after its
        // listener and data are set.
        payPage.setAmountOptions(selectedChannel.getAmountList(),selectedChannel.getMinAmount(),selectedChannel.getMaxAmount());
        payPage.setOrder(orderInfo);
        payPage.setChannels(channelGroup.getChannels());
        
        viewManager.showNext(payPage, null);
    }
    
    private void requestOrder() {
        payPage.showProgress();
        PayDialogUtils.logOrder(this.getClass(), orderInfo);
        // A false return is treated as a send failure: the spinner is hidden and a network error
        // shown here, while a true return leaves both to the callback.
        if(! RequestStarter.submitCashOrderJump(payPage.getContext(), selectedChannel, cashierInfo, payParams, 
                voucherInfo, orderInfo, new ResultCallback() {
            
            @Override
            public void onCallback(int resultCode, String msg, Object data) {
                handleCallback(resultCode, msg, (CashOrderJumpResult)data);
            }
            
            public void handleCallback(int resultCode, String msg, CashOrderJumpResult result) {
                payPage.hideProgress();
                // Code 0 stores the result and continues. Codes accepted by
                // PayErrorCodes.isFailure end the flow as failed. Any other code only shows a pay
                // error dialog.
                if(resultCode == 0) {  
                    jumpResult = result;
                    handleOrderResult();
                } else if(PayErrorCodes.isFailure(resultCode)){
                    // The serial comes from an earlier successful result if there was one, else an
                    // empty string.
                    notifyResult(WebPayController.RESULT_FAILURE, msg,jumpResult == null?"":jumpResult.getCashOrderSerial());
                } else {
                    PayDialogUtils.showPayError(payPage.getContext());
                }
            }
        })){
            payPage.hideProgress();
            PayDialogUtils.showNetworkError(payPage.getContext());
        } 
    }

    private void handleOrderResult() {
        // The web page opens only when the selected channel's code equals CHANNEL_NAME; with any
        // other code nothing further happens after a successful request.
        if(CHANNEL_NAME.equals(selectedChannel.getCode())){
            showPayResultPage();
        } 
    }

    private void showPayResultPage() {
        WebPayController webPayController = new WebPayController(viewManager);
        // The stored jump URL drives the web page, and its outcome returns through onPayResult
        // into notifyResult.
        webPayController.setUrl(jumpResult.getJumpUrl());
        webPayController.setOnPayResultListener(new OnPayResultListener(){

            @Override
            public void onPayResult(int resultCode, String msg) {
                notifyResult(resultCode, msg,jumpResult == null?"":jumpResult.getCashOrderSerial());
            }
        });
        viewManager.showNext(webPayController, null);
    }
    
    /**
     * Cancel and every unlisted code both map to submit, not to a cancel status; e.g.
     * RESULT_CANCEL gives PayStatus.submit.
     */
    protected PayStatus mapResultCode(int resultCode) {
        PayStatus status;
        switch(resultCode) {
        case WebPayController.RESULT_FAILURE:
            status = PayStatus.fail;
            break;
        case WebPayController.RESULT_SUCCESS:
            status = PayStatus.success;
            break;
        case WebPayController.RESULT_CANCEL:
            status = PayStatus.submit;
            break;
        default:
            status = PayStatus.submit;
            break;
        } 
        return status;
    }

    protected void notifyResult(int resultCode, String msg, String cashOrderSerial) {
        PayStatus payStatus = mapResultCode(resultCode);
        // A cancel bypasses the parent's startPay: a PayResultHandler is built with the channel
        // name, assigned to the inherited payTask, started, and the event is tracked here.
        if(resultCode == WebPayController.RESULT_CANCEL) {
            payTask = new PayResultHandler(viewManager, payStatus, orderInfo, channelGroup, 
                    selectedChannel.getName(), msg, cashOrderSerial);
            payTask.start();
            trackPayEvent(payStatus, msg, selectedChannel.getId());
        }else{
            super.startPay(payStatus, msg, cashOrderSerial);
        }
    }

}
