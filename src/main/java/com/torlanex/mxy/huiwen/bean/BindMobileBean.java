/*
 * Response envelope whose data payload is a BindData.
 */
package com.torlanex.mxy.huiwen.bean;

public class BindMobileBean extends BaseBean<BindData> {
}
