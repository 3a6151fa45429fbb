/*
 * Fixed set of error kinds, each holding the message text that getMsg returns; the tests compare
 * callback results and toasts against these texts.
 */
package com.brivivan.qzf.hmpaytypesdk.base;

/**
 * 错误信息
 */
public enum ErrorEnum {
    /** 数据异常 */
    ERR_DATA("\u6570\u636e\u5f02\u5e38"),
    /** 数据加密失败 */
    ERR_DATA_ENCRYPT("\u6570\u636e\u52a0\u5bc6\u5931\u8d25"),
    /** 调起支付失败 */
    ERR_FAIL("\u8c03\u8d77\u652f\u4ed8\u5931\u8d25"),
    /** 没有可用的支付方式 */
    ERR_FUNC_CODE_EMPTY("\u6ca1\u6709\u53ef\u7528\u7684\u652f\u4ed8\u65b9\u5f0f"),
    /** 不支持该支付方式 */
    ERR_FUNC_CODE_NOT_SUPPORT("\u4e0d\u652f\u6301\u8be5\u652f\u4ed8\u65b9\u5f0f"),
    /** 未安装支付宝 */
    ERR_INSTALL_ZFB("\u672a\u5b89\u88c5\u652f\u4ed8\u5b9d"),
    /** 网络请求失败 */
    ERR_NET_REQUEST("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25"),
    /** 用户返回 */
    ERR_USER_BACK("\u7528\u6237\u8fd4\u56de");

    /**
     * Set once per constant by the constructor and never changed. It is the only state the enum
     * holds.
     */
    private final String msg;

    ErrorEnum(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
