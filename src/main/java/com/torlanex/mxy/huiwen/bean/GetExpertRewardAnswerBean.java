/*
 * Response envelope whose data is a list of ExpertRewardAnswerItem entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class GetExpertRewardAnswerBean extends BaseBean<List<ExpertRewardAnswerItem>> {

}
