/*
 * Response envelope whose data is one ExpertHomePageInfo.
 */
package com.torlanex.mxy.huiwen.bean;

public class GetExpertHomePageBean extends BaseBean<ExpertHomePageInfo> {
}
