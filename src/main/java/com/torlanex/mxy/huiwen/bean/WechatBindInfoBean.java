/*
 * Specializes BaseBean with a single WechatBindInfo object as its payload.
 */
package com.torlanex.mxy.huiwen.bean;

public class WechatBindInfoBean extends BaseBean<WechatBindInfo> {

}
