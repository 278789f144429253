/*
 * Response envelope whose data is one MyHeadInfo.
 */
package com.torlanex.mxy.huiwen.bean;

public class GetMyHeadInfoBean extends BaseBean<MyHeadInfo> {
}
