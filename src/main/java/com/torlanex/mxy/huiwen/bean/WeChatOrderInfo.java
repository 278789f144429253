package com.torlanex.mxy.huiwen.bean;

/**
 * The WeChat payment order the server builds and signs (the data of WeChatOrderInfoBean). Field
 * names are the JSON keys; each is copied unchanged into the SDK's PayReq.
 */
public class WeChatOrderInfo {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
