package com.baidu.platformsdk.pay.coder;

/**
 * Order status (304/305). The money is in fen; the status is 0, 1 or 2.
 */
public class TicketResult {
    private String cashOrderSerial;
    private String cooperatorOrderSerial;
    /**
     * Order money in fen, e.g. 1230 for 12.30 yuan.
     */
    private long orderMoney;
    /**
     * PayResultTask reads 1 as paid and 2 as failed. Any other value, 0 included, keeps it
     * querying.
     */
    private int orderStatus;
    /**
     * Shown as the result toast; when empty, PayResultTask falls back to its default status text.
     */
    private String statusMsg;
    private String activityInfo;

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public long getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(long orderMoney) {
        this.orderMoney = orderMoney;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(String activityInfo) {
        this.activityInfo = activityInfo;
    }
}
