/*
 * Response envelope whose data is one HomePageInfo.
 */
package com.torlanex.mxy.huiwen.bean;

public class HomePageInfoBean extends BaseBean<HomePageInfo> {
}
