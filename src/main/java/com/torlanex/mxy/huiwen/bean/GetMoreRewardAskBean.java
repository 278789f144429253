/*
 * Response envelope whose data is a list of MoreRewardAskItem entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class GetMoreRewardAskBean extends BaseBean<List<MoreRewardAskItem>> {
}
