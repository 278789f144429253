/*
 * Response envelope whose data is one FreeAskDetail.
 */
package com.torlanex.mxy.huiwen.bean;

public class FreeAskDetailBean extends BaseBean<FreeAskDetail> {
}
