package com.brivivan.qzf.hmpaytypesdk.base;

/**
 * 通道
 */
public class FuncCode {
    /** 微信 */
    public static final String WX = "01010005";

    /** 微信云 */
    public static final String WX_YUN = "01010007";

    /** 支付宝 */
    public static final String ZFB = "01020004";

    /** 银联多商户 */
    public static final String YL_MULTI = "01030001";

    /** 银联单商户 */
    public static final String YL_SINGLE = "01030002";

    /** H5快捷 */
    public static final String H5KJ = "01030004";

    /** SpsDock 支付 */
    public static final String SDB = "01040001";


}
