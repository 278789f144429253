/*
 * Specializes BaseBean with a list of RewardAskItem entries as payload.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class SearchRewardAskBean extends BaseBean<List<RewardAskItem>> {

}
