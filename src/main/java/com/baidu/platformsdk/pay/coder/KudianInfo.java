package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.model.ActionInfo;

/**
 * One kudian entry of the balance query: the amount, the expire time (description), a client
 * action and the kind.
 */
public class KudianInfo {
    /**
     * All fields stay at their defaults (0 and null) until set, and no setter checks its argument.
     */
    private double amount;
    private String description; // 过期时间
    private ActionInfo actionInfo; // 客户端action

    /**
     * The enum has two values, matching the 0 and 1 in the field's comment by declaration order.
     * The field stays null until set.
     */
    private KudianType kind; // 0:原始元宝，1：可抵用币

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public KudianType getKind() {
        return kind;
    }

    public void setKind(KudianType kind) {
        this.kind = kind;
    }

    /**
     * Reordering the constants breaks the 0/1 meaning noted on kind, which follows declaration
     * order.
     */
    public enum KudianType {
        Original_Kudian, Balance_Kudian
    }

}
