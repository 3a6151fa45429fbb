/*
 * Serializable carrier for a payment result, read back from the intent extra payResultInfo; every
 * field starts as an empty string, so a new instance holds no nulls.
 */
package com.brivivan.qzf.hmpaytypesdk.base;

import java.io.Serializable;

public class PayResultInfo implements Serializable {

    private String funcCode = "";

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * SandPayTypeModule reads tokenId only for WX results.
     */
    private String tokenId = "";

    /**
     * SandPayTypeModule treats resultCode "0000" as success and then omits failReason and
     * exception.
     */
    private String resultCode = "";

    private String failReason = "";

    private String exception = "";

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getFuncCode() {
        return funcCode;
    }

    public void setFuncCode(String funcCode) {
        this.funcCode = funcCode;
    }

    /**
     * tokenId is left out of this string.
     */
    @Override
    public String toString() {
        return "PayResultInfo{" +
                "funcCode='" + funcCode + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", failReason='" + failReason + '\'' +
                ", exception='" + exception + '\'' +
                '}';
    }
}
