/*
 * Specializes BaseBean with a single UserHomePageInfo object as its payload.
 */
package com.torlanex.mxy.huiwen.bean;

public class UserHomePageInfoBean extends BaseBean<UserHomePageInfo> {

}
