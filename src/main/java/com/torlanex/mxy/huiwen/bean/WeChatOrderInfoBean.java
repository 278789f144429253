/*
 * Specializes BaseBean with a single WeChatOrderInfo object as its payload.
 */
package com.torlanex.mxy.huiwen.bean;

public class WeChatOrderInfoBean extends BaseBean<WeChatOrderInfo> {

}
