/*
 * Response envelope whose data is one FreeAskInfo.
 */
package com.torlanex.mxy.huiwen.bean;

public class FreeAskInfoBean extends BaseBean<FreeAskInfo> {
}
