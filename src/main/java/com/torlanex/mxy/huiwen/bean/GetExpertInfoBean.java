/*
 * Response envelope whose data is one ExpertInfo.
 */
package com.torlanex.mxy.huiwen.bean;

public class GetExpertInfoBean extends BaseBean<ExpertInfo> {
}
