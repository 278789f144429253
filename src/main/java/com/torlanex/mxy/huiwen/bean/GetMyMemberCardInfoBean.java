/*
 * Response envelope whose data is one GetMyMemberCardInfo.
 */
package com.torlanex.mxy.huiwen.bean;

public class GetMyMemberCardInfoBean extends BaseBean<GetMyMemberCardInfo> {
}
