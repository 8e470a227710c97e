/*
 * Holds the cash order serial and the raw parameter string that ParameterCoder reads from a
 * successful reply.
 */
package com.baidu.platformsdk.pay.coder;

public class ParameterResult {
    private String parameter;
    private String cashOrderSerial;

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }
}
