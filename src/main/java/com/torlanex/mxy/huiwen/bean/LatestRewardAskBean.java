/*
 * Specializes BaseBean with a list of LatestRewardAsk entries as payload.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class LatestRewardAskBean extends BaseBean<List<LatestRewardAsk>> {

}
