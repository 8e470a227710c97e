package com.baidu.platformsdk.pay.coder;

/**
 * Result of the pay result query (388): the order status, the jump info and the pay parameter.
 */
public class PayResult {
    /**
     * status defaults to 0 and the references to null, so an unset result cannot be told from one
     * with status 0.
     */
    private int status;
    private String jumpInfo;
    private ParameterResult payParameter;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getJumpInfo() {
        return jumpInfo;
    }

    public void setJumpInfo(String jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public ParameterResult getPayParameter() {
        return payParameter;
    }

    public void setPayParameter(ParameterResult payParameter) {
        this.payParameter = payParameter;
    }
}
