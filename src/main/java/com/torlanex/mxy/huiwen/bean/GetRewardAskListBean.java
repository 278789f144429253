/*
 * Response envelope whose data is a list of RewardAskItem entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class GetRewardAskListBean extends BaseBean<List<RewardAskItem>> {

}
