/*
 * Specializes BaseBean with a single RewardAskDetail object as its payload.
 */
package com.torlanex.mxy.huiwen.bean;

public class RewardAskDetailBean extends BaseBean<RewardAskDetail> {

}
