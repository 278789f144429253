/*
 * Response envelope whose data is one UserInfo.
 */
package com.torlanex.mxy.huiwen.bean;

public class GetUserInfoBean extends BaseBean<UserInfo> {
}
